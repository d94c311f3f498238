/*
 * Reads the display metrics from the context's resources and then returns true without looking at
 * them.
 */
package com.eltetec.offerwall.ad;

import android.content.Context;

public class AdDisplayChecker {
    private final static String TAG = "b";

    public boolean isDisplayReady(Context context) {
        context.getResources().getDisplayMetrics();
        return true;
    }
}
