package app.gamehost;

import app.mvp.BaseView;

/**
 * @note 游戏顶层view需要实现的功能(支付、广告)
 */
public interface GameView extends BaseView {

    void payResult(String result, String execPaySuccessCallback);

    void adError(String adType, int hostGameId, String cpCode, int code, int delay, String unitId);

    void dismissLoading();

    /**
     * The three create methods share one parameter list. The ad format depends on which method is
     * called, not on any argument.
     */
    void createInterstitialAd(String unitId, String appId, String callback, String unitType, int id);

    void createBannerAd(String unitId, String appId, String callback, String unitType, int id);

    void createVideoAd(String unitId, String appId, String callback, String unitType, int id);
}
