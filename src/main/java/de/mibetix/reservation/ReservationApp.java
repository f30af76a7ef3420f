/*
 * Builds the app-wide dependency component once, when the process starts, and hands it to
 * activities through get(context).getComponent(); PrivacyActivity injects itself this way.
 * onCreate builds the component first, then sets up analytics, then starts an external SDK if an
 * app id is configured.
 */
package de.mibetix.reservation;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.selrotia.androidsdk.Selrotia;
import com.selrotia.androidsdk.SelrotiaConfig;
import com.selrotia.androidsdk.SelrotiaEnvironment;
import com.selrotia.androidsdk.SelrotiaException;

import de.mibetix.reservation.di.ApiModule;
import de.mibetix.reservation.di.ApplicationComponent;
import de.mibetix.reservation.di.ApplicationModule;
import de.mibetix.reservation.di.DaggerApplicationComponent;
import de.mibetix.reservation.di.DataModule;
import de.mibetix.reservation.di.PreferencesModule;
import de.mibetix.reservation.utils.AnalyticsManager;

public class ReservationApp extends MultiDexApplication {

    private ApplicationComponent component;

    /**
     * Works from any Context because it goes through getApplicationContext(); the cast throws
     * ClassCastException if this class is not the app's Application.
     */
    public static ReservationApp get(Context context) {
        return (ReservationApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildObjectGraphAndInject();

        AnalyticsManager.getInstance().setupAnalyticsSession(this);
        initSelrotiaSDK();
    }

    /**
     * Builds the application component. It has to exist before any Activity injects itself.
     */
    public void buildObjectGraphAndInject() {

        // Each call replaces the component; objects already injected keep what they got from the
        // previous one.
        component = DaggerApplicationComponent.builder()
                .apiModule(new ApiModule(this))
                .dataModule(new DataModule())
                .preferencesModule(new PreferencesModule())
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public ApplicationComponent getComponent() {
        return component;
    }

    private void initSelrotiaSDK() {
        String appId = getString(R.string.selrotia_id);
        // If the selrotia_id resource is empty, the SDK is never started.
        if (!TextUtils.isEmpty(appId)) {
            SelrotiaConfig config = new SelrotiaConfig(SelrotiaEnvironment.PRODUCTION, true, 60, true);
            try {
                Selrotia.start(this, appId, "example_app", "YOUR_SENDER_ID", config);
            } catch (SelrotiaException e) {
                // A start failure is only printed, and the app keeps running without the SDK.
                e.printStackTrace();
            }
        }
    }
}
