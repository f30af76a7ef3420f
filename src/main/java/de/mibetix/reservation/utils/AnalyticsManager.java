/*
 * Wraps one Google Analytics tracker behind an eagerly created singleton, so all callers share the
 * same static tracker and analytics objects. setupAnalyticsSession must run with a Context before
 * anything is recorded; until then mTracker is null and every send method silently does nothing.
 * The sendAction, sendView and sendErrorEvent helpers fix the category to "Action", "View" or
 * "Error" and forward to the sendHit overloads, which build one event hit and set only the fields
 * that are not null.
 */
package de.mibetix.reservation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.mibetix.reservation.R;

public class AnalyticsManager {

    /**
     * Built at class load, so getInstance never returns null and needs no locking.
     */
    private static final AnalyticsManager _instance = new AnalyticsManager();
    private static Tracker mTracker;
    private static GoogleAnalytics mAnalytics;

    public static AnalyticsManager getInstance() {
        return _instance;
    }

    /**
     * Takes effect only after setupAnalyticsSession has assigned mAnalytics; a call made earlier
     * is ignored and is not replayed later.
     */
    public void setOptOut(boolean optOut) {
        if (mAnalytics != null) {
            mAnalytics.setAppOptOut(optOut);
        }
    }

    public void setupAnalyticsSession(Context context) {

        mAnalytics = GoogleAnalytics.getInstance(context);
        mAnalytics.setLocalDispatchPeriod(2000);

        if (mAnalytics != null) {

            String version;
            // If the package lookup fails, the version falls back to "Unknown" so that the tracker
            // is still created.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "Unknown";
            }
            // The tracker id comes from the analytics_key string resource.
            mTracker = mAnalytics.newTracker(context.getString(R.string.analytics_key));
            mTracker.setAppVersion(version);

            // Automatic activity tracking is off, so screens are recorded only through explicit
            // setScreenName calls.
            mTracker.enableExceptionReporting(false);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(false);
        }
    }

    /**
     * The screen name is stored on the tracker and stays set for later hits, then one screen-view
     * hit is sent.
     */
    public void setScreenName(String screenName) {
        if (mTracker != null) {
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Any null argument is simply left unset on the event builder.
     */
    public void sendHit(String category, String label, String action) {

        if (mTracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            if (category != null) {
                builder.setCategory(category);
            }
            if (label != null) {
                builder.setLabel(label);
            }
            if (action != null) {
                builder.setAction(action);
            }
            mTracker.send(builder.build());
        }
    }

    /**
     * The value is a boxed Long so that null can mean "no value"; the long overloads of sendAction
     * and sendErrorEvent autobox into it.
     */
    public void sendHit(String category, String label, String action, Long value) {

        if (mTracker != null) {

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            if (category != null) {
                builder.setCategory(category);
            }
            if (label != null) {
                builder.setLabel(label);
            }
            if (action != null) {
                builder.setAction(action);
            }
            if (value != null) {
                builder.setValue(value);
            }
            mTracker.send(builder.build());
        }
    }

    public void sendAction(String action) {
        sendHit("Action", null, action);
    }

    public void sendAction(String action, long value) {
        sendHit("Action", null, action, value);
    }

    /**
     * The explicit null selects this four-argument overload and leaves the value unset.
     */
    public void sendAction(String action, String label) {
        sendHit("Action", label, action, null);
    }

    public void sendView(String action) {
        sendHit("View", null, action);
    }

    public void sendErrorEvent(String action, long value) {
        sendHit("Error", null, action, value);
    }

    /**
     * The label comes second here but becomes the event label, and error becomes the action:
     * ("timeout", "login") sends category Error, action timeout, label login.
     */
    public void sendErrorEvent(String error, String label) {
        sendHit("Error", label, error);
    }

}
