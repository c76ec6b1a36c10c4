/*
 * Drives one scripted session against the SDK: start the game, then visitor login, role data, a
 * custom event, a payment and logout, each followed by a wait for its matching callback line.
 */
package com.abc.example;

import com.abc.def.LDSDK;
import com.abc.def.model.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric: the SDK starts, then the game's buttons are pressed in
 * turn and each callback prints. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void play() throws Exception {
        GameActivity game = Host.startGame();

        LDSDK.getInstance().VisitorLogin(game);
        // Blocks until a line beginning with "onLogin(" is printed or the ten-second limit passes;
        // the returned line is not checked, so the script always moves on.
        Host.await("onLogin(");

        LDSDK.getInstance().submitRoleData("s1", "role-1", "Hero", 10, "0");
        Host.await("onRoleData(");

        LDSDK.getInstance().logCustomeEvent("tutorial_done", "1");
        Host.await("onCustomEvent(");

        Payment payment = new Payment();
        payment.setProductId("gem_60");
        payment.setProductName("60 gems");
        payment.setCharacterId("role-1");
        LDSDK.getInstance().pay(game, payment);
        Host.await("onPay(");

        LDSDK.getInstance().logout();
        Host.await("onLogout(");
        // Stops the server that Host.startGame created, once every step has run.
        Host.server.stop();
    }
}
