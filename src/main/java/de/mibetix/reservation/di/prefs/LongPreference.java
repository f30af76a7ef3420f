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

    /**
     * Returns 0 when the key was never written.
     */
    public long get() {
        // A stored 0 cannot be told apart from a key that was never written.
        return preferences.getLong(key, 0);
    }

    public void set(long value) {
        // apply writes in the background, but a following get already sees the value.
        preferences.edit().putLong(key, value).apply();
    }
}
