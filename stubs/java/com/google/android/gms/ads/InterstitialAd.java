// Stand-in for the legacy Google Mobile Ads API (play-services-ads 19.x). An ad service: no ad is
// ever shown; every load ends in "no fill" (AdRequest.ERROR_CODE_NO_FILL), posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(adListener);
    }

    /** Never true: no ad is ever filled. */
    public boolean isLoaded() {
        return false;
    }

    /** Like the SDK with no loaded ad, shows nothing. */
    public void show() {
    }
}
