// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served here).
// An ad service: no ad is ever shown; every load ends in "no fill" (AdError.NO_FILL), posted on the main looper.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
