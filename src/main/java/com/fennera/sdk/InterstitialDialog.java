/*
 * Shows an ad popup over the host screen, either full screen, sized or small, and loads its data
 * into a shared-preference cache for a later show() or straight into the views. Callers set
 * options with setType, setUnitId and setImageSizeLimit, then call build() so init() can size the
 * window, then loadAd() to fetch and cache data or a mediation adapter, and finally show(), which
 * hands the cached JSON to updateUI. updateUI picks a layout: a small banner, image or shopping
 * layouts for the normal, full and shortcut types, or a video layout with two WebViews and a
 * VideoView. The skip countdown, the charge-report request and the screen on/off receiver all work
 * on the video views set up there. Results go back through the iFenneraInterstitialAdCallback.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.a.d;
import com.a.f;
import com.a.p;
import com.httpmodule.ak;
import com.httpmodule.k;
import com.httpmodule.l;
import com.fennera.manager.AdapterObject;
import com.fennera.manager.BlurTransformation;
import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraCommonAdCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the close button (R.id.btn_layout) in each layout lands in
 * onClick. Most state lives in fields because each updateUI call rebuilds the layout with
 * setContentView, and listeners created there read the fields later.
 */
public class InterstitialDialog extends Dialog implements View.OnClickListener {
    /**
     * Root of the image layouts (R.id.fullimg_layout). Full-screen images are added to it, and a
     * tap on it opens the ad link. The video layout does not set it, so onClick checks it for
     * null.
     */
    private RelativeLayout root_layout;
    /**
     * Container that the chosen ad sub-layout is inflated into; onClick empties it before
     * dismissing.
     */
    private LinearLayout mTagetLayout;
    /**
     * Upper WebView of the video layout, holding the ad HTML. sendSetChargeUrl stretches it to
     * fill its parent once playback ends or is skipped.
     */
    private WebView mTopWebView;
    private final Context mContext;
    private CheckBox mCheckbox;
    /**
     * Created lazily by skipCount and shared with the screen-off receiver, which clears its
     * pending countdown ticks.
     */
    private Handler mHandler;
    /**
     * Skip label whose text doubles as state: its click handler acts only when the text is exactly
     * " Skip ".
     */
    private TextView mSkipView;
    private ProgressBar mProgressBar;
    private VideoView mVideoview;
    /**
     * Set when a bitmap callback delivers the image, so the 500 ms fallback in the shopping layout
     * does not load tImg again.
     */
    private boolean isImageLoad;
    /**
     * Watched seconds as a decimal string, sent as chargeSec; it is set just before each
     * sendSetChargeUrl call.
     */
    private String mPlayTime;
    /**
     * Charge-report address decoded from the video ad's cUrl. When it is empty, sendSetChargeUrl
     * only resizes and sends nothing.
     */
    private String mCurl;
    /**
     * Decoded video address, rewritten once before it is handed to the VideoView; a later post
     * reads it from this field.
     */
    private String play_url;
    /**
     * Countdown length in seconds before the skip label becomes active; skipCount shows the exact
     * timing.
     */
    private final int SKIP_TIME_SECOND = 5;
    /**
     * Seconds of playback counted by skipCount, reset to 0 each time the video is prepared and
     * starts.
     */
    private int mCount;
    /**
     * Keeps the delayed shortcut-install report to at most one per shown shortcut ad; it is reset
     * each time a shortcut ad is rendered.
     */
    private boolean isbaconInstalled;
    /**
     * Whether shortcut ads are in play. setBacon decides it from stored preferences, and the
     * on-screen checkbox flips it.
     */
    private boolean mIsBacon;
    /**
     * When true, updateUI treats the ad as an image ad whatever mAdType says, and re-sizes the
     * window as non-full once before clearing the flag.
     */
    private boolean isEmptyVideoInterstitialAd = false;
    /**
     * Counts loadAd retries while no unit id is available; it goes back to 0 once the retry limit
     * is passed.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);
    /**
     * Built anew in each image-layout render, with Bitmap.Config.RGB_565 passed into its builder
     * chain. Every image request of that render goes through it.
     */
    private p mImageModule;
    /**
     * Mediation adapter handed over by MediationManager. While it reports a loaded ad, show() and
     * isLoaded() use it instead of the cached JSON. It is cleared whenever raw ad data is cached.
     */
    private AdapterObject mInterstitialAdapter;

    /**
     * Window height divided by width, recomputed on every setDialogSize call; for the SMALL type's
     * 300x300 dp window it is 1.0.
     */
    private float mDisplayRatio;
    /**
     * Unit id sent as parameter s. It comes from setUnitId or, if still empty when loadAd runs,
     * from the stored media intro value.
     */
    private String mInterstitialSiteCode = null;
    /**
     * Popup type name, compared against Key.INTERSTITIAL_TYPE values to choose window size and
     * layout. The constructors read it from preferences, and setType replaces it.
     */
    private String mAdType;
    /**
     * Stays -1 until setImageSizeLimit is called, and is passed unchanged to
     * CommonUtils.getFenneraAdData.
     */
    private int mImageLimit = -1;
    /**
     * Set by setType(FULL) and applied when init() sizes the window, so setType has to come before
     * build() to take effect.
     */
    private boolean isFull;

    /**
     * Uses the ThemeDim style and drops the title bar; requestWindowFeature has to run before any
     * content view is set. The stored popup type decides whether the window starts out full
     * screen.
     */
    public InterstitialDialog(Context context) {
        super(context, R.style.ThemeDim);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAdType = SpManager.getString(mContext, "Key.INTERSTITIAL_POPUP_TYPE");
        if (mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) setDialogSize(true);
        else setDialogSize(false);
    }

    /**
     * Same as the one-argument constructor but keeps the callback. The field initializer for
     * mInterstitialAdCallback runs before this body, so the assignment here is not overwritten.
     */
    public InterstitialDialog(Context context, iFenneraInterstitialAdCallback callback) {
        super(context, R.style.ThemeDim);
        mInterstitialAdCallback = callback;
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAdType = SpManager.getString(mContext, "Key.INTERSTITIAL_POPUP_TYPE");
        if (mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) setDialogSize(true);
        else setDialogSize(false);
    }

    // 현재 화면 컨트롤러의 타입을 알아냄
    private boolean hasSoftMenu() {
        // The device counts as having on-screen navigation only when it has neither a permanent
        // menu key nor a hardware back key.
        boolean hasPermanentMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean hasBackkey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasPermanentMenuKey && !hasBackkey;
    }

    /**
     * Called when a video ends or is skipped. It first stretches the top WebView to fill the
     * layout, then, if a charge URL exists, sends the default params plus ctype and chargeSec. The
     * response is only looked at for logging; nothing in the dialog changes with it.
     */
    private void sendSetChargeUrl(String v) {
        setFullSize();

        // Resizing happens before this check, so ads without a cUrl still get the enlarged
        // WebView.
        if (TextUtils.isEmpty(mCurl)) return;
        Map<String, String> params = CommonUtils.getDefaultParams(mContext);
        params.put("ctype", v);
        params.put("chargeSec", mPlayTime);
        // The anonymous l has two a overrides, one taking a k and an ak response, the other a k
        // and an IOException; both only log.
        FenneraHttpService.get(mContext, mCurl, params).a(new l() {
            @Override
            public void a(k k, ak response) {
                if (response == null || !response.d() || response.h() == null) {
                    LogPrint.d("ERROR", "error => " + response.e());
                    return;
                }
            }

            @Override
            public void a(k k, IOException e) {
                LogPrint.d("ERROR", "error => " + e.toString());
            }
        });
    }

    // 다이얼로그 사이즈
    private void setDialogSize(boolean isFullScreen) {
        // Three sizes. Full uses the whole display; SMALL uses a fixed 300x300 dp square; anything
        // else uses the display less 60 dp of width and 120 dp of height. On a 1080x1920 px screen
        // at 3x density, the default case gives 900x1560 px, minus the navigation bar height when
        // hasSoftMenu is true.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        // Nothing is sized when the dialog has no window yet.
        if (getWindow() != null) {
            WindowManager.LayoutParams wpLayoutParams = getWindow().getAttributes();

            if (isFullScreen) {//full
                wpLayoutParams.width = metrics.widthPixels;
                wpLayoutParams.height = metrics.heightPixels;
            } else if (mAdType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())) {
                wpLayoutParams.width = Utils.convertDpToPx(mContext, 300);
                wpLayoutParams.height = Utils.convertDpToPx(mContext, 300);
            } else {
                wpLayoutParams.width = (metrics.widthPixels - Utils.convertDpToPx(mContext, 60));
                wpLayoutParams.height = (metrics.heightPixels - Utils.convertDpToPx(mContext, 120));

                if (hasSoftMenu()) //소프트 메뉴가 있을시 네비 영역 추출
                    wpLayoutParams.height -= Utils.getNavigationBarHeight(mContext);
            }

            // The float cast avoids integer division; for example, 1560/900 gives about 1.73
            // rather than 1.
            mDisplayRatio = (float) wpLayoutParams.height / wpLayoutParams.width;

            // dim 처리는 외부 인자로 처리가능하게 함
            float dimValue = SpManager.getFloat(mContext);
            // A negative stored value falls back to 0.6; zero or positive values are used as
            // given.
            wpLayoutParams.dimAmount = dimValue < 0 ? 0.6f : dimValue;
            // Full screen hides the status bar instead of dimming; other sizes dim what is behind
            // by dimAmount. This code only adds flags and never clears them, so a flag stays on
            // this window once set.
            getWindow().addFlags(isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(wpLayoutParams);
        }
    }

    /**
     * Shortcut ads are enabled only when three stored conditions hold: the popup type is SHORTCUT,
     * the checkable flag is true and a shortcut s value exists. If any is missing, mIsBacon stays
     * false.
     */
    private void setBacon() {
        mIsBacon = false;

        String type = SpManager.getString(mContext, "Key.INTERSTITIAL_POPUP_TYPE");
        if (!TextUtils.isEmpty(type) && type.equals(Key.INTERSTITIAL_TYPE.SHORTCUT.toString())) {
            mIsBacon = true;
            boolean isShow = SpManager.getBoolean(mContext, "Key.BACON_INTERSTITIAL_CHECKABLE");

            if (!isShow) mIsBacon = false;
            if (TextUtils.isEmpty(SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE"))) mIsBacon = false;
        }
    }

    /**
     * Has an effect only after the video layout has assigned mTopWebView. The new LayoutParams
     * carry no rules or margins, so whatever the layout XML gave the WebView is replaced.
     */
    private void setFullSize() {
        if (mTopWebView != null) {
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTopWebView.setLayoutParams(p2);

        }
    }

    /**
     * Wires the four player listeners. It is called when the video layout is built and again from
     * onClick, where it replaces them with fresh instances.
     */
    private void setVideoEvent() {
        // 비디오 플레이 리스너
        mVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 동영상 종료
                mPlayTime = String.format("%d", mVideoview.getDuration() / 1000);
                sendSetChargeUrl("all");
                mVideoview.setVisibility(View.GONE);
                mSkipView.setVisibility(View.GONE);

            }
        });
        // Returning false leaves info events to the player's default handling.
        mVideoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // The skip label stays invisible but keeps its space until skipCount's first tick.
        // Playback starts only if it is not already running, and only then is the countdown reset.
        mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 스킵버튼
                mSkipView.setVisibility(View.INVISIBLE);
                if (!mVideoview.isPlaying()) {
                    mVideoview.start();
                    // Color.alpha(0) evaluates to 0, a fully transparent colour, so the
                    // VideoView's background stops covering the picture once playback starts.
                    mVideoview.setBackgroundColor(Color.alpha(0));
                    mCount = 0;
                    skipCount();
                }
            }
        });
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener; the video and skip label are just hidden.
        mVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mSkipView.setVisibility(View.GONE);
                mVideoview.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Posts a one-second tick that re-posts itself while the video plays. mCount starts at 0: tick
     * 1 sets it to 1 and shows 4 seconds left, and tick 5 shows 0. Tick 6 fails mCount < 6, sets
     * the text to " Skip " and ends the chain, so skipping becomes possible about six seconds in.
     */
    private void skipCount() {
        // 스킵 동작
        if (mHandler == null) mHandler = new Handler();
        // Clearing pending callbacks first keeps a single countdown chain alive when the video is
        // prepared again.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A paused or stopped video ends the chain without rescheduling; in this class
                // only a new prepare starts it again.
                if (mVideoview.isPlaying()) {
                    mCount++;
                    if (mCount < SKIP_TIME_SECOND + 1) {
                        if (mSkipView.getVisibility() != View.VISIBLE) mSkipView.setVisibility(View.VISIBLE);

                        // The listener removed here is set again at the end of the recursive
                        // skipCount call just below. Taps during the countdown are therefore still
                        // received, but the text check ignores them.
                        if (mSkipView.hasOnClickListeners()) mSkipView.setOnClickListener(null);
                        mSkipView.setText((SKIP_TIME_SECOND - mCount) + "초 후 Skip ");
                        skipCount();
                    } else mSkipView.setText(" Skip ");
                }
            }
        }, 1000);

        // Clicks act only once the text is exactly " Skip ". The watched seconds are then taken
        // from the current position, so 7,800 ms becomes "7".
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSkipView.getText().equals(" Skip ")) {
                    mPlayTime = String.format("%d", mVideoview.getCurrentPosition() / 1000);
                    sendSetChargeUrl("all");
                    // Playback is stopped before the video and label are hidden, so no further
                    // completion or tick work follows.
                    mVideoview.stopPlayback();

                    mVideoview.setVisibility(View.GONE);
                    mSkipView.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Entry point after configuration, returning this for chaining; setType and setUnitId belong
     * before it because init reads isFull.
     */
    public InterstitialDialog build() {
        init();
        return this;
    }

    /**
     * onClosed fires only if the dialog was showing, so a second close() call reports nothing.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onClosed();
        }
    }

    /**
     * Polls once a second until FenneraSDK.get returns an instance, then clears cached ad data and
     * applies size and shortcut settings. Until then mIsBacon keeps its default false.
     */
    protected void init() {
        if (FenneraSDK.get(mContext) == null) {
            // new Handler() binds to the calling thread's looper, so init has to be called from a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 1000);
        } else {
            // Any ad data cached before build() is discarded here, so this dialog only shows what
            // its own loadAd stores.
            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
            setDialogSize(isFull);
            setBacon();
        }
    }

    /**
     * Variant without the SDK wait and without clearing the cache; the argument replaces isFull
     * for this sizing only.
     */
    protected void init(boolean isFull) {
        setDialogSize(isFull);
        setBacon();
    }

    /**
     * Reports ready when shortcut ads are enabled, when cached JSON exists, or when a mediation
     * adapter says it holds an ad. mIsBacon alone counts even if no shortcut list is stored.
     */
    public boolean isLoaded() {
        if (mIsBacon || !TextUtils.isEmpty(SpManager.getString(mContext, "Key.INTERSTITIAL_CACHE_DATA"))) return true;
        else if (mInterstitialAdapter != null && mInterstitialAdapter.isAdLoad()) return true;
        return false;
    }

    /**
     * Public load path; every successful branch calls loadAd(true), so the ad waits for show().
     * Without a unit id it retries with growing delays of 300, 600 … 1800 ms, six tries totalling
     * 6.3 s. On the seventh call it resets the counter and reports Empty UnitId.
     */
    public void loadAd() {
        if (RetryCount.get() > 5) {
            RetryCount.getAndSet(0);
            if(mInterstitialAdCallback != null)mInterstitialAdCallback.onLoadedAdInfo(false, "Empty UnitId");
        }else{
            // The stored media intro value is only a fallback; a unit id set through setUnitId is
            // kept.
            if (TextUtils.isEmpty(mInterstitialSiteCode)) mInterstitialSiteCode = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_INTRO_S_VALUE");
            if (!TextUtils.isEmpty(mInterstitialSiteCode))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(true);
                    }
                }, 10);
            else
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, RetryCount.incrementAndGet() * 300);
        }
    }

    /**
     * With isHighPriority true, data is fetched and stored for show(); with false it is rendered
     * at once through updateUI. Sources are tried in order: the shortcut list if enabled, then
     * cached JSON no older than one hour, then the network, optionally through mediation.
     */
    protected void loadAd(final boolean isHighPriority) {
        // The shortcut path runs only while the visible flag is on. updateUI turns that flag off
        // after a shortcut ad and on after any other, so shortcut and normal ads alternate.
        if (mIsBacon && SpManager.getBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE")) {
            String baconData = SpManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
            if (isHighPriority) {
                // For preloading, one stored shortcut entry is enough. With none, shortcut ads are
                // turned off in memory and in preferences, and the normal load below continues.
                if (Utils.getBaconCount(baconData) >= 1) {
                    if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(true, "");
                    return;
                } else {
                    mIsBacon = false;
                    SpManager.setBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE", false);
                }
            } else {
                if (!TextUtils.isEmpty(baconData)) {
                    // One entry is picked from the stored list and parsed as a single ad object.
                    // Parse failures are only printed, and the method returns either way once an
                    // entry was picked.
                    baconData = Utils.getRandomBacon(baconData);
                    if (!TextUtils.isEmpty(baconData)) {
                        isbaconInstalled = false;
                        try {
                            updateUI(new JSONObject(baconData), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }

        // Cached data stored more than 3,600,000 ms (one hour) ago is cleared before use.
        long lastCacheTime = SpManager.getLong(mContext, "Key.INTERSTITIAL_CACHE_DATA_TIME");
        if (System.currentTimeMillis() > lastCacheTime + 3600000)
            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");

        // 종전 캐시 데이터가 있을 경우
        final String cacheData = SpManager.getString(mContext, "Key.INTERSTITIAL_CACHE_DATA");
        if (!TextUtils.isEmpty(cacheData)) {
            // While preloading, existing cache only needs to be reported as loaded; dismiss() also
            // closes the dialog if it is showing.
            if (isHighPriority) {
                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(true, "");
                dismiss();
            } else new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateUI(new JSONObject(cacheData), false);
                        SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
            });

        } else {
            // Offline with a callback, the failure is reported. Without one, a non-preload request
            // also finishes the host, which needs mContext to be an Activity.
            if (!Utils.isConnectNetwork(mContext)) {
                // 네트워크 연결 실패
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
                    dismiss();
                } else {
                    dismiss();
                    if (!isHighPriority) ((Activity) mContext).finish();
                }
                return;
            }

            // Default params plus the unit id as s; mImageLimit goes along with the fetch.
            Map<String, String> params = CommonUtils.getDefaultParams(mContext);
            params.put("s", mInterstitialSiteCode);
            CommonUtils.getFenneraAdData(mContext, mInterstitialSiteCode, params, false, mImageLimit, false, new iFenneraCommonAdCallback() {
                @Override
                public void onLoadedFenneraAdData(boolean success, JSONObject object, String message) {
                    // The work is posted to the main looper, so views and fields are touched from
                    // the main thread whichever thread delivers this callback.
                    if (success) {  // 수신한 광고 데이터로 표출
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isHighPriority) {
                                    // With mediation on, MediationManager either delivers an
                                    // adapter object (onAdAdapter) or raw ad JSON
                                    // (onLoadedAdData). Either path ends in a single
                                    // onLoadedAdInfo report.
                                    if (Key.isMediation) {
                                        new MediationManager(mContext, object, "INTERSTITIAL").LoadMediation(new iFenneraMediationCallback() {
                                            @Override
                                            public void onAdAdapter(AdapterObject adapter) {
                                                // An adapter replaces any cached JSON, so show()
                                                // goes through the adapter.
                                                SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
                                                mInterstitialAdapter = adapter;

                                                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(true, "");
                                            }

                                            @Override
                                            public void onLoadedAdData(String adData) {
                                                // Data containing the sample user id is treated as
                                                // no fill, like empty data.
                                                if (!TextUtils.isEmpty(adData) && !adData.contains("userid=sampleuser01")) {
                                                    try {
                                                        JSONArray json = new JSONObject(adData).getJSONArray("client");
                                                        JSONObject json2 = json.getJSONObject(0);

                                                        // A first client entry with length 0 means no fill.
                                                        // Malformed JSON is only printed, and the data is
                                                        // still cached below.
                                                        if (json2.optInt("length") == 0) {
                                                            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                                            return;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The stored time starts the one-hour expiry checked
                                                    // at the top of this method; clearing the adapter
                                                    // makes show() use the cache.
                                                    SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", adData);
                                                    SpManager.setLong(mContext, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                                                    mInterstitialAdapter = null;
                                                    if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(true, "");
                                                } else {
                                                    if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                                }
                                            }

                                            @Override
                                            public void onAdImpression() {

                                            }

                                            @Override
                                            public void onAdClicked() {
                                                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);

                                            }

                                            @Override
                                            public void onAdClosed() {
                                                // An adapter close maps to a CLOSE click event, not
                                                // to onClosed.
                                                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);

                                            }

                                            @Override
                                            public void onAdFailedToLoad(String error) {

                                                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                            }

                                            @Override
                                            public void onAppFinish() {

                                            }
                                        });
                                    } else {
                                        if (TextUtils.isEmpty(object.toString())) {
                                            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                            return;
                                        }

                                        // A non-mediation preload caches the whole response and
                                        // its time; clearing the adapter makes show() render from
                                        // this cache.
                                        SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", object.toString());
                                        SpManager.setLong(mContext, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                                        mInterstitialAdapter = null;
                                        if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(true, "");

                                    }
                                } else {
                                    // Immediate path: render now and drop any cache, so a later
                                    // show() does not repeat the ad.
                                    updateUI(object, false);
                                    SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
                                }
                            }
                        });
                    } else { // 광고 데이터가 없음(failed)
                        // A fetch failure passes the service message through and closes the
                        // dialog.
                        if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, message);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * SMALL type. If client[0].data has entries, it shows the dialog, reports onOpened and places
     * a 300x250 RectBannerView in the container, handing it the whole response JSON. Parsing
     * errors, including a missing client array, are printed and no callback fires.
     */
    private void updateSmallUI(JSONObject json) {
        try {
            JSONArray adDataList = json.getJSONArray("client").getJSONObject(0).getJSONArray("data");
            if (adDataList.length() != 0) {
                // UI 표현 부
                super.show();
                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onOpened();

                setContentView(R.layout.interstitial_fennera_small_layout);
                mTagetLayout = findViewById(R.id.container);
                findViewById(R.id.btn_layout).setOnClickListener(this);

                RectBannerView banner = new RectBannerView(mContext, "BANNER_300x250").setBannerUnitId(mInterstitialSiteCode);
                banner.setmMainLayout();
                final JSONObject finalJson = json;
                // Adding the banner and filling it happen together on a 10 ms post, so both run
                // after this method has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTagetLayout.addView(banner);
                        banner.updateUI(finalJson.toString(), false);
                    }
                }, 10);

            }else {
                if(mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders one ad object. With isBacon true, adData is itself a single shortcut ad; otherwise
     * the ads sit at client[0].data and the first one is shown. SMALL goes to updateSmallUI;
     * NORMAL, FULL, SHORTCUT, an empty type or the empty-video flag use the image layouts; other
     * types use the video layout. Exceptions are printed and swallowed, so a malformed ad adds
     * nothing further.
     */
    private void updateUI(JSONObject adData, boolean isBacon) {
        JSONObject json = adData;
        try {
            LogPrint.d("Intersitial AdData : " + adData.toString());

            if (mAdType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())) {
                updateSmallUI(adData);
            }else {
                // 재기동시 더이상 노출하지 않는다.
                if (mIsBacon) SpManager.setBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE", !isBacon);

                if ((TextUtils.isEmpty(mAdType) || mAdType.equals(Key.INTERSTITIAL_TYPE.NORMAL.toString()) || mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()) || mAdType.equals(Key.INTERSTITIAL_TYPE.SHORTCUT.toString()) || isEmptyVideoInterstitialAd)) {
                    String target = "";
                    JSONArray jsonData = null;
                    if (!isBacon) {

                        JSONArray jsonClient = null;


                        jsonClient = adData.getJSONArray("client");
                        json = jsonClient.getJSONObject(0);
                        jsonData = json.getJSONArray("data");
                        // target goes along with the impression report below; it stays empty for
                        // shortcut ads.
                        target = json.optString("target");
                    }

                    // The flag forces one non-full re-size and is cleared right away, so it
                    // applies to this render only.
                    if (isEmptyVideoInterstitialAd) setDialogSize(false);
                    isEmptyVideoInterstitialAd = false;

                    // 바로가기 광고는 adData 자체가 광고 한 건
                    if (!isBacon && jsonData.length() == 0) {
                        // An empty data list ends here with No fill, before the dialog is shown.
                        if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                        return;
                    }

                    // UI 표현 부
                    super.show();
                    // onOpened is reported right after the plain Dialog show, before any content
                    // view is set.
                    if (mInterstitialAdCallback != null) mInterstitialAdCallback.onOpened();

                    int index = 0;
                    // A new mImageModule is built for each render, with RGB_565 passed to its
                    // builder.
                    mImageModule = new p.a_2(mContext).a(Bitmap.Config.RGB_565).a();

                    // Only the first entry (index 0) of the data list is displayed.
                    if (!isBacon) json = jsonData.getJSONObject(index);
                    String pcode = json.optString("pcode");

                    // An ad-level s value takes the place of the unit id in the impression URL.
                    String sc = TextUtils.isEmpty(json.optString("s")) ? mInterstitialSiteCode : json.optString("s");

                    String site_url = json.optString("site_url");
                    String userId = json.optString("user_id");
                    // Click target: shortcut ads use drc_link with the stored au_id and
                    // bacon_drc=Y appended; other ads use drcUrl when present, else purl.
                    String purl = "";
                    if (isBacon)
                        purl = json.optString("drc_link") + "&au_id=" + SpManager.getString(mContext, "Key.AUID") + "&bacon_drc=Y";
                    else {
                        purl = json.optString((TextUtils.isEmpty(json.optString("drcUrl")) ? "purl" : "drcUrl"));
                    }
                    // Shortcut fields arrive URL-encoded and are decoded as UTF-8; for other ads
                    // the site code comes from the sc query parameter of purl.
                    String site_name = isBacon ? URLDecoder.decode(json.optString("site_title"), "UTF-8") : json.optString("site_name");
                    String site_code = isBacon ? URLDecoder.decode(json.optString("site_code"), "UTF-8") : CommonUtils.getParameter(purl, "sc");
                    String increaseViewKey = json.optString("increaseViewKey");

                    // Three background layouts. Index 0 is the base image design. Indexes 1 and 2
                    // are used only for non-shortcut ads without pcode whose two full-screen image
                    // fields have their last dot before position 30; an empty field gives -1 and
                    // counts.
                    int[] layoutId = {R.layout.fennera_interstitial_bg, R.layout.fennera_interstitial_bg2, R.layout.fennera_interstitial_bg3};
                    int index2 = 0;
                    if (!isBacon && TextUtils.isEmpty(pcode) && json.optString("mimg_720_1230").lastIndexOf(".") < 30 && json.optString("mimg_800_1500").lastIndexOf(".") < 30) {//바탕배경, 기본디자인
                        // nextInt(2) + 1 yields 1 or 2, so index 0 is not picked here.
                        index2 = new Random().nextInt(layoutId.length - 1) + 1;//1~(layoutId.length -1)
                    }

                    setContentView(layoutId[index2]);

                    // root_layout, mTagetLayout and btn_layout are looked up by the same ids
                    // whichever of the three layouts was set.
                    root_layout = findViewById(R.id.fullimg_layout);
                    mTagetLayout = (LinearLayout) findViewById(R.id.t_layout);
                    findViewById(R.id.btn_layout).setOnClickListener(this);

                    // Frequency tracking runs only when purl contains adgubun=AT and a site code
                    // is known.
                    if (purl.contains("adgubun=AT") && !TextUtils.isEmpty(site_code)) CommonUtils.setApFrequency(mContext, site_code);

                    // channing  노출
                    if (!TextUtils.isEmpty(increaseViewKey)) Utils.sendAdImpression(mContext, "www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sc + "/VIEW", increaseViewKey, target, 1);

                    // Without pcode the ad is a site ad, drawn in one of the three designs; with
                    // pcode the shopping layout further down is used.
                    if (TextUtils.isEmpty(pcode)) {
                        if (index2 == 0) {
                            // Design 0 hides the light overlay and inflates the plain ad layout,
                            // on a white background set below.
                            findViewById(R.id.fennera_light).setVisibility(View.INVISIBLE);

                            View.inflate(mContext, R.layout.interstitial_fennera_ad_layout, mTagetLayout);
                            ImageView blurImg = (ImageView) mTagetLayout.findViewById(R.id.blur_img);

                            ImageView tImg = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                            TextView tTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                            LinearLayout desc_fennera_layout = (LinearLayout) mTagetLayout.findViewById(R.id.desc_fennera_layout);
                            TextView t_desc = (TextView) mTagetLayout.findViewById(R.id.t_desc);

                            if (root_layout != null) root_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                            tTitle.setText(site_name);

                            String desc = json.optString("desc_web");
                            // The description falls back from desc_web to site_desc1, which is
                            // URL-decoded only for shortcut ads.
                            if (TextUtils.isEmpty(desc)) {
                                if (isBacon) desc = URLDecoder.decode(json.optString("site_desc1"));
                                else desc = json.optString("site_desc1");
                            }

                            t_desc.setText(desc);
                            // Image candidates in priority order: two full-screen sizes, then the
                            // smaller sizes and img. The loop takes the first whose text after the
                            // last dot is jpg, png or gif; an empty string gives an empty suffix
                            // and is skipped.
                            final String[] imgUrls = {json.optString("mimg_720_1230"), json.optString("mimg_800_1500"), json.optString("mimg_640_350"), json.optString("mimg_850_800"), json.optString("mimg_250_250"), json.optString("img")};
                            for (int k = 0; k < imgUrls.length; k++) {
                                String imgWord = imgUrls[k].substring(imgUrls[k].lastIndexOf(".") + 1);
                                if (imgWord.equals("jpg") || imgWord.equals("png") || imgWord.equals("gif")) {
                                    final int pos = k;
                                    // A full-screen image (k 0 or 1) hides the text container and
                                    // fills root_layout with a new ImageView.
                                    if (k < 2) {// 전면 이미지
                                        mTagetLayout.setVisibility(View.GONE);

                                        final ImageView full_img = new ImageView(mContext);
                                        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        full_img.setLayoutParams(p2);
                                        root_layout.addView(full_img);

                                        mImageModule.a(imgUrls[k]).a().a(full_img);
                                    } else {
                                        // For the smaller images, k 2 also shows the description
                                        // block. The image goes into tImg, and a copy with
                                        // BlurTransformation radius 20 into blurImg.
                                        if (k == 2) desc_fennera_layout.setVisibility(View.VISIBLE);

                                        if (blurImg != null) {//blurview 있을때만 처리
                                            mImageModule.a(imgUrls[k]).a().a(tImg);
                                            // Once the blurred copy is in, the first f override
                                            // asks for the same image as a bitmap to size tImg.
                                            // The second override, on failure, widens tImg and
                                            // loads the image into it directly.
                                            mImageModule.a(imgUrls[k]).a(new BlurTransformation(mContext, 20)).f().a().a(blurImg, new f() {
                                                @Override
                                                public void a() {
                                                    mImageModule.a(imgUrls[pos]).a(new d() {
                                                        @Override
                                                        public void a(@NonNull Bitmap bitmap, @NonNull p.d transform) {
                                                            int w = bitmap.getWidth();
                                                            int h = bitmap.getHeight();
                                                            RelativeLayout.LayoutParams channingInnerP = (RelativeLayout.LayoutParams) tImg.getLayoutParams();
                                                            // Landscape bitmaps fill the width, and their height
                                                            // scales by the blur view's width: 800x400 with a
                                                            // 600 px blur view gives a height of 300. Portrait
                                                            // bitmaps fill the height and scale the width the
                                                            // same way.
                                                            if (w > h) {
                                                                channingInnerP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                                channingInnerP.height = (int) (h * ((float) blurImg.getWidth() / w));
                                                            } else {
                                                                channingInnerP.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                                                channingInnerP.width = (int) (w * ((float) blurImg.getHeight() / h));
                                                            }
                                                            tImg.setLayoutParams(channingInnerP);
                                                            tImg.setImageBitmap(bitmap);
                                                        }

                                                        @Override
                                                        public void a(@Nullable Drawable drawable) {
                                                        }

                                                        @Override
                                                        public void a(@NonNull Exception e, @Nullable Drawable drawable) {
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void a(@NonNull Throwable error) {
                                                    RelativeLayout.LayoutParams channingInnerP = (RelativeLayout.LayoutParams) tImg.getLayoutParams();
                                                    channingInnerP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                    tImg.setLayoutParams(channingInnerP);
                                                    mImageModule.a(imgUrls[pos]).a().d().a(tImg);
                                                }
                                            });
                                        }
                                    }
                                    // break keeps only the first usable image.
                                    break;
                                }
                            }

                            // Shortcut ads show the install checkbox, which is set up on a later
                            // post to this thread's looper.
                            if (isBacon) {
                                String finalSite_name = site_name;
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout bacon_bg = (RelativeLayout) findViewById(R.id.bacon_bg);
                                        bacon_bg.setVisibility(View.VISIBLE);

                                        mCheckbox = (CheckBox) findViewById(R.id.bacon_check);
                                        if (mCheckbox != null) {
                                            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                                    // Checking stores the choice, updates mIsBacon at
                                                    // once and records DateManager.getDate() with it.
                                                    SpManager.setBoolean(mContext, "Key.BACON_INTERSTITIAL_CHECKABLE", checked);
                                                    mIsBacon = checked;
                                                    SpManager.setString(mContext, "Key.BACON_CHECKABLE_DATE", DateManager.getDate());
                                                }
                                            });

                                            // Names shorter than six characters go into the label;
                                            // longer or null names get a generic label.
                                            if (finalSite_name != null && finalSite_name.length() < 6) {
                                                mCheckbox.setText(finalSite_name + " 의 바로가기를 설치합니다.");
                                            } else {
                                                mCheckbox.setText("해당 사이트의 바로가기를 설치합니다.");
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Non-shortcut site ads hide the shortcut box.
                                RelativeLayout bacon_bg = (RelativeLayout) findViewById(R.id.bacon_bg);
                                bacon_bg.setVisibility(View.GONE);
                            }
                        } else {
                            // Designs 1 and 2 each inflate their own sub-layout and, below, their
                            // own button drawable.
                            View.inflate(mContext, index2 == 1 ? R.layout.interstitial_fennera_ad_layout2 : R.layout.interstitial_fennera_ad_layout3, mTagetLayout);

                            ImageView type2_Icon = (ImageView) mTagetLayout.findViewById(R.id.logo1_img);
                            ImageView type2_logo2 = (ImageView) mTagetLayout.findViewById(R.id.logo2_img);
                            ImageView tImg = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                            ImageView tImg2 = (ImageView) mTagetLayout.findViewById(R.id.t_btn);
                            TextView tTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                            TextView tDesc = (TextView) mTagetLayout.findViewById(R.id.t_desc);

                            String logo2 = json.optString("logo2");
                            String schon_logo = json.optString("schon_logo");
                            String title = json.optString("pnm");

                            // 바탕배경
                            final String[] imgKind = {"mimg_850_800", "mimg_250_250", "img"};
                            // The background image is the first of mimg_850_800, mimg_250_250 or
                            // img whose suffix is jpg, png or gif.
                            for (int i = 0; i < imgKind.length; i++) {
                                String imgWord = json.optString(imgKind[i]).substring(json.optString(imgKind[i]).lastIndexOf(".") + 1);
                                if (imgWord.equals("jpg") || imgWord.equals("png") || imgWord.equals("gif")) {
                                    mImageModule.a(json.optString(imgKind[i])).a().d().a(tImg);
                                    break;
                                }
                            }

                            if (!TextUtils.isEmpty(logo2)) mImageModule.a(logo2).a(type2_Icon);
                            if (!TextUtils.isEmpty(schon_logo)) mImageModule.a(schon_logo).a(type2_logo2);
                            mImageModule.a(index2 == 1 ? R.drawable.interstitial_click_2 : R.drawable.interstitial_click_3).a(tImg2);

                            String pname = json.optString("desc");
                            // The title prefers desc over pnm; the description prefers site_desc1
                            // over site_desc2.
                            String site_desc_loc = TextUtils.isEmpty(pname) ? title : pname;

                            String site_desc = json.optString("site_desc1");
                            site_desc = TextUtils.isEmpty(site_desc) ? json.optString("site_desc2") : site_desc;

                            tTitle.setText(site_desc_loc);
                            tDesc.setText(site_desc);
                        }
                    } else {
                        // Shopping ad (pcode set): grey background, logo, product name, price and
                        // a square product image.
                        RelativeLayout bacon_bg = (RelativeLayout) findViewById(R.id.bacon_bg);
                        if (bacon_bg != null) bacon_bg.setVisibility(View.GONE);
                        findViewById(R.id.fennera_light).setVisibility(View.VISIBLE);

                        View.inflate(mContext, R.layout.interstitial_sr_layout, mTagetLayout);

                        root_layout.setBackgroundColor(Color.parseColor("#eaeaea"));

                        ImageView logo2 = (ImageView) mTagetLayout.findViewById(R.id.t_logo);

                        ImageView tImg = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                        TextView tTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                        TextView tPrice = (TextView) mTagetLayout.findViewById(R.id.t_price);
                        TextView tTitle1 = (TextView) mTagetLayout.findViewById(R.id.t_title1);   // og태그내용
                        TextView tTitle2 = (TextView) mTagetLayout.findViewById(R.id.t_title2);   // og태그내용
                        final ImageView blurImg = (ImageView) mTagetLayout.findViewById(R.id.blur_img);
                        final RelativeLayout image_layout = (RelativeLayout) mTagetLayout.findViewById(R.id.image_layout);
                        //Logo
                        String logo2_path = json.optString("logo2");
                        if (!TextUtils.isEmpty(logo2_path)) mImageModule.a(logo2_path).a(logo2);

                        String title = json.optString("pnm");
                        String price = json.optString("price");
                        // The product name falls back to site_desc1 when pnm is empty.
                        String pname = TextUtils.isEmpty(title) ? json.optString("site_desc1") : title;
                        tTitle1.setText(json.optString("site_name"));
                        tTitle2.setText(json.optString("site_desc"));

                        // Full-screen popups allow the product name two lines.
                        if (mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                            tTitle.setMaxLines(2);
                        }
                        tTitle.setText(pname);
                        // The price is shown only when present, formatted by
                        // CommonUtils.getCommaNumeric and followed by the fennera_won string.
                        if (!TextUtils.isEmpty(price))
                            tPrice.setText(CommonUtils.getCommaNumeric(price) + mContext.getResources().getString(R.string.fennera_won));


                        final String imgPath = json.optString("img");
                        if (!TextUtils.isEmpty(imgPath)) {
                            // The image area is a square as wide as the window minus its side
                            // margins; a 900 px window with 30 px margins gives 840x840.
                            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) image_layout.getLayoutParams();
                            p2.width = getWindow().getAttributes().width - p2.leftMargin - p2.rightMargin;
                            p2.height = p2.width;
                            image_layout.setLayoutParams(p2);

                            // When the layout has a blur view, the blurred image loads first, and
                            // its success callback starts the sharp bitmap request.
                            if (blurImg != null) {//blurview 있을때만 처리
                                mImageModule.a(imgPath).a(new BlurTransformation(mContext, 20)).f().a().a(blurImg, new f() {
                                    @Override
                                    public void a() {
                                        // isImageLoad is reset before each bitmap request and set
                                        // when the first a override receives a bitmap.
                                        isImageLoad = false;
                                        d bitmapTarget = new d() {
                                            @Override
                                            public void a(@NonNull final Bitmap bitmap, @NonNull p.d transform) {
                                                isImageLoad = true;
                                                tImg.setImageBitmap(bitmap);
                                            }

                                            // If no bitmap has arrived 500 ms after this override
                                            // runs, tImg is loaded directly as a fallback.
                                            @Override
                                            public void a(@Nullable Drawable drawable) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isImageLoad)
                                                            mImageModule.a(imgPath).a().d().a(tImg);
                                                    }
                                                }, 500);
                                            }

                                            @Override
                                            public void a(@NonNull Exception e, @Nullable Drawable drawable) {
                                                mImageModule.a(imgPath).a().d().a(tImg);
                                            }
                                        };
                                        mImageModule.a(imgPath).a(bitmapTarget);
                                    }

                                    @Override
                                    public void a(@NonNull Throwable error) {
                                        mImageModule.a(imgPath).a().d().a(tImg);
                                    }
                                });
                            } else {
                                isImageLoad = false;
                            }

                            // This direct request runs whether or not the blur chain above exists,
                            // so tImg may be filled by both paths.
                            d bitmapTarget = new d() {
                                @Override
                                public void a(@NonNull final Bitmap bitmap, @NonNull p.d transform) {
                                    isImageLoad = true;
                                    tImg.setImageBitmap(bitmap);
                                }

                                // Same 500 ms fallback as in the blur chain, keyed on the shared
                                // isImageLoad field.
                                @Override
                                public void a(@Nullable Drawable drawable) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isImageLoad)
                                                mImageModule.a(imgPath).a().d().a(tImg);
                                        }
                                    }, 500);
                                }

                                @Override
                                public void a(@NonNull Exception e, @Nullable Drawable drawable) {
                                    mImageModule.a(imgPath).a().d().a(tImg);
                                }
                            };
                            mImageModule.a(imgPath).a(bitmapTarget);

                        }
                    }

                    // The mark image, in layouts that have one, hands the policy page address to
                    // Utils.getBrowserPackageName.
                    final ImageView markImg = (ImageView) findViewById(R.id.fennera_mark);
                    if (markImg != null) {
                        markImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getBrowserPackageName(mContext, "https://www.adserver.example/ad/user_policy_info.html");
                            }
                        });
                    }

                    // Copied into final locals so the click listener below can capture them.
                    final String finalPurl = purl;
                    final String finalSelf_url = site_url;
                    final String finalUserId = userId;
                    final boolean finalIsBacon = isBacon;
                    final String finalSite_code = site_code;
                    // A tap anywhere on root_layout reports ADCLICK and passes purl to
                    // Utils.getBrowserPackageName.
                    root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                            Utils.getBrowserPackageName(mContext, finalPurl);

                            // 바로가기 설치에 체크한 경우 5초 후 설치 정보 전송
                            if (finalIsBacon && mCheckbox != null && mCheckbox.isChecked() && !isbaconInstalled) {
                                // With the install box checked, the install report goes out 5,000
                                // ms after the tap, and only if a shortcut s value is stored.
                                // isbaconInstalled then blocks repeat reports for this ad.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String sValue = SpManager.getString(mContext, "Key.FENNERA_MEDIA_BACON_S_VALUE");
                                        if (TextUtils.isEmpty(sValue)) return;

                                        String baconUrl = "www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/BACON";
                                        Utils.getBaconInfo(mContext, baconUrl, Url.DOMAIN_PROTOCOL + "www.adserver.example/api/bacon/sdkLog/", finalSelf_url, finalUserId, finalSite_code);
                                        isbaconInstalled = true;
                                    }
                                }, 5000);
                            }
                        }
                    });
                }
                //Video 광고 UI 구현

                else {
                    // Video ad: an ad_type containing 600 selects the 600 layout, which has no
                    // progress bar; the other video layout shows the lower WebView's load
                    // progress.
                    String adType = URLDecoder.decode(adData.optString("ad_type"), "UTF-8");
                    if (!TextUtils.isEmpty(adType) && adType.contains("600")) {
                        setContentView(R.layout.interstitial_video_600_layout);
                    } else {
                        setContentView(R.layout.interstitial_video_layout);
                        mProgressBar = (ProgressBar) findViewById(R.id.pb);
                    }

                    findViewById(R.id.btn_layout).setOnClickListener(this);

                    // webView is the lower page that loads drcUrl after the top HTML finishes; the
                    // layout may lack it, hence the null checks below.
                    WebView webView = (WebView) findViewById(R.id.web_view);
                    mTopWebView = (WebView) findViewById(R.id.top_web_view);

                    mVideoview = (VideoView) findViewById(R.id.t_video);
                    mSkipView = (TextView) findViewById(R.id.skip_tv);

                    setVideoEvent();

                    // All video fields arrive URL-encoded and are decoded as UTF-8.
                    final String drcUrl = URLDecoder.decode(adData.optString("drcUrl"), "UTF-8");
                    mCurl = URLDecoder.decode(adData.optString("cUrl"), "UTF-8");
                    play_url = URLDecoder.decode(adData.optString("play_url"), "UTF-8");
                    boolean isAnimation = adData.optBoolean("animation");

                    // 플레이 URL 정상적일 때
                    if (!TextUtils.isEmpty(play_url) && !isAnimation) {
                        // Swaps one fixed URL prefix for another before the URI is set; URLs
                        // without that prefix pass through unchanged.
                        play_url = play_url.replace("http://play.wecandeo.com/video/v/?key", "http://api.wecandeo.com/video?k");
                        // Setting the URI on a later post starts preparation, which ends in
                        // onPrepared starting playback and the skip countdown.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mVideoview.setVideoURI(Uri.parse(play_url));
                            }
                        });
                    } else {
                        // With no video, the top WebView takes the whole area at once and the
                        // VideoView is hidden.
                        setFullSize();

                        mVideoview.setVisibility(View.GONE);
                    }

                    // The top WebView renders the ad HTML with JavaScript and DOM storage on,
                    // fitted to the view width.
                    WebSettings websettings = mTopWebView.getSettings();
                    websettings.setBuiltInZoomControls(false);
                    websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    websettings.setUseWideViewPort(true);
                    websettings.setLoadWithOverviewMode(true);
                    websettings.setSaveFormData(true);
                    websettings.setJavaScriptEnabled(true);
                    websettings.setDomStorageEnabled(true);

                    DialogWebChromeClient chromClient = new DialogWebChromeClient();
                    mTopWebView.setWebChromeClient(chromClient);
                    // 웹뷰의 이벤트를 처리
                    mTopWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);

                            // Each page finish in the top WebView triggers loading drcUrl into the
                            // lower one.
                            if (webView != null) webView.loadUrl(drcUrl);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);

                            // Adds au_id when it is missing, choosing & or ? by whether a query
                            // exists: page?x=1 becomes page?x=1&au_id=…, and page becomes
                            // page?au_id=…. The result goes to Utils.getBrowserPackageName, and
                            // returning true keeps the WebView from navigating.
                            if (!url.contains("au_id=")) uri = Uri.parse(url.contains("?") ? url + "&au_id=" + SpManager.getString(mContext, "Key.AUID") : url + "?au_id=" + SpManager.getString(mContext, "Key.AUID"));
                            intent.setData(uri);

                            // webview url을 처리하는 부분
                            Utils.getBrowserPackageName(mContext, uri.toString());
                            return true;
                        }
                    });
                    mTopWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    String html;

                    // Animation ads ignore the html field and show a fixed player iframe filling
                    // the view; other ads render the decoded html field.
                    if (isAnimation) html = "<iframe name=\"elpPlayer\" id=\"elpPlayer\" style=\"position: relative; margin: 0px auto; display: block;\" src=\"http://www.adserver.example/servlet/adPlayLinkBanner?s=17646&elpAdView=true\" marginheight=\"0\" marginwidth=\"0\" scrolling=\"no\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>\n";
                    else html = URLDecoder.decode(adData.optString("html"), "UTF-8");
                    final String finalHtml = html;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Loads with a null base URL and about:blank as the history URL;
                                // any exception is ignored.
                                mTopWebView.loadDataWithBaseURL(null, finalHtml, "text/html", "utf-8", "about:blank");
                            } catch (Exception ignored) {
                            }
                        }
                    });

                    // Consuming every touch keeps taps on the video from reaching the player or
                    // the views beneath it.
                    mVideoview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    if (webView != null) {
                        webView.setWebViewClient(new WebViewClient() {
                            public void onPageFinished(WebView view, String url) {
                            }

                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                // The progress bar appears when a page starts and hides once
                                // progress reaches 100.
                                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);

                            }
                        });
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebChromeClient(new WebChromeClient() {
                            public void onProgressChanged(WebView view, int progress) {
                                if (mProgressBar != null) mProgressBar.setProgress(progress);
                                if (progress == 100 && mProgressBar != null)
                                    mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the screen receiver each time the window attaches; onDetachedFromWindow
     * unregisters it, so the two stay paired.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(scrOnReceiver, filter);
    }

    /**
     * Back always reports onClosed, even when the dialog was not showing, unlike close().
     */
    @Override
    public void onBackPressed() {
        try {
            if (isShowing()) dismiss();
            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close button: reports CLOSE, then onClosed, empties both containers, re-attaches the video
     * listeners if a video is visible, then dismisses.
     */
    @Override
    public void onClick(View v) {
        // 닫기
        if (v.getId() == R.id.btn_layout) {
            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
                mInterstitialAdCallback.onClosed();
            }

            if (mTagetLayout != null) mTagetLayout.removeAllViews();
            if (root_layout != null) root_layout.removeAllViews();

            if (mVideoview != null && mVideoview.getVisibility() == View.VISIBLE) setVideoEvent();

            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(scrOnReceiver);
    }

    /**
     * Declared after the constructors, but its initializer runs before any constructor body.
     */
    private iFenneraInterstitialAdCallback mInterstitialAdCallback = null;

    public void setAdListener(iFenneraInterstitialAdCallback callback) {
        this.mInterstitialAdCallback = callback;
    }

    /**
     * Stores the limit for the next fetch and returns this for chaining.
     */
    public InterstitialDialog setImageSizeLimit(int size) {
        mImageLimit = size;
        return this;
    }

    /**
     * FULL only sets isFull, which is applied at build(). SHORTCUT is also written to preferences,
     * where setBacon reads it. mAdType always takes the new name, which chooses the layout in
     * updateUI.
     */
    public InterstitialDialog setType(Key.INTERSTITIAL_TYPE type) {
        if (type == Key.INTERSTITIAL_TYPE.FULL) isFull = true;
        else if (type == Key.INTERSTITIAL_TYPE.SHORTCUT) SpManager.setString(mContext, "Key.INTERSTITIAL_POPUP_TYPE", type.toString());
        mAdType = type.toString();
        return this;
    }

    /**
     * The unit id set here takes precedence over the stored fallback in loadAd; returns this for
     * chaining.
     */
    public InterstitialDialog setUnitId(String unitId) {
        this.mInterstitialSiteCode = unitId;
        return this;
    }

    /**
     * Prefers a loaded mediation adapter: its show runs on a 10 ms post, while onOpened is
     * reported at once. Otherwise it applies the stored cancelable flag and renders a random
     * shortcut ad when enabled, or else the cached JSON, which is cleared before rendering so it
     * is used once. With nothing cached it reports that a load is needed first.
     */
    @Override
    public void show() {
        if (mInterstitialAdapter != null && mInterstitialAdapter.isAdLoad()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A false result from the adapter's show is reported as No fill.
                    if (!mInterstitialAdapter.show()) if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                }
            }, 10);
            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onOpened();
        } else {
            setCancelable(SpManager.getBoolean(mContext, "Key.INTERSTITIAL_CANCELABLE"));

            if (mIsBacon && SpManager.getBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE")) {
                String baconData = SpManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
                // An empty shortcut list returns without any callback.
                if (TextUtils.isEmpty(baconData)) return;

                baconData = Utils.getRandomBacon(baconData);
                if (!TextUtils.isEmpty(baconData)) {
                    isbaconInstalled = false;
                    try {
                        updateUI(new JSONObject(baconData), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            final String cacheData = SpManager.getString(mContext, "Key.INTERSTITIAL_CACHE_DATA");
            if (!TextUtils.isEmpty(cacheData)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
                            updateUI(new JSONObject(cacheData), false);
                        } catch (JSONException e) {
                            if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, e.toString());
                        }
                    }
                });
            } else {
                if (mInterstitialAdCallback != null) mInterstitialAdCallback.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
            }
        }
    }

    /**
     * Chrome client for the top video WebView: new-window requests are redirected to their link,
     * progress and title go to the host Activity, and location requests are denied.
     */
    private class DialogWebChromeClient extends WebChromeClient {
        private View loadingView;

        /**
         * Asks the WebView for the focused link's href through a Message, appends au_id when
         * missing and hands the result to Utils.getBrowserPackageName. It returns true without
         * creating a WebView, and errors are printed and ignored.
         */
        @Override
        public boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            String url = "";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Message hrefMsg = webview.getHandler().obtainMessage();
                webview.requestFocusNodeHref(hrefMsg);
                url = hrefMsg.getData().getString("url");
                Uri test = Uri.parse(url);
                if (!url.contains("au_id=")) test = Uri.parse(url.contains("?") ? url + "&au_id=" + SpManager.getString(mContext, "Key.AUID") : url + "?au_id=" + SpManager.getString(mContext, "Key.AUID"));
                intent.setData(test);
                Utils.getBrowserPackageName(mContext, test.toString());
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            return true;
        }

        /**
         * Window progress runs from 0 to 10000, so WebView progress 50 maps to 5000; this cast
         * needs mContext to be an Activity.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            ((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
        }

        /**
         * Copies the page title to the host Activity, again relying on mContext being an Activity.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) mContext).setTitle(title);
        }

        /**
         * Denies location access for every origin and asks not to remember the answer.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, false, false);
        }

        /**
         * Inflated on first request and reused after that.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (loadingView == null)
                loadingView = LayoutInflater.from(mContext).inflate(R.layout.video_loading_progress, null);

            return loadingView;
        }

        /**
         * Left empty, so full-screen custom views requested by the page are not displayed.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    }

    // 스크린 온/오프 수신기
    BroadcastReceiver scrOnReceiver = new BroadcastReceiver() {
        // Screen off pauses a playing video, stops the countdown and sets the label to " Skip ",
        // so skipping is allowed at once after wake. Screen on resumes only a video whose position
        // is past 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (mVideoview != null && mVideoview.isPlaying()) {
                    mVideoview.pause();
                    mHandler.removeCallbacksAndMessages(null);
                    mSkipView.setText(" Skip ");
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) && mVideoview != null && mVideoview.getCurrentPosition() > 0) {
                mVideoview.start();
            }
        }
    };
}
