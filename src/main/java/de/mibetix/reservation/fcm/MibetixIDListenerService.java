package de.mibetix.reservation.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
* Passes newly issued FCM tokens on to the registration service.
*/
public class MibetixIDListenerService extends FirebaseMessagingService {

    /**
     * Each new token is forwarded to the registration service right away so the backend stays
     * linked to the current token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        RegistrationIntentService.launch(getApplicationContext(), token);
    }
}
