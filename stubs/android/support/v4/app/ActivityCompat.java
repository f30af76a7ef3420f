/*
 * Stand-in for the Android support library's ActivityCompat (support-v4): runtime permission calls
 * passed on to the framework activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 framework method on every device; the library falls back on older
        // versions.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
