package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging (not served; no push delivery here): only the scope name
 * an InstanceID token is asked for.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
