// Stand-in for the legacy Google Mobile Ads API (play-services-ads 19.x). An ad service: no ad is
// ever shown; every load ends in "no fill" (AdRequest.ERROR_CODE_NO_FILL), posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static String applicationCode;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, String applicationCode) {
        MobileAds.applicationCode = applicationCode;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
