/*
 * Opens an sms: URL in a messaging app through ACTION_SENDTO and returns true once it starts. On
 * any exception it logs an error with the URL, passing no exception to the logger as the other
 * handlers do, and returns false.
 */
package com.nhn.couponad.coupon.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhn.couponad.log.AdLogger;

public class SchemeHandlerForSms implements SchemeHandler.SchemeHandlerStrategy {

    private static final String TAG = "SchemeHandlerForSms";

    @Override
    public boolean handle2(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            AdLogger.error(TAG, "handle() | Exception. input url = " + url);
        }
        return false;
    }
}
