package com.telredex.app.pts.widget.battery.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the battery and cleaner widgets (applied theme folders, frame counts, text
 * points). load returns what save stored; a key never saved gives the default its name tells:
 * false for key_bool_, 0 for key_int_ (0f for the image points, kept as Float), null for key_str_.
 */
public class SavePref {
    private static final String FILE = "pts_widget_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Object load(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        if (value != null) return value;
        if (key.startsWith("key_bool_")) return false;
        if (key.endsWith("_x_point") || key.endsWith("_y_point")) return 0f;
        if (key.startsWith("key_int_")) return 0;
        return null;
    }

    /** Stores the value under its own type; null removes the key. */
    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit().remove(key);
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value != null) editor.putString(key, value.toString());
        editor.commit();
    }
}
