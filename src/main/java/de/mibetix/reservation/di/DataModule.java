/*
 * Builds the app's storage objects from the Application that ApplicationModule binds, and scopes
 * each one @Singleton so the component hands out one shared instance.
 */
package de.mibetix.reservation.di;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.securepreferences.SecurePreferences;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds the stores: plain shared preferences for settings, encrypted preferences for credentials,
 * and the image loader.
 */
@dagger.Module
public final class DataModule {

    @Provides @Singleton
    SharedPreferences provideSharedPreferences(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Provides @Singleton
    SecurePreferences provideSecurePreferences(Application app) {
        return new SecurePreferences(app);
    }

    @Provides @Singleton
    Picasso providePicasso(Application app) {
        // Picasso.with returns the library's process-wide instance, so this binding does not
        // create a second image loader.
        return Picasso.with(app);
    }
}
