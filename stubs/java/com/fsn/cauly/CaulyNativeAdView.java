// Stand-in for the Cauly ad SDK (com.fsn.cauly, distributed only from the vendor's own repository).
// An ad service: no ad is ever shown; every request ends in "no fill", posted on the main looper.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class CaulyNativeAdView extends RelativeLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public CaulyAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    public void request() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveNativeAd(CaulyNativeAdView.this, CaulyAdInfo.NO_FILL, "No filled AD");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
