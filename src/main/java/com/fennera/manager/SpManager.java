/*
 * Wraps one private SharedPreferences file for the SDK: each getter reads one key and falls back
 * to a fixed default when it is absent, and each setter writes one key with apply(). Two keys have
 * their own accessors, and one key name is public so callers can pass it to the generic methods.
 */
package com.fennera.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Fennera SDK's settings, kept in one preference file.
 */
public class SpManager {
	private static final String PREFS_NAME = "FenneraSDK";
	public static final String KEY_INTRO_POPUP_TODAY_CLOSED_CHECK = "Key.INTRO_POPUP_TODAY_CLOSED_CHECK";
	private static final String KEY_BROWSER_SEND_RECIEVER = "Key.BROWSER_SEND_RECIEVER";
	private static final String KEY_ENDING_POPUP_DIM_ALPHA = "Key.ENDING_POPPUP_DIM_ALPHA";

	/**
	 * The file is looked up again on every call; MODE_PRIVATE keeps it readable by this app only.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads as the empty string, not null, so "never set" and "set to empty"
		// look the same.
		return prefs(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// apply() writes to disk in the background, but a read right after already sees the new
		// value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static long getLong(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	public static void setLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static float getFloat(Context context, String key) {
		return prefs(context).getFloat(key, 0f);
	}

	/** The dim alpha of the ending popup. */
	public static float getFloat(Context context) {
		return getFloat(context, KEY_ENDING_POPUP_DIM_ALPHA);
	}

	public static boolean getBrowserSendReciever(Context context) {
		return getBoolean(context, KEY_BROWSER_SEND_RECIEVER);
	}

	public static void setBrowserSendReciever(Context context, boolean value) {
		setBoolean(context, KEY_BROWSER_SEND_RECIEVER, value);
	}
}
