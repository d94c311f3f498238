/*
 * Plugs IntentSchemeHandler's ACTION_VIEW launch into the SchemeHandler strategy, so handle2
 * returns its success flag.
 */
package com.nhn.couponad.coupon.scheme;

import android.content.Context;

public class SchemeHandlerForMarket extends IntentSchemeHandler implements SchemeHandler.SchemeHandlerStrategy {

    @Override
    public boolean handle2(Context context, String url) {
        return handle(context, url);
    }
}
