/*
 * Handles the server's reply to an ad-info request. On success it asks the presenter's view to
 * create the banner, interstitial or video ad that matches adType; otherwise it toasts the reply's
 * description. adParams must hold "adId" and the Integer for that type, under "position", "style"
 * or "screenorientation".
 */
package app.gamehost;

import android.util.Log;

import app.util.ToastHelper;

import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.interfacecore.ad.AdConstant;

import java.util.HashMap;

import app.net.callback.RequestObserver;

public class AdInfoCallback extends RequestObserver<ReturnCommonBean> {
    public final GamePresenter host;
    public final int adType;
    public final String adUnitId;
    public final HashMap adParams;
    public AdInfoCallback(GamePresenter host, int adType, String adUnitId, HashMap adParams) {
        this.host = host;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.adParams = adParams;
    }

    /**
     * Connect errors are dropped silently, and business errors only toast the server message.
     */
    @Override
    public void onConnectError() {

    }

    @Override
    public void onBusinessError(int code, String message) {
        ToastHelper.showShort(message);
    }

    @Override
    public void onNext(ReturnCommonBean data) {
        Log.i("CHECKADINFO", "responseAdInfo = " + data.toString());
        // Result 0 is the only success case. A missing view also falls to the else branch, so even
        // a successful reply then only toasts its description. An adType outside the three cases
        // creates nothing.
        if (data.getResult() == 0 && host.getIView() != null) {
            if (AdConstant.AD_BANNER == adType) {
                host.getIView().createBannerAd(adUnitId, "ADMOB_APP_ID_PLACEHOLDER", "ADMOB_BANNER_UNIT_ID_PLACEHOLDER"
                        , adParams.get("adId").toString(), (Integer) adParams.get("position"));
            } else if (AdConstant.AD_INTERSTITIAL == adType) {
                host.getIView().createInterstitialAd(adUnitId, "ADMOB_APP_ID_PLACEHOLDER", "ADMOB_INTERSTITIAL_UNIT_ID_PLACEHOLDER"
                        , adParams.get("adId").toString(), (Integer) adParams.get("style"));
            } else if (AdConstant.AD_VIDEO == adType) {
                host.getIView().createVideoAd(adUnitId, "ADMOB_APP_ID_PLACEHOLDER", "ADMOB_VIDEO_UNIT_ID_PLACEHOLDER"
                        , adParams.get("adId").toString(), (Integer) adParams.get("screenorientation"));
            }
        } else {
            ToastHelper.showShort(data.getDesc());
        }

    }
}
