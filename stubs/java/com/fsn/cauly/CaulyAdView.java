// Stand-in for the Cauly ad SDK (com.fsn.cauly, distributed only from the vendor's own repository).
// An ad service: no ad is ever shown; every request ends in "no fill", posted on the main looper.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/** A banner slot: the request starts when the ad info is set (as Cauly does), and stays empty. */
public class CaulyAdView extends RelativeLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(CaulyAdView.this, CaulyAdInfo.NO_FILL, "No filled AD");
                }
            }
        });
    }

    public CaulyAdInfo getAdInfo() {
        return adInfo;
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
