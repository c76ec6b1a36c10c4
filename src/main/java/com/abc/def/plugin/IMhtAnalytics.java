/*
 * Analytics plugin contract: the IMhtPlugin setup hooks plus callbacks for login, registration,
 * activation, ad, custom and payment events.
 */
package com.abc.def.plugin;

public interface IMhtAnalytics extends IMhtPlugin {

    void onLoginEvent();

    void onStartLoginEvent();

    void onLoginClickEvent();

    void onRegisterEvent();

    void onStartActiveEvent();

    void onAdShow();

    void onAdClick();

    void onCustomEvent(String channel, String eventName);

    void onPayEvent(double moneyAmount, String currencyType);
}
