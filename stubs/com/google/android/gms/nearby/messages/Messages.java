package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' Nearby Messages API (no beacon scanning exists here).
 * subscribe records the client, PendingIntent and options of the last subscription (read them with
 * getSubscribedClient, getSubscribedPendingIntent, getSubscribeOptions; the record is process-wide
 * and stays until the next subscribe). A beacon sighting is an Intent that carries a found message:
 * putFoundMessage(intent, new Message(content)) puts it in, e.g. as the fill-in intent when the
 * subscribed PendingIntent is sent, and handleIntent hands it to MessageListener.onFound.
 */
public class Messages {

    private static final String EXTRA_FOUND_MESSAGE_CONTENT = "com.google.android.gms.nearby.messages.FOUND_MESSAGE_CONTENT";

    private GoogleApiClient subscribedClient;
    private PendingIntent subscribedPendingIntent;
    private SubscribeOptions subscribeOptions;

    /**
     * Returns nothing; the library returns a PendingResult<Status>.
     */
    public void subscribe(GoogleApiClient client, PendingIntent pendingIntent, SubscribeOptions options) {
        subscribedClient = client;
        subscribedPendingIntent = pendingIntent;
        subscribeOptions = options;
    }

    /**
     * Calls onFound when the intent carries a found message; any other intent is left alone.
     */
    public void handleIntent(Intent intent, MessageListener listener) {
        byte[] content = intent.getByteArrayExtra(EXTRA_FOUND_MESSAGE_CONTENT);
        if (content != null) {
            listener.onFound(new Message(content));
        }
    }

    public static Intent putFoundMessage(Intent intent, Message message) {
        return intent.putExtra(EXTRA_FOUND_MESSAGE_CONTENT, message.getContent());
    }

    public GoogleApiClient getSubscribedClient() {
        return subscribedClient;
    }

    public PendingIntent getSubscribedPendingIntent() {
        return subscribedPendingIntent;
    }

    public SubscribeOptions getSubscribeOptions() {
        return subscribeOptions;
    }
}
