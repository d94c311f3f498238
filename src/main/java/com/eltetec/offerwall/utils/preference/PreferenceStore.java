/*
 * A single lazily created instance with no fields reads and writes one private preference file
 * through whatever context each call passes, so any context of the app sees the same values.
 * Getters return the given default for a key never stored. Setters use apply, so the new value is
 * visible at once and written to disk later.
 */
package com.eltetec.offerwall.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The offerwall's stored flags and dates, in one preference file.
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "eltetec_offerwall";
    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under another type makes SharedPreferences throw ClassCastException.
     */
    public long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
