/*
 * Turns preference keys into injectable, typed preference wrappers, each fixed to one key and
 * created once per component. Qualifier annotations tell apart the five StringPreference bindings.
 * The username and password are read from SecurePreferences, while the salon, session, beacon and
 * display settings use plain SharedPreferences.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.Provides;

import de.mibetix.reservation.di.prefs.BooleanPreference;
import de.mibetix.reservation.di.prefs.LongPreference;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.login.Password;
import de.mibetix.reservation.login.UserName;
import de.mibetix.reservation.salons.BeaconTimestamp;
import de.mibetix.reservation.salons.SalonsList;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.services.ShowSpecialServices;

import javax.inject.Singleton;

import com.securepreferences.SecurePreferences;

@dagger.Module
public final class PreferencesModule {


    /**
     * Renaming any key string here makes values already stored under the old key unreachable
     * through these wrappers.
     */
    @Provides @Singleton @SelectedSalon
    StringPreference provideSelectedSaloon(SharedPreferences preferences) {
        return new StringPreference(preferences, "selected_salon");
    }

    @Provides @Singleton @SalonsList
    StringPreference provideSalonsList(SharedPreferences preferences) {
        return new StringPreference(preferences, "salons_list");
    }

    @Provides @Singleton @Session
    StringPreference provideSession(SharedPreferences preferences) {
        return new StringPreference(preferences, "session");
    }


    /**
     * These two bindings take SecurePreferences instead of SharedPreferences, so the credentials
     * stay out of the plain store.
     */
    @Provides @Singleton @UserName
    StringPreference provideUsername(SecurePreferences preferences) {
        return new StringPreference(preferences, "username");
    }

    @Provides @Singleton @Password
    StringPreference providePassword(SecurePreferences preferences) {
        return new StringPreference(preferences, "password");
    }

    @Provides @Singleton @BeaconTimestamp
    LongPreference provideBeaconsTimestamp(SharedPreferences preferences) {
        // The timestamp is kept as a long under its own key in the plain store.
        return new LongPreference(preferences, "beacon_timestamp");
    }

    @Provides @Singleton @ShowSpecialServices
    BooleanPreference provideShowSpecialServices(SharedPreferences preferences) {
        // Defaults to true, so special services show until the stored value is set to false.
        return new BooleanPreference(preferences, "show_special_services", true);
    }

    /**
     * This binding has no qualifier, so any injection point asking for a plain BooleanPreference
     * gets the newsletter flag, which defaults to true. A second unqualified BooleanPreference
     * binding would conflict with it.
     */
    @Provides @Singleton
    BooleanPreference provideShowNewsletterCheckbox(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "show_newsletter", true);
    }

}
