/*
 * Opens a geo: URL with an ACTION_VIEW intent for whatever app handles geo URIs. It returns true
 * once the activity starts, and false after reporting the exception when it cannot.
 */
package com.nhn.couponad.coupon.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhn.couponad.log.AdLogger;

public class SchemeHandlerForGeoLocation implements SchemeHandler.SchemeHandlerStrategy {

    private static final String TAG = "SchemeHandlerForGeoLocation";
    @Override
    public boolean handle2(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            AdLogger.report(TAG, "handle() | Exception. input url = " + url, e);
        }
        return false;
    }
}
