/*
 * Periodically sends the events queued in RequestStore to their endpoints and deletes the rows
 * whose batch is finished. start reads the endpoint and interval from the Selrotia config and
 * schedules a task on one background thread. Each run reads every stored record, groups the
 * records by endpoint, and posts each group as one JSON array through HttpHelper.postJsonSync with
 * retry enabled. stop cancels the schedule, and a later start can create a new one.
 */
package com.selrotia.androidsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every X seconds runs a Runnable through a {@link ScheduledExecutorService} and does the
 * following:
 * <p>
 * Read all requests from {@link RequestStore}, and for all requests POST the request to
 * the endpoint in the request and then delete it if successful.
 */
class HttpRequestFlusher {
    private static final String TAG = "HttpRequestFlusher";

    private static HttpRequestFlusher INSTANCE;

    private final RequestStore store;
    private final Context context;

    private boolean started;
    private ScheduledExecutorService scheduler;
    /**
     * Set in start before the task is scheduled; records with a null endpoint are grouped under
     * this value.
     */
    private String defaultEndpoint;

    /**
     * Creates a new HttpRequestFlusher
     */
    private HttpRequestFlusher(Context context,
                               RequestStore store) {
        this.context = context;
        this.store = store;
    }

    /**
     * Returns singleton class instance
     */
    public static synchronized HttpRequestFlusher getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new HttpRequestFlusher(context, RequestStore.getInstance(context));
        }
        return INSTANCE;
    }

    /**
     * Starts flushing
     */
    public synchronized void start() {
        // Repeated calls while running do nothing; if Selrotia is not started yet, started stays
        // false, so a later call can try again.
        if (started || !Selrotia.isStarted()) {
            return;
        }
        try {
            // The config's API endpoint gets "events" appended; a SelrotiaException here ends
            // start without scheduling anything.
            defaultEndpoint = Selrotia.getInstance().getConfig().environment.getApiEndpoint() + "events";
        } catch (SelrotiaException e) {
            return;
        }
        int interval;
        try {
            interval = Selrotia.getInstance().getConfig().flushIntervalSeconds;
        } catch (SelrotiaException e) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                flushEvents();
            }

            // Synchronized on the Runnable, and the pool has only one thread, so two flushes never
            // run at once.
            private synchronized void flushEvents() {
                Map<String, List<RequestRecord>> endpointEvents = getEndpointRequests();
                for (String endpoint : endpointEvents.keySet()) {
                    JSONArray events = new JSONArray();
                    for (RequestRecord rec : endpointEvents.get(endpoint)) {
                        try {
                            events.put(new JSONObject(rec.getRequestJson()));
                        } catch (JSONException e) {
                            Log.w(TAG, "removing invalid json object from local storage: " + rec.getRequestJson());
                            store.deleteRecord(rec.getId());
                        }
                    }
                    Log.d(TAG, "flushing " + events.length() + " events to " + endpoint);
                    // A true result also covers batches that should not be sent again, such as
                    // client errors after the one retry, so those rows are deleted too; false
                    // keeps every row for the next run.
                    boolean successfulPost = HttpHelper.getInstance(context).postJsonSync(events, endpoint, true);
                    if (successfulPost) {
                        for (RequestRecord rec : endpointEvents.get(endpoint)) {
                            Log.d(TAG, "deleting record " + rec.getId());
                            store.deleteRecord(rec.getId());
                        }
                    } else {
                        Log.d(TAG, "failed to post events in this pass");
                    }
                }
            }
        };
        Log.d(TAG, "starting request flusher to run every " + interval + " seconds");
        scheduler = Executors.newScheduledThreadPool(1);
        // The first run is after 5 seconds, then one every interval seconds; with one thread, a
        // slow flush delays the next run instead of overlapping it.
        scheduler.scheduleAtFixedRate(runnable, 5L, interval, TimeUnit.SECONDS);
        started = true;
    }

    /**
     * Stops flushing
     */
    public synchronized void stop() {
        if (scheduler != null) {
            // shutdownNow interrupts a flush in progress, whose records postJsonSync then keeps.
            this.scheduler.shutdownNow();
            // INSTANCE is kept, so start can schedule again with a fresh scheduler.
            this.scheduler = null;
        }
        this.started = false;
    }

    private Map<String, List<RequestRecord>> getEndpointRequests() {
        Map<String, List<RequestRecord>> endpointEvents = new HashMap<>();

        // The store returns rows in ascending _id order, so each endpoint's array keeps insertion
        // order; the HashMap does not fix the order of the endpoints.
        for (RequestRecord rec : store.getAll()) {
            String endpoint;
            if (rec.getRequestEndpoint() != null) {
                endpoint = rec.getRequestEndpoint();
            } else {
                endpoint = defaultEndpoint;
            }
            if (!endpointEvents.containsKey(endpoint)) {
                endpointEvents.put(endpoint, new ArrayList<RequestRecord>());
            }
            endpointEvents.get(endpoint).add(rec);
        }

        return endpointEvents;
    }

}
