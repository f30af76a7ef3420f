package de.mibetix.reservation.di.prefs;

import android.content.SharedPreferences;

/**
 * One boolean setting stored under a fixed key, read as the default value until written.
 */
public class BooleanPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        // Also returns the default after the key has been removed.
        return preferences.getBoolean(key, defaultValue);
    }

    public void set(boolean value) {
        // apply writes in the background, but a following get in this process already sees the
        // value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
