/*
 * Handles the reply to an ad-position request and creates the requested ad from it, using
 * AdConstant's static fields as a cache shared across requests. onNext stores the publisher id and
 * the banner, interstitial and video position lists, then builds the ad of this callback's adType
 * from the first position in its list. When the request fails, a cached publisher id lets the same
 * creation run from the stored lists; without one, the view receives adError with code 1001. Both
 * failure paths then hand off to RequestErrorHandler.
 */
package app.gamehost;

import android.util.Log;

import com.cocos.vs.core.bean.PositionIdList;
import com.cocos.vs.core.bean.ResponseAdListPositionInfo;
import com.cocos.vs.interfacecore.ad.AdConstant;

import java.util.HashMap;

import app.net.RequestErrorHandler;
import app.net.callback.RequestObserver;

public class AdPositionCallback extends RequestObserver<ResponseAdListPositionInfo> {
    public final GamePresenter host;
    public final int adType;
    public final String adUnitId;
    /**
     * Must hold "adId" and, depending on adType, the Integer under "position" (banner), "style"
     * (interstitial) or "screenorientation" (video); every ad-creation and adError call reads
     * both.
     */
    public final HashMap adParams;

    public AdPositionCallback(GamePresenter host , int adType, String adUnitId, HashMap adParams) {
        this.host = host;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.adParams = adParams;
    }

    @Override
    public void onConnectError() {
        // With no view, nothing is created or reported here, but RequestErrorHandler below is
        // still called.
        if (host.getIView() != null) {
            // admobAppId is written by onNext, so a value here comes from an earlier reply, and
            // the ad is built from that reply's cached position lists instead.
            if (AdConstant.admobAppId != null) {
                if (AdConstant.AD_BANNER == adType) {
                    // A missing or empty cached list ends the attempt silently, with no ad and no
                    // adError.
                    if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                        host.getIView().createBannerAd(adUnitId, AdConstant.admobAppId, AdConstant.bannerAdPositions.get(0)
                                , adParams.get("adId").toString(), (Integer) adParams.get("position"));
                    }

                } else if (AdConstant.AD_INTERSTITIAL == adType) {
                    if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                        host.getIView().createInterstitialAd(adUnitId, AdConstant.admobAppId, AdConstant.interstitialAdPositions.get(0)
                                , adParams.get("adId").toString(), (Integer) adParams.get("style"));
                    }
                } else if (AdConstant.AD_VIDEO == adType) {
                    // For video, the loading indicator is closed before the list check, so it
                    // closes even when no ad can be built.
                    host.getIView().dismissLoading();
                    if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                        host.getIView().createVideoAd(adUnitId, AdConstant.admobAppId, AdConstant.videoAdPositions.get(0)
                                , adParams.get("adId").toString(), (Integer) adParams.get("screenorientation"));
                    }
                }
            } else {
                // admobAppId不存在
                // 广告平台提示
                int adFunctionValue = 0;
                // adFunctionValue carries the type-specific parameter into adError. For example, a
                // banner request with position 2 reports adError(adUnitId, adType, adId, 2, 1001,
                // ...). An unknown adType leaves it at 0.
                if (AdConstant.AD_BANNER == adType) {
                    adFunctionValue = (Integer) adParams.get("position");
                } else if (AdConstant.AD_INTERSTITIAL == adType) {
                    adFunctionValue = (Integer) adParams.get("style");
                } else if (AdConstant.AD_VIDEO == adType) {
                    adFunctionValue = (Integer) adParams.get("screenorientation");
                    host.getIView().dismissLoading();
                }
                // Code 1001 and a fixed message saying the backend request failed are reported to
                // the view.
                host.getIView().adError(adUnitId, adType, adParams.get("adId").toString(), adFunctionValue, 1001, "请求后台接口出现问题");
            }

        }
        RequestErrorHandler.handleConnectError(host.getIView());
    }

    @Override
    public void onBusinessError(int code, String message) {
        Log.i("ADINFO", " adUnitPosition code = " + code + "  msg = " + message);
        // admobAppId存在
        if (AdConstant.admobAppId != null && host.getIView() != null) {
            if (AdConstant.AD_BANNER == adType) {
                if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                    host.getIView().createBannerAd(adUnitId, AdConstant.admobAppId, AdConstant.bannerAdPositions.get(0)
                            , adParams.get("adId").toString(), (Integer) adParams.get("position"));
                }

            } else if (AdConstant.AD_INTERSTITIAL == adType) {
                if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                    host.getIView().createInterstitialAd(adUnitId, AdConstant.admobAppId, AdConstant.interstitialAdPositions.get(0)
                            , adParams.get("adId").toString(), (Integer) adParams.get("style"));
                }
            } else if (AdConstant.AD_VIDEO == adType) {
                host.getIView().dismissLoading();
                if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                    host.getIView().createVideoAd(adUnitId, AdConstant.admobAppId, AdConstant.videoAdPositions.get(0)
                            , adParams.get("adId").toString(), (Integer) adParams.get("screenorientation"));
                }
            }
        } else if (host.getIView() != null) {
            // admobAppId不存在
            // 广告平台提示
            int adFunctionValue = 0;
            if (AdConstant.AD_BANNER == adType) {
                adFunctionValue = (Integer) adParams.get("position");
            } else if (AdConstant.AD_INTERSTITIAL == adType) {
                adFunctionValue = (Integer) adParams.get("style");
            } else if (AdConstant.AD_VIDEO == adType) {
                adFunctionValue = (Integer) adParams.get("screenorientation");
                host.getIView().dismissLoading();
            }
            // The server's message is appended after the fixed text, as ",msg = <message>".
            host.getIView().adError(adUnitId, adType, adParams.get("adId").toString(), adFunctionValue, 1001, "该广告ID后台未配置，请联系客服" + ",msg = " + message);
        }
        RequestErrorHandler.handleBusinessError(host.getIView(), message);
    }

    @Override
    public void onNext(ResponseAdListPositionInfo responseInfo) {
        Log.i("GoogleAd", "PublisherId = " + responseInfo.getPublisherId() + "  PositionId = " + responseInfo.getAdList());
        // Overwritten on every successful reply, even with a null publisher id; a null id sends
        // later failures down the adError path.
        AdConstant.admobAppId = responseInfo.getPublisherId();
        // 保存广告类型和平台以及版位
        if (responseInfo.getAdList() != null) {
            // Entries are matched by the server's type codes 1 (banner), 2 (interstitial) and 40
            // (video), and other codes are skipped. Each matching entry replaces the cached list,
            // so with duplicates the last one wins, and an entry of the requested type triggers
            // creation each time it appears. A null ad list caches only the publisher id and
            // creates nothing.
            for (PositionIdList positionIdList : responseInfo.getAdList()) {
                if (1 == positionIdList.getAdType()) {
                    AdConstant.bannerAdPositions = positionIdList.getPositionIdList();
                    if (AdConstant.AD_BANNER == adType && host.getIView() != null) {
                        if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                            // Uses the publisher id from this reply, which is the same value just
                            // cached above.
                            host.getIView().createBannerAd(adUnitId, responseInfo.getPublisherId(), AdConstant.bannerAdPositions.get(0)
                                    , adParams.get("adId").toString(), (Integer) adParams.get("position"));
                        }
                    }
                } else if (2 == positionIdList.getAdType()) {
                    AdConstant.interstitialAdPositions = positionIdList.getPositionIdList();
                    if (AdConstant.AD_INTERSTITIAL == adType && host.getIView() != null) {
                        if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                            host.getIView().createInterstitialAd(adUnitId, responseInfo.getPublisherId(), AdConstant.interstitialAdPositions.get(0)
                                    , adParams.get("adId").toString(), (Integer) adParams.get("style"));
                        }
                    }
                } else if (40 == positionIdList.getAdType()) {
                    AdConstant.videoAdPositions = positionIdList.getPositionIdList();
                    if (AdConstant.AD_VIDEO == adType && host.getIView() != null) {
                        if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                            host.getIView().createVideoAd(adUnitId, responseInfo.getPublisherId(), AdConstant.videoAdPositions.get(0)
                                    , adParams.get("adId").toString(), (Integer) adParams.get("screenorientation"));
                        }
                    }
                }
            }
        }
    }
}
