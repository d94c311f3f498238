// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
// An ad service: no ad is ever shown; every load ends in "no fill" (AdError.NO_FILL), posted on the main looper.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
