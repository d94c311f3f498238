// Stand-in for the legacy Google Mobile Ads API (play-services-ads 19.x). An ad service: no ad is
// ever shown; every load ends in "no fill" (AdRequest.ERROR_CODE_NO_FILL), posted on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Tells an ad listener, on the main looper, that the load found no ad. */
final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
