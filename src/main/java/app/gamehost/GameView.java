package app.gamehost;

import app.mvp.BaseView;

/**
 * @note 游戏顶层view需要实现的功能(支付、广告)
 */
public interface GameView extends BaseView {

    void payResult(String result, String message);

    void adError(String unitId, int adType, String adId, int adValue, int code, String message);

    void dismissLoading();

    /**
     * The three create methods take the same parameter types. The ad format depends on which
     * method is called, not on any argument.
     */
    void createInterstitialAd(String unitId, String appId, String positionId, String adId, int style);

    void createBannerAd(String unitId, String appId, String positionId, String adId, int position);

    void createVideoAd(String unitId, String appId, String positionId, String adId, int screenOrientation);
}
