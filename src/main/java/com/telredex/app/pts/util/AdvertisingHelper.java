package com.telredex.app.pts.util;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id (Google Play services) and its Android id.
 */
public class AdvertisingHelper {
    private static String sAdId;

    /**
     * The advertising id; blocks, so callers run it off the main thread. Kept after the first
     * read unless refresh is asked. Empty when Play services gives none.
     */
    public static String getAdId(Context context, boolean refresh) {
        if (sAdId != null && !refresh) return sAdId;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            sAdId = info == null || info.getId() == null ? "" : info.getId();
        } catch (Exception e) {
            e.printStackTrace();
            sAdId = "";
        }
        return sAdId;
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
