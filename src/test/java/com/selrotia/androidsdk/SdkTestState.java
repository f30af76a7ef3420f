/*
 * Clears the SDK's static INSTANCE fields by reflection and shuts down what each one held. The
 * flusher is stopped, the helper's Volley request queue is stopped and the store's SQLite helper
 * is closed; then the SDK's entry instance is dropped. Each step skips a null instance, so reset
 * works even when nothing was started.
 */
package com.selrotia.androidsdk;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;

/**
 * The SDK keeps process-wide singletons while Robolectric gives every test a new application:
 * tests call {@link #reset()} so none uses another test's context, database or threads.
 */
public final class SdkTestState {

    private SdkTestState() {
    }

    public static void reset() throws Exception {
        HttpRequestFlusher flusher = (HttpRequestFlusher) take(HttpRequestFlusher.class, "INSTANCE");
        if (flusher != null) {
            flusher.stop();
        }
        HttpHelper helper = (HttpHelper) take(HttpHelper.class, "INSTANCE");
        if (helper != null) {
            // The queue is private, so it is reached by reflection to stop its threads.
            Field queue = HttpHelper.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(helper)).stop();
        }
        RequestStore store = (RequestStore) take(RequestStore.class, "INSTANCE");
        if (store != null) {
            Field dbHelper = RequestStore.class.getDeclaredField("dbHelper");
            dbHelper.setAccessible(true);
            ((RequestStoreSQLiteHelper) dbHelper.get(store)).close();
        }
        take(Selrotia.class, "INSTANCE");
    }

    /**
     * Returns the old value and sets the static field to null, so a second reset finds nothing to
     * shut down.
     */
    private static Object take(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }
}
