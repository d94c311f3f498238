/*
 * Contract for an ad network: init it with an activity and register an IAdResult for callbacks.
 * Then create banner, video or interstitial ads for a slot, and show, hide, resize or destroy them
 * by ad mode and slot ID.
 */
package com.cocos.vs.interfacecore.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad network the platform shows game ads through.
 */
public interface IAdInterface {
    void init(Activity activity);

    void showAd(int adMode, String slotID);

    void hideAd(int adMode, String slotID);

    void resize(int adMode, String slotID, int width, int height, int left, int top);

    void destroy(int adMode, String slotID);

    void setLoadAdResult(IAdResult result);

    void createBannerAd(String slotID, String appID, String slotNumber, String appSecret, int position, ViewGroup viewgroup);

    void createVideoAd(String slotID, String appID, String slotNumber, String appSecret, int position);

    void createInterstitialAd(String slotID, String appID, String slotNumber, String appSecret, int position);
}
