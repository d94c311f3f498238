// Stand-in for the TOAST Logger (com.toast.android.logger.ToastLogger): no registry serves it. The
// remote log collector is not rebuilt; each message goes to the device log (android.util.Log).
package com.toast.android.logger;

import android.util.Log;

import java.util.Map;

public class ToastLogger {
    private static final String TAG = "ToastLogger";
    private static ToastLoggerConfiguration configuration;

    public static void initialize(ToastLoggerConfiguration config) {
        configuration = config;
    }

    public static void info(String message, Map<String, Object> fields) {
        Log.i(TAG, message + " " + fields);
    }

    public static void error(String message, Map<String, Object> fields) {
        Log.e(TAG, message + " " + fields);
    }

    public static void report(String message, Throwable throwable, Map<String, Object> fields) {
        Log.e(TAG, message + " " + fields, throwable);
    }
}
