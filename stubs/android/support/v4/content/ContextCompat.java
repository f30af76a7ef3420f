/*
 * Stand-in for the Android support library's ContextCompat (support-v4): asks the framework
 * context directly.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23 here, while the library's version also works on older devices.
        return context.checkSelfPermission(permission);
    }
}
