/*
 * Writes and reads single values in one named private preferences file, opening it on each call.
 * Writes use commit, so they finish before returning and report success as a boolean.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ============================================================
 *
 * 功能描述:SharedPreferences工具类
 *
 * ==============================================================
 */

public class SharedPrefs {

    /**
     * All methods use the same private preferences file, so values written here are read back by
     * getInt from that file only.
     */
    public static boolean putFloat(Context context, String key, float value) {
        // All three methods use this file name, and reading a key stored as float with getInt
        // throws ClassCastException, so each key must keep one type.
        SharedPreferences prefs = context.getSharedPreferences("com.vivo.vs_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("com.vivo.vs_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("com.vivo.vs_config", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

}
