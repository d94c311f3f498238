/*
 * Implements IAdInterface on top of the Mobile Ads SDK for banner, interstitial and rewarded video
 * ads. init must run first because the stored activity is used to build every ad object.
 * setLoadAdResult installs the IAdResult that receives load, error, exposure, success and
 * statistics callbacks, and most callbacks are skipped while it is null. Each create method
 * returns early while its ad reference is set, so only one ad of each type exists. Close, failure,
 * reward and destroy null the reference, which lets a later create build a new ad. showAd reveals
 * the banner or shows a loaded ad, and for a video that is still loading it sets isShowVideo so
 * the load callback plays it.
 */
package com.cocos.vs.ad.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocos.vs.interfacecore.ad.AdConstant;
import com.cocos.vs.interfacecore.ad.IAdInterface;
import com.cocos.vs.interfacecore.ad.IAdResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class GoogleAd implements IAdInterface {

    /**
     * Set by createBannerAd and cleared on load failure, close and destroy; while it is non-null,
     * further createBannerAd calls are ignored.
     */
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public RewardedVideoAd videoAd;
    public Activity mActivity;
    public IAdResult iAdResult;
    public String interstitialId;
    /**
     * The publisher id, ad unit id and unit id for each format are kept so showAd can pass them to
     * onADExposure later.
     */
    public String interstitialPid;
    public String interstitialCocoUnitId;
    /**
     * Set by the first initAdMob call, so the SDK is initialised once with the first publisher id
     * given, and later ids are ignored.
     */
    public boolean isInit;
    //视频广告是否播放标志
    public boolean isShowVideo;
    public ViewGroup viewGroup;//存放banner的view
    public String bannerpid;
    public String bannerId;
    public String bannerCocoUnitId;

    @Override
    public void init(final Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void createBannerAd(final String cocoUnitId, String publisherId, String bannerAdId, final String adId, final int
            position, ViewGroup viewGroup) {
        Log.i("GoogleAd","BannerAd ====== createBannerAd publisherId " + publisherId + "  bannerAdId  " + bannerAdId);
        // An existing banner blocks creation; destroy or a failure callback must clear it before a
        // new one can be made.
        if (bannerAd != null)
            return;
        this.bannerCocoUnitId = cocoUnitId;
        this.bannerpid = publisherId;
        bannerId = bannerAdId;
        // The SDK is initialised before the AdView is built and before any load request is sent.
        initAdMob(publisherId);
        this.viewGroup = viewGroup;
        bannerAd = new AdView(mActivity);

        final ViewGroup finalLlContainer = viewGroup;
        final String finalAdId = adId;
        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i("GoogleAd","BannerAd ====== onAdLoaded banner广告缓存成功，可以展示");
                if (iAdResult != null)
                    iAdResult.onLoad(AdConstant.AD_BANNER, finalAdId);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("GoogleAd","BannerAd ======onAdFailedToLoad Code to be executed when an ad request fails."
                        + AdConstant.getLoadErrorMessage(errorCode));

                // Failures are only reported, and the view only removed, when iAdResult is set and
                // adId is non-empty; otherwise the failed banner stays attached and blocks
                // recreation.
                if (iAdResult != null && !TextUtils.isEmpty(finalAdId)) {
                    if (bannerAd != null && finalLlContainer != null) {
                        finalLlContainer.removeView(bannerAd);
                        bannerAd.destroy();
                    }
                    bannerAd = null;
                    iAdResult.onError(cocoUnitId, AdConstant.AD_BANNER, finalAdId, position, AdConstant.getLoadErrorCode(errorCode),
                            AdConstant.getLoadErrorMessage(errorCode));
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that

                Log.i("GoogleAd","BannerAd ====== Code to be executed when an ad opens an overlay that");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.

                Log.i("GoogleAd","BannerAd ====== Code to be executed when the user has left the app.");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return

                if (bannerAd != null && finalLlContainer != null) {
                    finalLlContainer.removeView(bannerAd);
                    bannerAd.destroy();
                    bannerAd = null;
                }

                Log.i("GoogleAd","BannerAd ====== Code to be executed when when the user is about to return.to the app after tapping on an ad.");
            }
        };
        bannerAd.setAdListener(adListener);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(bannerAdId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.WRAP_CONTENT);
        // Position 1 pins the banner to the top center, 2 to the bottom center, and 3 centers it
        // vertically; any other value leaves the layout's default gravity.
        if (position == 1)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        else if (position == 2)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        else if (position == 3)
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // The banner is attached hidden and only becomes visible through showAd. viewGroup must be
        // non-null here.
        bannerAd.setVisibility(View.GONE);
        viewGroup.addView(bannerAd, layoutParams);
    }

    @Override
    public void createInterstitialAd(final String cocoUnitId, String publisherId, String interstitialAdId, final String adId, final int position) {
        Log.i("GoogleAd","InterstitialAd ====== createInterstitialAd publisherId " + publisherId + "  interstitialAdId " + interstitialAdId);
        // Only one interstitial is kept; its reference is nulled on close or failure so the next
        // call can load a fresh one.
        if (interstitialAd != null)
            return;
        initAdMob(publisherId);
        this.interstitialCocoUnitId = cocoUnitId;
        interstitialPid = publisherId;
        interstitialId = interstitialAdId;
        interstitialAd = new InterstitialAd(mActivity);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return to the app after tapping on an ad.
                Log.i("GoogleAd","InterstitialAd ====== Code to be executed when when the user is about to return to the app after tapping on an ad");

                // Success is reported when the overlay closes, not when it opens. The reference is
                // cleared only if a listener is set.
                if (iAdResult != null) {
                    iAdResult.showAdSuccess(AdConstant.AD_INTERSTITIAL, adId);
                    interstitialAd = null;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("GoogleAd","InterstitialAd ====== Code to be executed when an ad request fails."
                        + errorCode + "   " + AdConstant.getLoadErrorCode(errorCode));

                // A failure is reported both as a FAIL statistic, with the raw error code, and as
                // an onError call with a fixed message.
                if (iAdResult != null && !TextUtils.isEmpty(adId)) {
                    interstitialAd = null;
                    iAdResult.adStatistics(cocoUnitId, AdConstant.AD_INTERSTITIAL, AdConstant.AD_STATISTICS_FAIL, String.valueOf(errorCode));
                    iAdResult.onError(cocoUnitId, AdConstant.AD_INTERSTITIAL, adId
                            , position, AdConstant.getLoadErrorCode(errorCode), "广告加载失败");
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i("GoogleAd","InterstitialAd ====== Code to be executed when the user has left the app.");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad request onAdLoaded.
                Log.i("GoogleAd","InterstitialAd ====== Code to be executed when an ad request onAdLoaded.");
                if (iAdResult != null && !TextUtils.isEmpty(adId))
                    iAdResult.onLoad(AdConstant.AD_INTERSTITIAL, adId);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that

                Log.i("GoogleAd","InterstitialAd ====== Code to be executed when an ad opens an overlay that");
                // Opening the overlay counts as a successful impression for statistics, while
                // showAdSuccess waits for onAdClosed.
                if (iAdResult != null) {
                    iAdResult.adStatistics(cocoUnitId, AdConstant.AD_INTERSTITIAL, AdConstant.AD_STATISTICS_SUCCESS, "");
                }
            }
        };
        interstitialAd.setAdListener(adListener);
        interstitialAd.setAdUnitId(interstitialAdId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        // The LOADING statistic is sent after the request is issued, so it always comes before the
        // SUCCESS or FAIL statistic for this ad.
        if (iAdResult != null)
            iAdResult.adStatistics(cocoUnitId, AdConstant.AD_INTERSTITIAL, AdConstant.AD_STATISTICS_LOADING, "");
    }

    @Override
    public void createVideoAd(final String cocoUnitId, String publisherId, String videoAdId, final String adId, int screenOrientation) {
        Log.i("GoogleAd","VideoAd ====== createVideoAd publisherId " + publisherId + "  videoAdId " + videoAdId);
        // A video that already exists only dismisses the caller's loading indicator; no new
        // request is made while a listener is set.
        if (videoAd != null) {
            if (iAdResult != null) {
                iAdResult.hideLoading();
                return;
            }
        }
        initAdMob(publisherId);
        // Clears any pending show request from an earlier ad so the new load does not auto-play
        // unless showAd asks again.
        isShowVideo = false;
        videoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (iAdResult != null) {
                    iAdResult.hideLoading();
                    iAdResult.onLoad(AdConstant.AD_VIDEO, adId);
                    Log.i("GoogleAd","VideoAd ====== onRewardedVideoAdLoaded 视频素材缓存成功，准备好可以播放了");
                    // When showAd arrived before loading finished, isShowVideo is true and the ad
                    // is shown as soon as it is cached.
                    if (isShowVideo && videoAd != null) {
                        Log.i("GoogleAd","VideoAd ====== onRewardedVideoAdLoaded 视频素材缓存成功,游戏已经调用展示广告");
                        videoAd.show();
                    }
                }

            }

            @Override
            public void onRewardedVideoAdOpened() {

                Log.i("GoogleAd","VideoAd ====== onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted() {

                Log.i("GoogleAd","VideoAd ====== onRewardedVideoStarted 视频开始播放");
                if (iAdResult != null) {
                    iAdResult.videoStartPlay();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {

                Log.i("GoogleAd","VideoAd ====== onRewardedVideoAdClosed 视频广告落地页从屏幕移除或消失时回调");
                if (iAdResult != null) {
                    // The loading indicator is hidden on close only when the game had asked to
                    // show the ad before it loaded.
                    if (isShowVideo) {
                        iAdResult.hideLoading();
                    }
                    videoAd = null;
                    iAdResult.closeVideoAd(AdConstant.AD_VIDEO, adId);
                }

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                Log.i("GoogleAd","VideoAd ====== 视频播放成功，发放奖励");
                // A granted reward sends a SUCCESS statistic, then exposure, then showAdSuccess,
                // and clears the ad so the next createVideoAd loads a new one.
                if (iAdResult != null) {
                    iAdResult.adStatistics(cocoUnitId, AdConstant.AD_VIDEO, AdConstant.AD_STATISTICS_SUCCESS, "");
                    if(iAdResult != null)
                        iAdResult.onADExposure(cocoUnitId,publisherId,videoAdId);
                    iAdResult.showAdSuccess(AdConstant.AD_VIDEO, adId);
                    videoAd = null;
                    isShowVideo = false;
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

                Log.i("GoogleAd","VideoAd ====== onRewardedVideoAdLeftApplication ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

                Log.i("GoogleAd","VideoAd ====== onFailedToReceiveAd 请求广告失败后回调" + AdConstant.getLoadErrorMessage(errorCode));

                // A failure resets the pending flag and the reference, hides loading, reports the
                // error with screenOrientation in the position slot, and sends a FAIL statistic.
                if (iAdResult != null) {
                    isShowVideo = false;
                    videoAd = null;
                    iAdResult.hideLoading();
                    iAdResult.onError(cocoUnitId, AdConstant.AD_VIDEO, adId, screenOrientation, AdConstant
                            .getLoadErrorCode(errorCode), AdConstant.getLoadErrorMessage(errorCode));
                    iAdResult.adStatistics(cocoUnitId, AdConstant.AD_VIDEO, AdConstant.AD_STATISTICS_FAIL, String.valueOf(errorCode));
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.i("GoogleAd","VideoAd ====== onRewardedVideoCompleted ");
            }
        });

        // The ad unit id is supplied here at load time, unlike the banner and interstitial, which
        // set it on the ad object.
        videoAd.loadAd(videoAdId, new AdRequest.Builder().build());
        if (iAdResult != null)
            iAdResult.adStatistics(cocoUnitId, AdConstant.AD_VIDEO, AdConstant.AD_STATISTICS_LOADING, "");
    }


    public void initAdMob(String publisherId) {

        // The isInit guard makes repeated calls from the three create methods cheap no-ops after
        // the first.
        if (!isInit) {
            isInit = true;
            MobileAds.initialize(mActivity, publisherId);
        }
    }

    @Override
    public void destroy(int adType, String adId) {

        // Only the banner needs view cleanup; the interstitial and video cases just drop their
        // references so create can run again.
        if (AdConstant.AD_BANNER == adType) {
            if (bannerAd != null) {

                Log.i("GoogleAd","BannerAd ====== 销毁banner广告");
                // Without a container the banner is not destroyed and its reference stays set.
                if (viewGroup != null) {
                    viewGroup.removeView(bannerAd);
                    bannerAd.destroy();
                    bannerAd = null;
                }

            }
        } else if (AdConstant.AD_INTERSTITIAL == adType) {
            if (interstitialAd != null) {

                Log.i("GoogleAd","InterstitialAd ====== 销毁插屏广告");
                interstitialAd = null;

            }
        } else if (AdConstant.AD_VIDEO == adType) {
            if (videoAd != null) {
                Log.i("GoogleAd","VideoAd ====== 销毁视频广告");
                videoAd = null;
            }
        } else if (AdConstant.AD_ALL == adType) {
            // Type 9 drops all three references and the pending-show flag. The banner view is
            // removed from its container and destroyed when viewGroup is set.
            if (bannerAd != null && viewGroup != null) {
                viewGroup.removeView(bannerAd);
                bannerAd.destroy();
            }
            bannerAd = null;
            interstitialAd = null;
            videoAd = null;
            isShowVideo = false;
        }
    }

    @Override
    public void showAd(int adType, String adId) {
        // Calls with an empty or null adId are ignored for every ad type.
        if (TextUtils.isEmpty(adId)) return;
        if (AdConstant.AD_BANNER == adType) {
            if (bannerAd != null) {
                bannerAd.setVisibility(View.VISIBLE);

                Log.i("GoogleAd","BannerAd ====== 展示banner广告");
                if(iAdResult != null){
                    iAdResult.onADExposure(bannerCocoUnitId,bannerpid,bannerId);
                    iAdResult.showAdSuccess(AdConstant.AD_BANNER, adId);
                }

            }
        } else if (AdConstant.AD_INTERSTITIAL == adType) {
            if (interstitialAd != null) {
                if (iAdResult != null) {
                    // An interstitial that has not finished loading is silently not shown, and no
                    // pending flag is kept for it, unlike video.
                    if (interstitialAd.isLoaded()) {

                        if(iAdResult != null)
                            iAdResult.onADExposure(interstitialCocoUnitId,interstitialPid,interstitialId);
                        interstitialAd.show();
                        Log.i("GoogleAd","InterstitiaAd ====== 展示插屏广告");
                    }

                }
            }
        } else if (AdConstant.AD_VIDEO == adType) {
            if (videoAd != null) {
                // A loaded video plays at once; otherwise the request is remembered and fulfilled
                // in onRewardedVideoAdLoaded.
                if (videoAd.isLoaded()) {
                    videoAd.show();
                    Log.i("GoogleAd","VideoAd ====== 视频广告已经缓存成功，展示视频广告 ");
                } else {
                    isShowVideo = true;
                    Log.i("GoogleAd","VideoAd ====== 视频广告未缓存成功，但游戏调用展示，等待缓存成功自动播放");
                }
            }
        }
    }

    @Override
    public void resize(int adType, String adId, int marginLeft, int marginTop, int width, int height) {

    }

    @Override
    public void hideAd(int adType, String adId) {

        // Only the banner is actually hidden; the interstitial and video branches just log.
        if (AdConstant.AD_BANNER == adType && bannerAd != null) {
            bannerAd.setVisibility(View.GONE);

            Log.i("GoogleAd","BannerAd ====== 隐藏banner广告");
        } else if (AdConstant.AD_INTERSTITIAL == adType && interstitialAd != null) {

            Log.i("GoogleAd","InterstitialAd ====== 隐藏插屏广告");
        } else if (AdConstant.AD_VIDEO == adType) {

            Log.i("GoogleAd","VideoAd ====== 隐藏视频广告");
        }else {

            Log.i("GoogleAd","hideAd ====== 隐藏广告" + (AdConstant.AD_BANNER == adType) + "  " + (bannerAd != null) );
        }
    }

    @Override
    public void setLoadAdResult(IAdResult iAdResult) {
        // Replaces the receiver for every later callback, including those of ads created before
        // this call, since the listeners read the field when they fire.
        this.iAdResult = iAdResult;
    }

}
