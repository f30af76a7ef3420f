package com.selrotia.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} subclass for receiving push token registration
 * confirmations. To use this to receive push token registrations, create a
 * subclass of SelrotiaReceiver and implement
 * {@link #onTokenRegistration(android.content.Context, java.lang.String) } to
 * get the push tokens.
 */
public abstract class SelrotiaReceiver extends BroadcastReceiver {

    /**
     * The action of the intents broadcast once a push token has been registered.
     */
    public static final String TOKEN_REGISTRATION_ACTION = "com.selrotia.androidsdk.TOKEN_REGISTRATION_ACTION";
    /*
     * The name of the extra carrying the registered token in those intents.
     */
    public static final String TOKEN_EXTRA = "SELROTIA_TOKEN_EXTRA";

    /**
     * Final so subclasses only see filtered token registrations through onTokenRegistration.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Constant-first equals so an intent with a null action is ignored rather than throwing.
        if (TOKEN_REGISTRATION_ACTION.equals(action)) {
            // May be null if the sender omitted the extra; subclasses receive it as is.
            String token = intent.getStringExtra(TOKEN_EXTRA);
            this.onTokenRegistration(context, token);
        }
    }

    /**
     * Called when GCM token registration has successfully happened.
     *
     * @param context Same as onReceive
     * @param token   The token that was registered.
     */
    public abstract void onTokenRegistration(Context context, String token);
}
