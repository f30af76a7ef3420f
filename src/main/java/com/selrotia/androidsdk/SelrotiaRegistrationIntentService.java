/*
 * Fetches the current push token from the instance-ID service on the service's worker thread and
 * compares it with the token stored under "registeredToken". If they differ, it asks the backend
 * to drop the old token and add the new one for the stored customer id. The token is stored, and a
 * TOKEN_REGISTRATION_ACTION broadcast carrying it in TOKEN_EXTRA is sent for SelrotiaReceiver
 * subclasses, only when the add succeeds or the token is unchanged. Any other exception ends the
 * run with a debug log.
 */
package com.selrotia.androidsdk;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class SelrotiaRegistrationIntentService extends IntentService {

    private static final String TAG = "ZRegIntentService";

    /**
     * The name passed to IntentService is the TAG constant, which also serves below as the lock
     * object.
     */
    public SelrotiaRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A string literal constant is one shared object, so this lock serialises every
            // refresh in the process; two runs cannot both read the same stored token and send
            // duplicate add or remove events.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String senderId = Selrotia.getInstance().getSenderId();

                String token = instanceID.getToken(senderId,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Selrotia selrotia = Selrotia.getInstance();
                String registeredToken = selrotia.getPreference("registeredToken");
                String customerId = selrotia.getPreference("customerId");

                // An unchanged token sends no events but is still stored and broadcast again; a
                // null stored token, as on the first run, skips the remove and goes straight to
                // the add.
                if (!token.equals(registeredToken)) {
                    if (registeredToken != null) {
                        Log.d(TAG, "sending token remove event for token " + registeredToken + " and customer " + customerId);
                        try {
                            // A failed remove is only logged and does not stop the add.
                            Selrotia.sendRemoveTokenEvent(registeredToken, customerId);
                        } catch (SelrotiaException ignored) {
                            Log.w(TAG, "unable to remove token " + registeredToken + " for customer " + customerId);
                        }
                    }

                    try {
                        Selrotia.sendAddTokenEvent(token, customerId);
                    } catch (SelrotiaException ignored) {
                        Log.w(TAG, "unable to add token " + token + " to customer " + customerId);
                        // Not stored as registered, so the next refresh tries the add again.
                        return;
                    }
                }

                Log.d(TAG, "storing token " + token + " in local storage");
                selrotia.setPreference("registeredToken", token);

                Intent registrationComplete = new Intent(SelrotiaReceiver.TOKEN_REGISTRATION_ACTION);
                registrationComplete.putExtra(SelrotiaReceiver.TOKEN_EXTRA, token);
                sendBroadcast(registrationComplete);
            }
        } catch (Exception e) {
            // Failures from getToken and from the preference or broadcast calls land here, so the
            // token is neither stored nor broadcast.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

}
