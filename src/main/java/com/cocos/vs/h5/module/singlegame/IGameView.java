package com.cocos.vs.h5.module.singlegame;

import app.gamehost.GameView;

/**
 * In adError, realAdPosition comes last. In the create methods it follows adPosition, so match
 * arguments by name, not by position.
 */
public interface IGameView extends GameView {
    /**
     * 加载失败
     *
     * @param adPosition      广告位置 也就是广告ID（多个多个ID）
     * @param realAdPosition  广告位置（每个平台的ID）
     * @param code            错误码
     * @param message         错误信息
     * @param adType          广告类型
     */
    void adError(String adPosition,int code, String message,int adType,int errorCodeType, String realAdPosition);


    void createBannerAd(String appId, String adPosition, String realAdPosition,String message,int errorCodeType);

    void createInterstitialAd(String appId, String adPosition, String realAdPosition,String message,int errorCodeType);

    void createVideoAd(String appId, String adPosition, String realAdPosition,String message,int errorCodeType);


    void payResult(String orderId,String message);

    /**
     * 移除预加载的view
     */
    void dismissLoading();

}
