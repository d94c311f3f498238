// Stand-in for the Cauly ad SDK (com.fsn.cauly, distributed only from the vendor's own repository).
// An ad service: no ad is ever shown; every request ends in "no fill", posted on the main looper.
package com.fsn.cauly;

public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);

    void onShowLandingScreen(CaulyAdView adView);

    void onCloseLandingScreen(CaulyAdView adView);
}
