// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
// An ad service: no ad is ever shown; every load ends in "no fill" (AdError.NO_FILL), posted on the main looper.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
