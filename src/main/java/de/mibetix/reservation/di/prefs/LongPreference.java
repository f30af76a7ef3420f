package de.mibetix.reservation.di.prefs;

import android.content.SharedPreferences;

/**
 * One long setting stored under a fixed key.
 */
public class LongPreference {

    private final SharedPreferences preferences;
    private final String key;

    public LongPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }
}
