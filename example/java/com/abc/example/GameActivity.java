/*
 * Hosts the SDK in a bare activity. onCreate registers a device listener and then the SDK listener
 * through init, and print turns every callback into one text line. The lines collect in the shared
 * CALLBACKS list, which Host polls to learn when an asynchronous SDK answer has arrived. Activity
 * results, permission results and destruction are passed to the SDK so its own flows and cleanup
 * run.
 */
package com.abc.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abc.def.DeviceListener;
import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.model.PlatformUserInfo;
import com.abc.def.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's activity: starts the SDK in onCreate and prints every callback.
 */
public class GameActivity extends Activity {
    /** Every callback the game received, as printed. */
    public static final List<String> CALLBACKS = new ArrayList<>();

    /**
     * Records the line before printing it, so a poller on the main looper sees it as soon as the
     * callback returns. Lines are never removed, so a later prefix search can also match an older
     * line.
     */
    static void print(String line) {
        CALLBACKS.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LDSDK.getInstance().addDeviceListener(new DeviceListener() {
            @Override
            public void onGoogleAdIdGot(String googleAdId) {
                print("onGoogleAdIdGot(" + googleAdId + ")");
            }

            @Override
            public void onAdjustIdGot(String adjustId) {
                print("onAdjustIdGot(" + adjustId + ")");
            }
        });
        LDSDK.getInstance().init(this, new LDSDKListener() {
            @Override
            public void onInit(int code, MhtConfigBan config, String message) {
                // Every line here starts with "onInit(", the prefix Host.startGame waits for
                // before it returns the activity.
                print("onInit(" + code + ", " + config.getMhtAppId() + ", " + message + ")");
            }

            @Override
            public void onLogin(int code, User user, String message) {
                // A null user prints as "null"; otherwise the user appears as name#id, e.g. a user
                // named Hero with ID 7 prints "Hero#7".
                print("onLogin(" + code + ", " + (user == null ? null : user.getUserName() + "#" + user.getUserId()) + ", " + message + ")");
            }

            @Override
            public void onRegister(int code, String message) {
                print("onRegister(" + code + ", " + message + ")");
            }

            @Override
            public void onLogout(boolean show) {
                print("onLogout(" + show + ")");
            }

            @Override
            public void onCustomEvent(boolean show) {
                print("onCustomEvent(" + show + ")");
            }

            @Override
            public void onRoleData(int code, String message) {
                print("onRoleData(" + code + ", " + message + ")");
            }

            @Override
            public void onPay(int code, String message) {
                print("onPay(" + code + ", " + message + ")");
            }

            @Override
            public void onBindAccount(int code, String message) {
                print("onBindAccount(" + code + ", " + message + ")");
            }

            @Override
            public void onPlatformInfoGot(PlatformUserInfo info) {
                print("onPlatformInfoGot(" + info.name + ", " + info.type + ")");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the SDK, whatever its request code; the SDK, not the game, decides
        // which codes it owns.
        LDSDK.getInstance().activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LDSDK.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the framework's onDestroy, while the activity is still
        // alive.
        LDSDK.getInstance().destroy();
        super.onDestroy();
    }
}
