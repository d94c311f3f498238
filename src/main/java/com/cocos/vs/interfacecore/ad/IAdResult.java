/*
 * Callbacks an ad network makes to the game screen, mostly keyed by ad type and scene ID. They
 * cover loading, errors, show and hide, video close and start, the loading indicator, exposure and
 * statistics.
 */
package com.cocos.vs.interfacecore.ad;

/**
 * What an ad network reports back to the game screen.
 */
public interface IAdResult {
    void onLoad(int adType, String sceneId);

    void onError(String platform, int adType, String sceneId, int statCode, int errorCode, String errorMessage);

    void showAdSuccess(int adType, String sceneId);

    void hideAdSuccess(int adType, String sceneId);

    void closeVideoAd(int adType, String sceneId);

    void videoStartPlay();

    void showLoading();

    void hideLoading();

    void onADExposure(String channel, String adPositionId, String gameId);

    void adStatistics(String sceneId, int adType, int errorCode, String errorMessage);
}
