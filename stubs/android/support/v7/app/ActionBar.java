/*
 * Stand-in for the Android support library's ActionBar (appcompat-v7): passes each call on to the
 * framework action bar of its activity, when the activity's theme gives it one.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Concrete here; the library's ActionBar is abstract.
 */
public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        android.app.ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        android.app.ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    public void setHomeAsUpIndicator(int resId) {
        android.app.ActionBar bar = this.activity.getActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(resId);
        }
    }
}
