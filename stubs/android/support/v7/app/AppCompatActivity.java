/*
 * Stand-in for the Android support library's AppCompatActivity (appcompat-v7): a framework
 * Activity (callers use getFragmentManager() and framework fragments) whose support action bar
 * passes on to the framework action bar and is never null.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        // The library returns null when the theme has no action bar.
        if (this.supportActionBar == null) {
            this.supportActionBar = new ActionBar(this);
        }
        return this.supportActionBar;
    }
}
