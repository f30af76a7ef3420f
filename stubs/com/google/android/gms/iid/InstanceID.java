package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID (no token service is reachable here): one
 * instance per process whose getToken answers a token generated once per process ("gcm-" and a
 * random UUID), whatever sender and scope are asked for.
 */
public class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();

    private final String token = "gcm-" + UUID.randomUUID();

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Never blocks or throws, unlike the library's network call.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        return token;
    }
}
