/*
 * Reads and writes typed values in one private SharedPreferences file, fetching that file from the
 * given context on each call. Writers use commit, so they write synchronously and return whether
 * the write succeeded.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static final String VIVO_VS_CONFIG = "com.vivo.vs_config";

    /**
     * Gives true when the key is absent.
     */
    public static boolean getBooleanTrue(Context context, String key) {
        return getBoolean(context, key, true);
    }

    /**
     * Gives -1 when the key is absent.
     */
    public static int getIntOrNegative(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(VIVO_VS_CONFIG, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // commit blocks the calling thread until the value is written, unlike apply.
        return editor.commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(VIVO_VS_CONFIG, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(VIVO_VS_CONFIG, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static String getStringOrNull(Context context, String key) {
        return getString(context, key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(VIVO_VS_CONFIG, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key, String def) {
        if (context == null) {
            // A null context ends the current process here, before the lookup is reached.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return context.getSharedPreferences(VIVO_VS_CONFIG, Context.MODE_PRIVATE).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(VIVO_VS_CONFIG, Context.MODE_PRIVATE).getBoolean(key, def);
    }
}
