package com.telredex.app.pts.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Font themes: font packages can be applied only on devices whose settings take installed fonts
 * (Samsung's font setting).
 */
public class FontHelper {

    /** Whether the device can switch to a downloaded font package (fontPackage may be null). */
    public static boolean isPossibleFontChnage(Context context, String fontPackage) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && new Intent(Settings.ACTION_DISPLAY_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens the device's display settings, where the font is chosen. */
    public static void runFontChangeActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
