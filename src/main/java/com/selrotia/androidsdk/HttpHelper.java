package com.selrotia.androidsdk;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It thinly wraps {@link RequestQueue} from <a href="https://developer.android.com/training/volley/index.html">Volley library Google made</a>
 * and abstracts posting events to the Selrotia events API to one call {@link #postJsonSync(org.json.JSONArray, String, boolean)}.
 */
class HttpHelper {
    private static final String TAG = "HttpHelper";

    private static HttpHelper INSTANCE;

    private final RequestQueue requestQueue;

    /**
     * Creates a new HttpHelper
     *
     * @param context Used to start Volley
     */
    private HttpHelper(Context context) {
        // Using the application context keeps the queue from holding on to an Activity, since this
        // singleton outlives any caller's context.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue.start();
    }

    /**
     * Returns singleton class instance
     */
    public static synchronized HttpHelper getInstance(Context context) {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass.
        if (INSTANCE == null) {
            INSTANCE = new HttpHelper(context);
        }
        return INSTANCE;
    }

    /**
     * Sends a HTTP POST request to post events to selrotia. It blocks until the server responds or a 5 minute timeout is
     * hit.
     * <p>
     * It returns {@code false} on a timeout, no response, a 429 or a 5xx HTTP response, and the caller should attempt to call this method
     * again later. On a 4xx response (other than 429) the events the server did not reject are retried once.
     *
     * @param events      Selrotia events batched together in a {@link org.json.JSONArray}
     * @param endpoint    URL of the Selrotia events endpoint
     * @param shouldRetry whether events not rejected by a 4xx response are posted once more
     * @return {@code true} iff (Selrotia accepted the events with a 2xx response) or (we should not attempt to publish this event batch again)
     */
    boolean postJsonSync(JSONArray events, String endpoint, boolean shouldRetry) {
        // An empty batch counts as delivered, which also ends the single retry when every event
        // was rejected.
        if (events.length() == 0) {
            return true;
        }
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, endpoint, events.toString(), future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                try {
                    // A missing tracker id turns into an AuthFailureError, so the request fails
                    // through the future as an ExecutionException instead of being sent without
                    // the header.
                    headers.put("Selrotia-Tracker-Id", Selrotia.getInstance().getTrackerId());
                } catch (SelrotiaException e) {
                    throw new AuthFailureError("Selrotia not initialized");
                }
                return headers;
            }
        };
        requestQueue.add(objectRequest);

        try {
            // This blocks the calling thread for up to five minutes, so it must never run on the
            // main thread.
            future.get(5L, TimeUnit.MINUTES);
            return true;
        } catch (ExecutionException e) {
            int status = getStatus(e);
            // A 4xx other than 429 means the server rejected some or all events; sending the same
            // batch again would fail the same way, so only the rest are tried.
            if (status >= 400 && status < 500 && status != 429) { // client errors other than 429
                // if we were able to determine which objects failed, retry only those. If we couldn't, ¯\_(ツ)_/¯
                if (shouldRetry) {
                    JSONArray nextTryEvents = getRetryableEvents(events, e);
                    // Passing false caps retries at one extra post; its result decides whether the
                    // caller deletes the whole original batch.
                    return postJsonSync(nextTryEvents, endpoint, false);
                } else {
                    return true;
                }
            } else if (status == 429 || status == -1 || status >= 500 && status < 600) { // do retry on throttling, no response and server errors
                // Returning false leaves the records stored so a later flush resends the whole
                // batch; -1 is getStatus's answer when there was no response (offline, timeout).
                return false;
            } else { // don't retry on any other error
                return true;
            }
        } catch (InterruptedException e) {
            // Delivery is unknown, so the caller keeps the batch for a later flush.
            return false;
        } catch (TimeoutException e) {
            return false;
        }
    }

    /**
     * Returns the events whose index is not listed in the response's "errors[].event" entries. For
     * example, with 4 events and errors for events 1 and 3, events 0 and 2 are returned.
     */
    private JSONArray getRetryableEvents(JSONArray jsonArray, ExecutionException e) {
        JSONArray retry = new JSONArray();
        if (!(e.getCause() instanceof VolleyError)) {
            Log.w(TAG, "unexpected error type from Volley", e);
            // An empty result makes the retry return true at once, so the batch is dropped.
            return retry;
        }
        VolleyError cause = (VolleyError) e.getCause();
        if (cause.networkResponse == null) {
            Log.w(TAG, "missing network response from Volley");
            return retry;
        }
        try {
            // The body is decoded with the platform default charset.
            JSONObject response = new JSONObject(new String(cause.networkResponse.data));
            JSONArray errors = response.getJSONArray("errors");
            Set<Integer> fail = new HashSet<>();
            for (int i = 0; i < errors.length(); i++) {
                JSONObject error = (JSONObject) errors.get(i);
                if (error.has("event")) {
                    // The cast assumes "event" is a JSON integer; any other type throws
                    // ClassCastException, which the JSONException handler below does not catch.
                    fail.add((Integer) error.get("event"));
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!fail.contains(i)) {
                    retry.put(jsonArray.get(i));
                }
            }
        } catch (JSONException e1) {
            // unable to determine which events failed, return what was collected so far
        }
        // If parsing failed partway, only events collected before the failure are retried, and the
        // rest are dropped.
        Log.d(TAG, "will retry " + retry.length() + " events out of " + jsonArray.length());
        return retry;
    }

    /**
     * Returns HTTP status if the {@link ExecutionException} has a cause of {@link VolleyError} and there is
     * a response status code involved in that error (e.g. TimeoutError doesn't). Returns -1 otherwise
     */
    private int getStatus(ExecutionException e) {
        if (e.getCause() instanceof VolleyError) {
            VolleyError cause = (VolleyError) e.getCause();
            if (cause.networkResponse != null) {
                return cause.networkResponse.statusCode;
            }
        }
        return -1;
    }
}
