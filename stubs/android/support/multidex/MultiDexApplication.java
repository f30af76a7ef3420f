/*
 * Stand-in for the Android support library's MultiDexApplication (multidex): a plain Application.
 * Here all classes load from one class path, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
