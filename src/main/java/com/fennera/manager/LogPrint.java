package com.fennera.manager;

import android.util.Log;

/**
 * Debug log of the Fennera SDK, under one tag.
 */
public class LogPrint {
	private static final String TAG = "FenneraSDK";

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void d(String name, Object value) {
		Log.d(TAG, name + " : " + value);
	}

	public static void e(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
