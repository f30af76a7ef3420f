package com.google.android.gms.nearby;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.nearby.messages.Messages;
import com.google.android.gms.nearby.messages.MessagesOptions;

/**
 * Stand-in for Google Play services' Nearby entry point (no beacon service exists here): the
 * Messages API marker for GoogleApiClient.Builder.addApi and the one Messages instance, which
 * records the subscription and reads found messages out of intents.
 */
public final class Nearby {

    public static final Api<MessagesOptions> MESSAGES_API = new Api<>();

    public static final Messages Messages = new Messages();

    private Nearby() {
    }
}
