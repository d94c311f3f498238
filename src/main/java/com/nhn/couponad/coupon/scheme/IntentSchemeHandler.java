package com.nhn.couponad.coupon.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhn.couponad.log.AdLogger;

/**
 * Opens a store link (market URL or market: scheme) in the app that handles it.
 */
public class IntentSchemeHandler {

    private static final String TAG = "IntentSchemeHandler";

    public boolean handle(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            AdLogger.report(TAG, "handle() | Exception. input url = " + url, e);
        }
        return false;
    }
}
