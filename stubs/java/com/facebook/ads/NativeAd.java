// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
// An ad service: no ad is ever shown; every load ends in "no fill" (AdError.NO_FILL), posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AbstractAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final AbstractAdListener target = adListener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
