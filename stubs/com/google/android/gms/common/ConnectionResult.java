package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (the services are not served here): only the
 * SUCCESS code and the members MainActivity calls. The stand-in never fails to connect, so no
 * result has a resolution.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    /**
     * Without a resolution there is nothing to start.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
