package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (no analytics service is reachable here): one process-wide
 * instance, never null. newTracker makes a Tracker that keeps what it is sent; getLastTracker
 * gives the one made last, so the screen names the app reports can be read. Nothing is
 * dispatched, so the dispatch period is not kept; while opted out, trackers keep no hits.
 */
public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private boolean appOptOut;
    private Tracker lastTracker;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    boolean getAppOptOut() {
        return appOptOut;
    }

    public Tracker newTracker(String trackingId) {
        // The tracking id is ignored here; the library's tracker sends its hits under it.
        lastTracker = new Tracker(this);
        return lastTracker;
    }

    public Tracker getLastTracker() {
        return lastTracker;
    }
}
