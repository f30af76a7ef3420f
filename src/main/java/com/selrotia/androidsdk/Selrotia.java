package com.selrotia.androidsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Entry point of the Selrotia SDK. {@link #start} keeps one instance for the process, starts
 * {@link HttpRequestFlusher} and the push token registration; events are stored through
 * {@link RequestStore} and posted by the flusher.
 */
public class Selrotia {

    private static final String PREFERENCES_NAME = "com.selrotia.androidsdk";
    private static final String CUSTOMER_ID_KEY = "customerId";

    /**
     * Replaced by every start call. Reads and writes hold the class lock, the same lock the
     * synchronized static methods use.
     */
    private static Selrotia INSTANCE;

    private final Context context;
    private final String trackerId;
    private final String appId;
    private final String senderId;
    private final SelrotiaConfig config;
    private final SharedPreferences preferences;

    private Selrotia(Context context, String trackerId, String appId, String senderId, SelrotiaConfig config) {
        this.context = context;
        this.trackerId = trackerId;
        this.appId = appId;
        this.senderId = senderId;
        this.config = config;
        // A file of its own, so SDK keys such as customerId never mix with the host app's default
        // preferences.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts the SDK: keeps the settings, starts flushing stored events and registers the push
     * token.
     *
     * @param trackerId sent with every post as the "Selrotia-Tracker-Id" header
     * @param appId     sent with every event as "app_id"
     * @param senderId  the push sender the token is requested for
     * @throws SelrotiaException if an argument is missing
     */
    public static void start(Context context, String trackerId, String appId, String senderId, SelrotiaConfig config) throws SelrotiaException {
        if (context == null) {
            throw new SelrotiaException("context is missing");
        }
        if (TextUtils.isEmpty(trackerId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(senderId)) {
            throw new SelrotiaException("tracker id, app id and sender id are required");
        }
        if (config == null || config.environment == null) {
            throw new SelrotiaException("config with an environment is required");
        }
        // The application context is kept instead of the caller's, so the process-wide instance
        // never holds on to an activity.
        Context appContext = context.getApplicationContext();
        // A second start replaces the settings. A caller that fetched the old instance earlier
        // keeps using it.
        synchronized (Selrotia.class) {
            INSTANCE = new Selrotia(appContext, trackerId, appId, senderId, config);
        }
        // INSTANCE is already set here, so getInstance succeeds for anything these two start.
        HttpRequestFlusher.getInstance(appContext).start();
        appContext.startService(new Intent(appContext, SelrotiaRegistrationIntentService.class));
    }

    public static synchronized boolean isStarted() {
        return INSTANCE != null;
    }

    /**
     * @throws SelrotiaException if {@link #start} has not run
     */
    public static synchronized Selrotia getInstance() throws SelrotiaException {
        if (INSTANCE == null) {
            throw new SelrotiaException("Selrotia is not started");
        }
        return INSTANCE;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public SelrotiaConfig getConfig() {
        return config;
    }

    public String getSenderId() {
        return senderId;
    }

    /**
     * @return the stored SDK preference, or null
     */
    public String getPreference(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Stores an SDK preference; null removes it.
     */
    public void setPreference(String key, String value) {
        // apply writes to disk in the background, but getPreference sees the change right away.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Sets the customer the following events belong to; null clears it.
     */
    public static void setCustomerId(String customerId) throws SelrotiaException {
        // Throws SelrotiaException before start. Later sendEvent calls add the id stored here.
        getInstance().setPreference(CUSTOMER_ID_KEY, customerId);
    }

    /**
     * Queues the event with the app id and the current customer id; the flusher posts it to the
     * environment's events endpoint.
     */
    public static void sendEvent(SelrotiaEvent event) throws SelrotiaException {
        Selrotia selrotia = getInstance();
        // The fields go into the caller's event object itself, so sending it again overwrites
        // them. A null customer id leaves "customer_id" out.
        event.addField("app_id", selrotia.appId);
        event.addField("customer_id", selrotia.getPreference(CUSTOMER_ID_KEY));
        // A false result becomes an exception, so the caller learns the event was not queued.
        if (!RequestStore.getInstance(selrotia.context).saveRequest(null, event.toJson().toString())) {
            throw new SelrotiaException("unable to store event");
        }
    }

    public static void sendAddTokenEvent(String token, String customerId) throws SelrotiaException {
        sendEvent(new SelrotiaPushEvent(SelrotiaPushEvent.Action.ADD, customerId, token));
    }

    public static void sendRemoveTokenEvent(String token, String customerId) throws SelrotiaException {
        sendEvent(new SelrotiaPushEvent(SelrotiaPushEvent.Action.REMOVE, customerId, token));
    }

    /**
     * Reports that a push message was opened; messages without Selrotia metadata
     * ({@link SelrotiaPushEvent#INCOMING_METADATA_KEY}) are not reported.
     */
    public static void pushOpened(Bundle extras) throws SelrotiaException {
        // A null bundle is treated like a message without metadata, so nothing is sent.
        String metadata = extras == null ? null : extras.getString(SelrotiaPushEvent.INCOMING_METADATA_KEY);
        if (metadata != null) {
            sendEvent(new SelrotiaPushEvent(metadata));
        }
    }
}
