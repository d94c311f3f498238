package com.telredex.app.pts.util;

import android.content.Context;

import com.google.gson.Gson;
import com.telredex.app.pts.a.PhoneThemeShopApplication;

/**
 * The falling-effect (snow) settings, kept as one JSON value.
 */
public class SharePref {
    private static final String FILE = "pts_fall_effect";
    private static final String KEY = "fall_effect_data";

    /** Unsaved settings are the setting popup's defaults: middle size and speeds, rotating, falling down, 10 images. */
    public static class FallEffectData {
        public int imageSize = 1;
        public int fallSpeed = 1;
        public int useRotate;
        public int rotateSpeed = 1;
        public int direction;
        public int imageCount = 10;
        public boolean useControl;
        public boolean useEffect;
        public boolean usePreview;
    }

    /** The saved settings, or the defaults when nothing was saved yet. */
    public static FallEffectData loadPref() {
        String json = PhoneThemeShopApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? new FallEffectData() : new Gson().fromJson(json, FallEffectData.class);
    }

    public static void savePref(FallEffectData data) {
        PhoneThemeShopApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .edit().putString(KEY, new Gson().toJson(data)).apply();
    }
}
