/*
 * Writes debug-level log lines, by default under the app-wide tag.
 */
package com.telredex.app.pts.util;

import android.util.Log;

/**
 * Debug log helper of the app.
 */
public class Cons {
    public static final String TAG = "PTS";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf logs a null message as "null" instead of passing null.
        Log.d(tag, String.valueOf(msg));
    }
}
