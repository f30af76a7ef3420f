package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: keeps the fields set on it (screen name "&cd", app
 * version "&av") and every hit it is sent, each hit together with the fields set at the time (as
 * the real tracker sends them). getScreenName and getHits read them back. The enable* switches
 * change nothing here.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setAppVersion(String version) {
        fields.put("&av", version);
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        if (!analytics.getAppOptOut()) {
            Map<String, String> hit = new HashMap<>(fields);
            hit.putAll(params);
            hits.add(hit);
        }
    }

    public String getScreenName() {
        return fields.get("&cd");
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
