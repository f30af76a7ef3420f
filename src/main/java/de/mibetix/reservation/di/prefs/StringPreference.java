package de.mibetix.reservation.di.prefs;

import android.content.SharedPreferences;

/**
 * One string setting stored under a fixed key.
 */
public class StringPreference {

    private final SharedPreferences preferences;
    private final String key;

    public StringPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    /**
     * Returns null when the key was never written or has been deleted.
     */
    public String get() {
        return preferences.getString(key, null);
    }

    public boolean isSet() {
        // SharedPreferences treats set(null) as a removal, so isSet is false after it.
        return preferences.contains(key);
    }

    public void set(String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void delete() {
        // After this, get returns null and isSet returns false.
        preferences.edit().remove(key).apply();
    }
}
