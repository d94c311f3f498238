/*
 * Every method adds a fixed prefix to the caller's tag and passes the message straight to
 * android.util.Log, so all the SDK's lines can be filtered by that prefix. log is a second name
 * for debug and e a second name for error.
 */
package com.eltetec.offerwall.utils.log;

import android.util.Log;

/**
 * The offerwall's log, under an "Eltetec" prefixed tag.
 */
public class Logger2 {
    private static String tag(String tag) {
        // A caller's tag such as "HttpRequest" gets the prefix and a hyphen in front.
        return "Eltetec-" + tag;
    }

    public static void debug(String tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void info(String tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(tag(tag), message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag(tag), message);
    }

    public static void log(String tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void e(String tag, String message) {
        Log.e(tag(tag), message);
    }
}
