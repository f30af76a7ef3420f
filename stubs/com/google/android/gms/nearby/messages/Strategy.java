package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Play services' Nearby Strategy: only BLE_ONLY, the strategy the app
 * subscribes with.
 */
public class Strategy {

    public static final Strategy BLE_ONLY = new Strategy();

    private Strategy() {
    }
}
