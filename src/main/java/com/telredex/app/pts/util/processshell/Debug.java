package com.telredex.app.pts.util.processshell;

import android.util.Log;

/**
 * Log of the shell commands' output.
 */
public class Debug {

    private static final String TAG = "processshell";

    public static void logOutput(String message) {
        Log.d(TAG, message);
    }
}
