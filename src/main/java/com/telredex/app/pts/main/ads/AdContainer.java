/*
 * Shows one rotating banner ad, trying ad networks in the order held in mAdSequence and moving to
 * the next entry whenever one fails to load. The constructor reads the refresh delay and calls
 * useCustomAds, which fetches the sequence from the server on a background thread and then sends
 * the first message to mAdCheckHandler. Each handler tick returns to the first entry unless that
 * entry is already current, and schedules the next tick. Network listeners report to
 * handleAdRequestResult, which keeps a loaded view and removes the others, or requests the next
 * entry; destroy stops the ticks and releases every ad view.
 */
package com.telredex.app.pts.main.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.co.garridor.sdk.GarriDorBanner;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

/**
 * Implements both Cauly listener interfaces itself, so Cauly banner and native results arrive at
 * the listener methods near the end of the class.
 */
public class AdContainer extends FrameLayout implements
        CaulyAdViewListener, CaulyNativeAdViewListener {

    /**
     * Kind codes are the values stored in mAdSequence; -1 stands for a name that getAdKindByAdName
     * does not recognise, and requestAd handles it by reporting a failure.
     */
    private static final int AD_KIND_NONE = -1;//없음 -1,



    private static final String CAULY_KEY = "YOUR_CAULY_APP_CODE";

    private static final int AD_KIND_CAULY = 6;


    private static final String FB_KEY = "YOUR_FB_PLACEMENT_ID";
    private static final int AD_KIND_FACEBOOK = 10;

    private static final String INMOBI_SDK_KEY = "YOUR_INMOBI_SDK_KEY";
    private static final long INMOBI_KEY = Long.valueOf("0");
    private static final int AD_KIND_INMOBI = 5;

    private static final String ADMOB_KEY = "YOUR_ADMOB_AD_UNIT_ID";
    private static final int AD_KIND_ADMOB = 0;//애드몹 0



    private static final String UNICORN_KEY = "YOUR_UNICORN_VIEW_ID";
    private static final int AD_KIND_UNICORN = 7;

    private static final String ADAM_KEY = "YOUR_ADAM_CLIENT_ID";
    private static final int AD_KIND_ADAM = 1;

    private static final int AD_KIND_ADLIB = 12;//애드립

    private static final int AD_KIND_MEBA = 9;


    private AdView mAdmob;
    private boolean mChargeMebaAd;

    private CaulyAdView mCaulyAdView;
    private CaulyNativeAdView mCaulyNativeAdView;

    private View mAdCronyView;


    private com.facebook.ads.AdView mFbAdView;

    private GarriDorBanner mGarriDorView;

    /**
     * Index into mAdSequence of the entry currently tried or shown, -1 before any result; it is an
     * index, not a kind code, so 0 means the first entry of the sequence, whatever kind that is.
     */
    private int mCurrentAdOrd = AD_KIND_NONE;


    //SERVER SIDE VARIABLE
    private int[] mAdSequence = new int[]{
            AD_KIND_CAULY,//6
            AD_KIND_ADAM,//1
            AD_KIND_ADLIB, //12
            AD_KIND_CAULY_NA, //8
            AD_KIND_ADMOB, //0
            AD_KIND_FACEBOOK //10
    };
    /**
     * Refresh interval in seconds; it is multiplied by 1000 wherever a delayed message is sent,
     * and the constructor replaces this default with the stored preference.
     */
    private int mAdDelayTime = 30;

    /**
     * Set by destroy(); read and written while holding mAdCheckHandler.
     */
    private boolean mDestroyed = false;

    /**
     * Each message with what 0 is one refresh tick; the callback reschedules itself, so after the
     * first message the ticks repeat every mAdDelayTime seconds until destroy removes them.
     */
    private Handler mAdCheckHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            synchronized (mAdCheckHandler) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // When the first entry is already current nothing is requested; otherwise
                        // the rotation restarts from the top, e.g. with mCurrentAdOrd 2 the tick
                        // calls requestAd(mAdSequence[0]) and gives the first network another try.
                        if (mCurrentAdOrd != 0) {
                            try {
                                requestAd(mAdSequence[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Sent right after posting the Runnable, so the next tick is scheduled whether or
                // not the request succeeds; a loaded ad later pushes it back by removing and
                // resending it in handleAdRequestResult.
                mAdCheckHandler.sendEmptyMessageDelayed(0, mAdDelayTime * 1000);
                return false;
            }
        }
    });
    private static final int AD_KIND_CAULY_NA = 8;

    public AdContainer(Context context) {
        this(context, null);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainer(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        //load ad delay time
        mAdDelayTime = (Integer) Pref.load(context, "pref_int_ad_delay");

        useCustomAds();
    }

    /**
     * The network call runs off the UI thread; the finally block starts the first tick in every
     * case, with the server's sequence or, if the call threw, with whatever mAdSequence holds.
     */
    public void useCustomAds() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Request req = new Request("main");
                    req.params.put("req", "ad_sequence");
                    // Each returned string is an ad network name, mapped to a kind code below.
                    String[] adSeq = (String[]) PTSSession.sendPacket(ServerList.getUrlByServerType("main"), new Packet<Request>(req)).getData();
                    int seqLen = adSeq.length;
                    // An empty answer keeps the current sequence instead of leaving an array with
                    // nothing to try.
                    if (seqLen != 0) {
                        mAdSequence = new int[seqLen];
                        for (int i = 0; i < seqLen; i++) {
                            mAdSequence[i] = getAdKindByAdName(adSeq[i]);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    PTSSession.handleException((Activity) getContext(), e);
                } finally {
                    // Checking mDestroyed while holding the handler lock means a destroy() that
                    // already ran keeps this first tick from being sent.
                    synchronized (mAdCheckHandler) {
                        if (!mDestroyed)
                            mAdCheckHandler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Drops any pending tick and sends one at once, so the rotation check runs now instead of
     * after the remaining delay.
     */
    public void refreshAd() {
        synchronized (mAdCheckHandler) {
            mAdCheckHandler.removeMessages(0);
            mAdCheckHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Any name not listed maps to AD_KIND_NONE; str must not be null, because equals is called on
     * it.
     */
    public int getAdKindByAdName(String str) {
        if (str.equals("admob")) {
            return AD_KIND_ADMOB;
        } else if (str.equals("adam")) {
            return AD_KIND_ADAM;
        } else if (str.equals("cauly")) {
            return AD_KIND_CAULY;
        } else if (str.equals("unicorn")) {
            return AD_KIND_UNICORN;
        } else if (str.equals("inmobi")) {
            return AD_KIND_INMOBI;
        } else if (str.equals("cauly_nv")) {
            return AD_KIND_CAULY_NA;
        } else if (str.equals("meba")) {
            return AD_KIND_MEBA;
        } else if (str.equals("facebook")) {
            return AD_KIND_FACEBOOK;
        } else if (str.equals("garridor")) {
            return AD_KIND_GARRIDOR;
        } else if (str.equals("adlib")) {
            return AD_KIND_ADLIB;
        } else if (str.equals("mcrony")) {
            return AD_KIND_MCRONY;
        } else {
            return AD_KIND_NONE;
        }
    }


    /**
     * Kinds without a case here, such as ADAM, ADLIB or CAULY_NA, do nothing, so no result arrives
     * and the rotation waits for the next tick. For Cauly, Facebook and AdMob an existing view
     * makes the call return without a new request.
     */
    private synchronized void requestAd(int adKind) throws Exception {
        switch (adKind) {
            case AD_KIND_CAULY:
                if (mCaulyAdView != null)
                    return;

                // Results for this view arrive at onReceiveAd or onFailedToReceiveAd, because this
                // class is set as its listener.
                CaulyAdInfo adInfo = new CaulyAdInfoBuilder(CAULY_KEY).effect("RightSlide").bannerHeight("Fixed").build();
                mCaulyAdView = new CaulyAdView(getContext());
                mCaulyAdView.setAdViewListener(AdContainer.this);
                mCaulyAdView.setAdInfo(adInfo);
                addView(mCaulyAdView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                break;

            case AD_KIND_FACEBOOK:
                if (mFbAdView != null)
                    return;
                // Both callbacks pass the current mFbAdView, which handleAdRequestResult keeps on
                // success while removing the other children.
                mFbAdView = new com.facebook.ads.AdView(getContext(), FB_KEY, com.facebook.ads.AdSize.BANNER_320_50);
                mFbAdView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        super.onError(ad, error);

                        handleAdRequestResult(AD_KIND_FACEBOOK, getOrdByAdKind(AD_KIND_FACEBOOK), false, mFbAdView);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);

                        handleAdRequestResult(AD_KIND_FACEBOOK, getOrdByAdKind(AD_KIND_FACEBOOK), true, mFbAdView);
                    }
                });
                mFbAdView.loadAd();
                addView(mFbAdView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                break;

            case AD_KIND_GARRIDOR:
                // On SDK levels above M this network is skipped by reporting a NONE failure;
                // getOrdByAdKind returns -1 when NONE is not in the sequence, so the failure path
                // then requests the entry at index 0.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    handleAdRequestResult(AD_KIND_NONE, getOrdByAdKind(AD_KIND_NONE), false, null);
                    break;
                }

                mGarriDorView = new GarriDorBanner(getContext());
                // Created hidden; it becomes visible through setShow(0) on success and through
                // handleAdRequestResult.
                mGarriDorView.setVisibility(GONE);
                mGarriDorView.setGarriDorBannerListener(new GarriDorBanner.GarriDorBannerListener() {
                    @Override
                    public void onShowBannerResult(boolean onSuccess) {
                        //배너광고 로딩 성공여부를 리턴한다.
                        if (onSuccess) {
                            if (mGarriDorView != null) {
                                mGarriDorView.setShow(0); //광고 노출하기 함수
                                handleAdRequestResult(AD_KIND_GARRIDOR, getOrdByAdKind(AD_KIND_GARRIDOR), true, mGarriDorView);
                            } else {
                                handleAdRequestResult(AD_KIND_GARRIDOR, getOrdByAdKind(AD_KIND_GARRIDOR), false, mGarriDorView);
                            }
                        } else {
                            handleAdRequestResult(AD_KIND_GARRIDOR, getOrdByAdKind(AD_KIND_GARRIDOR), false, mGarriDorView);
                        }
                    }
                });
                addView(mGarriDorView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                mGarriDorView.start();
                break;

            case AD_KIND_ADMOB:
                if (mAdmob != null)
                    return;

                // Unlike the other networks, the AdMob view is added to the container only in
                // onAdLoaded, so a failed load leaves no AdMob child behind.
                mAdmob = new AdView(getContext());
                mAdmob.setAdUnitId(ADMOB_KEY);
                mAdmob.setAdSize(AdSize.BANNER);
                mAdmob.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        handleAdRequestResult(AD_KIND_ADMOB, getOrdByAdKind(AD_KIND_ADMOB), false, mAdmob);
                    }

                    @Override
                    public void onAdLoaded() {
                        AdContainer.this.addView(mAdmob);
                        handleAdRequestResult(AD_KIND_ADMOB, getOrdByAdKind(AD_KIND_ADMOB), true, mAdmob);
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

                AdRequest adReq = new AdRequest.Builder().build();
                mAdmob.loadAd(adReq);
                break;
            // Reporting a failure with the ord of NONE's entry moves on to the entry after it, so
            // an unknown name in the sequence is skipped.
            case AD_KIND_NONE:
                //show nothing
                handleAdRequestResult(AD_KIND_NONE, getOrdByAdKind(AD_KIND_NONE), false, null);
                break;
        }

    }

    /**
     * Returns the index of the last entry in the first run of adKind, or -1 if it is absent; e.g.
     * in {6, 6, 1, 6} kind 6 gives 1 and kind 1 gives 2. Taking the end of a run lets a failure
     * skip repeats of the same kind.
     */
    private int getOrdByAdKind(int adKind) {
        final int TARGET_AD_ORD = adKind;
        int ord = -1;
        int seqLen = mAdSequence.length;
        for (int i = 0; i < seqLen; i++) {
            if (mAdSequence[i] == TARGET_AD_ORD) {
                // The length test comes first, so mAdSequence[i + 1] is never read past the end.
                if ((i + 1) >= seqLen //마지막 광고인 경우
                        || (mAdSequence[i + 1] != TARGET_AD_ORD)) //다음 광고가 현재와 다른 경우
                {
                    ord = i;
                    break;
                }
            }
        }
        return ord;
    }

    /**
     * Called from each network's listener with ord from getOrdByAdKind. On success it keeps only
     * adView; on failure it requests mAdSequence[ord + 1], e.g. with the default sequence a Cauly
     * failure at ord 0 requests ADAM at 1, while a failure at the last index, 5, destroys all ads
     * and hides the container.
     */
    private synchronized void handleAdRequestResult(int adKind, int ord, boolean isAdLoaded, View adView) {
        if (isAdLoaded) {
            synchronized (mAdCheckHandler) {
                // A loaded ad restarts the countdown, so it stays up for a full mAdDelayTime
                // seconds before the next tick.
                mAdCheckHandler.removeMessages(0);
                mAdCheckHandler.sendEmptyMessageDelayed(0, mAdDelayTime * 1000);
            }
            setVisibility(View.VISIBLE);
            int cntChild = getChildCount();
            // Walking from the last child down keeps the indexes of children not yet visited valid
            // while others are removed.
            for (int i = cntChild - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (!view.equals(adView))
                    removeFromAdContainer(view);
            }

            //set view visibility to VISIBLE
            try {
                // Both branches make adView visible, which the GarriDor view needs because it was
                // created GONE.
                if (mCurrentAdOrd == ord) {
                    if (adView != null)
                        adView.setVisibility(VISIBLE);
                } else {
                    if (adView != null)
                        adView.setVisibility(VISIBLE);
                }
            } catch (Exception ignored) {

            }
            mCurrentAdOrd = ord;
        } else {
            // ord is -1 when adKind is not in the sequence, which makes nextOrd 0 and restarts
            // from the first entry.
            int nextOrd = ord + 1;
            if (nextOrd >= mAdSequence.length) {
                destroyAds();
                setVisibility(View.GONE);
            } else {
                try {
                    // Exceptions from the next request are ignored; mCurrentAdOrd still moves to
                    // nextOrd.
                    requestAd(mAdSequence[nextOrd]);
                } catch (Exception ignored) {
                }
                mCurrentAdOrd = nextOrd;
            }
        }
    }

    /**
     * Sets mDestroyed under the handler lock before removing ticks, so the background thread in
     * useCustomAds cannot send a tick afterwards.
     */
    public void destroy() {
        try {
            synchronized (mAdCheckHandler) {
                mDestroyed = true;
                mAdCheckHandler.removeMessages(0);
            }
        } catch (Exception ignored) {
        }
        try {
            destroyAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the SDK views that have a destroy call, clears the view fields so later requestAd
     * calls build new views, and removes all children; used by destroy and when the sequence runs
     * out.
     */
    private void destroyAds() {
        if (mAdmob != null) {
            try {
                mAdmob.destroy();
            } catch (Exception ignored) {
            }
            mAdmob = null;
        }
        if (mCaulyAdView != null) {
            try {
                mCaulyAdView.destroy();
                mCaulyAdView = null;
            } catch (Exception ignored) {
            }
        }
        if (mCaulyNativeAdView != null) {
            try {
                mCaulyNativeAdView.destroy();
                mCaulyNativeAdView = null;
            } catch (Exception ignored) {
            }
        }
        if (mFbAdView != null) {
            try {
                mFbAdView.destroy();
                mFbAdView = null;
            } catch (Exception ignored) {
            }
        }
        // The GarriDor banner is only dropped from the field, not destroyed.
        if (mGarriDorView != null) {
            try {
                mGarriDorView = null;
            } catch (Exception ignored) {
            }
        }
        removeAllViews();
    }

    /**
     * Matches the child by type and removes the view held in the matching field, not the passed
     * view, then clears that field; the AdMob and Facebook views are also destroyed. A child of
     * any other type stays in the container.
     */
    private void removeFromAdContainer(View view) {
        if (view instanceof AdView) {
            removeView(mAdmob);
            mAdmob.destroy();
            mAdmob = null;
        } else if (view instanceof CaulyAdView) {
            removeView(mCaulyAdView);
            mCaulyAdView = null;
        } else if (view instanceof CaulyNativeAdView) {
            removeView(mCaulyNativeAdView);
            mCaulyNativeAdView = null;
        } else if (view instanceof com.facebook.ads.AdView) {
            mFbAdView.destroy();
            removeView(mFbAdView);
            mFbAdView = null;
        } else if (view instanceof GarriDorBanner) {
            removeView(mGarriDorView);
            mGarriDorView = null;
        }
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////////CAULY LISTENER//////////////////////////////
    @Override
    public void onShowLandingScreen(CaulyAdView adView) {
        // 풀스크린 광고가 보여질 때
    }

    @Override
    public void onCloseLandingScreen(CaulyAdView adView) {
        // 풀스크린 광고가 닫힐 때
    }

    /**
     * The view argument is not used; mCaulyAdView, the only Cauly banner this class creates, is
     * passed on instead.
     */
    @Override
    public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
        // 광고 수신 실패
        handleAdRequestResult(AD_KIND_CAULY, getOrdByAdKind(AD_KIND_CAULY), false, mCaulyAdView);
    }

    /**
     * isChargeableAd is not used; any received ad counts as loaded.
     */
    @Override
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        // 광고 수신 성공
        handleAdRequestResult(AD_KIND_CAULY, getOrdByAdKind(AD_KIND_CAULY), true, mCaulyAdView);
    }

    //////////////////////////////////////////////////////////////////////
    /////////////////////CAULY - NATIVE LISTENER//////////////////////////
    @Override
    public void onReceiveNativeAd(CaulyNativeAdView adView, boolean isChargeableAd) {
        // ad success
        handleAdRequestResult(AD_KIND_CAULY_NA, getOrdByAdKind(AD_KIND_CAULY_NA), true, mCaulyNativeAdView);
    }

    /**
     * Reports the native view's failure the same way as the banner's, so the sequence moves past
     * the CAULY_NA entry.
     */
    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errCode,
                                          String errMsg) {
        // ad fail
        handleAdRequestResult(AD_KIND_CAULY_NA, getOrdByAdKind(AD_KIND_CAULY_NA), false, mCaulyNativeAdView);
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is capped at 50 dp with AT_MOST, whatever height the parent offers, which
        // fits banner sizes such as the 320x50 Facebook one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                DisplayHelper.PxFromDp(getContext(), 50), MeasureSpec.AT_MOST));
    }

    private static final int AD_KIND_GARRIDOR = 11;
    private static final int AD_KIND_MCRONY = 13;
}
