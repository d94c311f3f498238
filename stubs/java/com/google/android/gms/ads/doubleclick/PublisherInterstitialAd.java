// Stand-in for the legacy Google Mobile Ads API (play-services-ads 19.x). An ad service: no ad is
// ever shown; every load ends in "no fill" (AdRequest.ERROR_CODE_NO_FILL), posted on the main looper.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener is read when the load ends, as the SDK does: one set just after loadAd hears it too. */
    public void loadAd(PublisherAdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Never true: no ad is ever filled. */
    public boolean isLoaded() {
        return false;
    }

    /** Like the SDK with no loaded ad, shows nothing. */
    public void show() {
    }
}
