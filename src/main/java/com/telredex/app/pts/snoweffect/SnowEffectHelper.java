package com.telredex.app.pts.snoweffect;

import android.content.Context;
import android.content.Intent;

import com.telredex.app.pts.util.SharePref;

/**
 * Turns the falling effect on and off: the settings live in SharePref.FallEffectData, the effect
 * itself is SnowEffectService's overlay.
 */
public class SnowEffectHelper {

    /** Marks the effect (and whether it runs as a preview) in the saved settings. */
    public static void setTheme(Context context, String title, boolean useEffect, boolean usePreview) {
        SharePref.FallEffectData data = SharePref.loadPref();
        data.useEffect = useEffect;
        data.usePreview = usePreview;
        SharePref.savePref(data);
    }

    /** Starts the effect, or restarts it so that it draws the current settings. */
    public static void startService(Context context) {
        context.stopService(new Intent(context, SnowEffectService.class));
        context.startService(new Intent(context, SnowEffectService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, SnowEffectService.class));
    }
}
