/*
 * Routes a URL with a non-web scheme to the handler that opens it. handleScheme2 walks SchemeType
 * in declaration order and, for the entry whose prefix starts the URL, builds a fresh handler by
 * reflection and returns its result. No listed prefix begins another, so at most one entry matches
 * a URL.
 */
package com.nhn.couponad.coupon.scheme;

import android.content.Context;

import com.nhn.couponad.log.AdLogger;

public class SchemeHandler {

    private static final String TAG = "SchemeHandler";
    private static SchemeHandler instance;

    private SchemeHandler() {
    }

    /**
     * Creates the single instance lazily on first call; the class holds no other state.
     */
    public static SchemeHandler getInstance() {
        if (instance == null) {
            instance = new SchemeHandler();
        }
        return instance;
    }

    public interface SchemeHandlerStrategy {
        boolean handle2(Context context, String url);
    }


    public boolean handleScheme2(Context context, String url) {

        for (SchemeType schemeType : SchemeType.values()) {
            String scheme = schemeType.scheme;
            Class schemeHandler = schemeType.schemeHandlerClass;

            // The prefix check is case-sensitive, so "TEL:123" matches nothing and the method
            // returns false.
            if (url.startsWith(scheme)) {
                try {
                    // newInstance needs an accessible no-argument constructor; a failure to build
                    // the handler is reported and the loop goes on, ending in false. E.g.
                    // "tel:123" matches only SCHEME_TEL and returns what SchemeHandlerForTelephone
                    // reports.
                    if (((SchemeHandlerStrategy) schemeHandler.newInstance()).handle2(context, url)) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    AdLogger.report(TAG, "handleScheme() | IllegalAccessException. input url = " + url, e);
                } catch (InstantiationException e) {
                    AdLogger.report(TAG, "handleScheme() | InstantiationException. input url = " + url, e);
                }
            }
        }

        return false;
    }

}
