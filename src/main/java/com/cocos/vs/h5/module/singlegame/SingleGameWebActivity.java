/*
 * Hosts one single-player HTML game in a WebView and acts as the native side of its JavaScript
 * bridge. The page sends commands through prompt() messages, which interpretingData dispatches
 * (init, quit, orientation, loading, pay, ads); native results go back through CallJSMethod as
 * GameSDK.nativeCallback(cmd, json) calls. The activity lifecycle drives the game's pause/resume
 * and audio notices through the lifecycleStatus field, and also drives audio focus and volume
 * handling. Ad creation, display and failure callbacks arrive through IAdResult, walk fallback
 * lists of ad positions and are reported to statistics. The game is torn down in destroyGame,
 * which onStop calls once the activity is finishing.
 */
package com.cocos.vs.h5.module.singlegame;

import app.gamehost.GamePresenter;
import app.audio.VolumeMonitor;
import app.text.event.TextEventHub;
import app.config.AppManager;
import app.config2.ConfigProperties;
import app.json.AudioJsonUtils;
import app.dialog.CustomDialog;
import app.util.AppSettings;
import app.util.AudioContextWrapper;
import app.util.DeviceIdUtil;
import app.util.DeviceUtils;
import app.util.GameLog;
import app.util.GameNavigator;
import app.util.JsonUtils;
import app.util.NetworkUtils;
import app.util.OrientationHelper;
import app.util.ToastHelper;
import app.util.VolumeController;

import app.log.Logger2;
import app.util.NavigationBarUtils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.AdParams;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.SingleGameInitInfo;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.cpgame.PayReq;
import com.cocos.vs.core.widget.FloatButton;
import com.cocos.vs.core.widget.giftview.GameCoreView;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameItem;
import com.cocos.vs.core.widget.recommendgame.RecommendButton;
import com.cocos.vs.core.widget.webview.RepluginWebView;
import com.cocos.vs.interfacecore.ad.AdConstant;
import com.cocos.vs.interfacecore.ad.IAdResult;
import com.cocos.vs.interfacefactory.FactoryManage;
import com.cocos.vs.platform.PointsDeduction;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：单机游戏WebActivity,加载游戏
 */
public class SingleGameWebActivity extends BaseMVPActivity<GamePresenter> implements IGameView, VolumeMonitor.VolumeListener
        , IAdResult {
    /**
     * Log tag used by the reflection helpers and the audio focus logging.
     */
    public static final String TAG = "SingleGameWebActivity";


    /**
     * Parent of the game WebView; createBannerAd also passes it to the ad factory as the banner
     * container.
     */
    public FrameLayout mFrame;
    public RepluginWebView webView;
    public FloatButton floatScanView;
    public CustomDialog quitGameDialog;

    /**
     * Game id from the launch intent; 0 when the extra is absent, and record-played is then
     * skipped.
     */
    public int mGameId;

    public String gameUrl;
    /**
     * Set only by the hideLoadProgress command; while false, reTryLoad reloads gameUrl and the
     * network receiver shows the error screen on disconnect.
     */
    public boolean loadSuccess;

    public VolumeMonitor mVolumeChangeObserver;
    public NetworkChangeReceiver networkChangeReceiver;
    public GameCoreView vGameCoreView;
    /**
     * True after the game asked for landscape (orientation 0); startOtherGame reads it to decide
     * whether to switch back to portrait before launching another game.
     */
    public boolean isLandscape = false;
    /**
     * Game lifecycle as told to JavaScript: 0 before the game's init command, 1 after onResume was
     * sent, 2 after onPause was sent; the values only move 0→1, 1→2 and 2→1.
     */
    public int lifecycleStatus = 0;
    public RelativeLayout mLayoutRoot;

    public MoreGameItem.GameStartListener iMoreStartGame;

    public GameCoreView.GiftStateListener iUpdateGiftState;
    public RelativeLayout gameLoading;

    public RecommendButton recommendGame;
    public RecommendButton.SpreadGameClickListener iSpreadGameClick;
    public boolean isShowTestAd;
    public String gameVersion;
    public String mGameMD5;
    /**
     * Maps the game's own ad id (the "adId" JSON field) to the platform ad id from the create
     * command, so statistics can report both.
     */
    public Map<String, String> adIdCache;
    public ImageView ivCloseGame;
    public LinearLayout llCloseGame;

    /**
     * Set when the game sends init; the application-wide lifecycle callbacks push it forward by
     * each period spent stopped.
     */
    public long gameStartTime = 0;
    /**
     * Time of the most recent onActivityStopped seen by the lifecycle callbacks; 0 until the first
     * stop.
     */
    public long offLineTime = 0;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;


    /**
     * The request code is put in the intent extras and also passed to startActivityForResult, so
     * the started activity can read the value its caller will receive back.
     */
    public static void toSingleGameWebActivity(Activity context, String gameUrl, int gameId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("gameUrl", gameUrl);
        bundle.putInt("gameId", gameId);
        Intent intent = new Intent(context, SingleGameWebActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Every context lookup made through this activity goes through the wrapper returned by
     * AudioContextWrapper.wrap.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(AudioContextWrapper.wrap(context));
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_h5_activity_web;
    }

    @Override
    public void showLoading() {
        showLoading(true, true);
    }

    @Override
    public void dismissLoading() {
        showLoading(false, false);
    }

    /**
     * Binds the layout views; initLayoutForNonNormalUI needs mLayoutRoot, so it runs only after
     * the lookups. The close-button branch compares two fixed strings.
     */
    @Override
    public void bindView() {
        mLayoutRoot = findViewById(R.id.rv_root);
        gameLoading = findViewById(R.id.rl_game_loading);
        floatScanView = findViewById(R.id.fsv_back);
        mFrame = (FrameLayout) findViewById(R.id.web_parent);
        vGameCoreView = (GameCoreView) findViewById(R.id.v_game_core_view);
        recommendGame = (RecommendButton) findViewById(R.id.recommend_game);
        ivCloseGame = findViewById(R.id.iv_close_game);
        llCloseGame = findViewById(R.id.iv_close_game2);
        initLayoutForNonNormalUI();
        if (TextUtils.equals("ogq", "partner")) {
            llCloseGame.setVisibility(View.VISIBLE);
            floatScanView.setVisibility(View.INVISIBLE);
            llCloseGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAndJump();
                }
            });
        }
    }

    /**
     * initView must run before initData, because initData calls webView.loadUrl and configures
     * vGameCoreView listeners that initView prepares.
     */
    @Override
    public void init() {
        hideVirtualButton(true);
        isShowTestAd = HostInfoCache.isTestAd();
        initView();
        initData();
    }

    /**
     * A retry only reloads the page while the game has not yet reported hideLoadProgress; with no
     * network it only shows a toast.
     */
    @Override
    public void reTryLoad() {
        super.reTryLoad();
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading(false, false);
            showNetError(false);
            if (!loadSuccess) {
                webView.loadUrl(gameUrl);
            }
        } else {
            showToast(getString(R.string.vs_network_error));
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Reacts to connectivity broadcasts (registered in initData); it shows the network error
     * screen only while the game is still loading and the network is gone.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!loadSuccess && !NetworkUtils.isNetworkAvailable()) {
                setNetErrorText(R.string.vs_network_error);
                showNetError(true);
                showLoading(false, false);
                Logger2.setTag("SocketStatus");
                Logger2.debug(" net work disconnection ");
            }
        }
    }

    @Override
    public void onResume() {
        hideVirtualButton(true);
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Resume is reported to the game only when it had been paused (state 2), so a first
        // onResume before the game's init command sends nothing.
        if (lifecycleStatus == 2) {
            CallJSMethod("onResume", AudioJsonUtils.emptyJsonObject());
            CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
            lifecycleStatus = 1;
        }
        // mVolumeChangeObserver is created in initView, so init must have run before the first
        // onResume.
        mVolumeChangeObserver.register();
        // With voice enabled and focus granted, VolumeController's save and mute run in that
        // order; onStop calls unmute. A delayed or failed focus request skips both.
        if (AppSettings.isVoiceOn()) {
            int result = requestTheAudioFocus();
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                VolumeController.saveVolume(getApplicationContext(), true);
                VolumeController.mute(getApplicationContext());
            }
        }
        FactoryManage.getInstance().getStatisticsFactory().onResume(this);
    }

    /**
     * Mirror of onResume: the WebView is paused, the game is told to pause and disable audio,
     * focus is released and the volume monitor unregistered.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Only a running game (state 1) is told to pause, so repeated pauses or a pause before
        // init send nothing.
        if (lifecycleStatus == 1) {
            CallJSMethod("onPause", AudioJsonUtils.emptyJson());
            CallJSMethod("onAudio", AudioJsonUtils.disabledAudioJson());
            lifecycleStatus = 2;
        }
        releaseTheAudioFocus(mAudioFocusChangeListener);
        mVolumeChangeObserver.unregister();
        FactoryManage.getInstance().getStatisticsFactory().onPause(this);
    }

    /**
     * Unmute runs on every stop, pairing with the mute done in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Teardown happens only when the activity is finishing, not when it is merely hidden
        // behind another screen.
        if (isFinishing()) {
            destroyGame();
        }
        VolumeController.unmute(getApplicationContext());
    }

    @Override
    public GamePresenter getPresenter() {
        return new GamePresenter(SingleGameWebActivity.this, this);
    }

    /**
     * Registers the network receiver, reads the launch extras, starts the page load and wires the
     * gift panel and recommendation listeners.
     */
    public void initData() {
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);

        // Without extras nothing loads, no game is recorded and the ad factory is not initialised;
        // the view listeners below are still set up with mGameId 0.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            gameUrl = intent.getStringExtra("gameUrl");
            mGameId = intent.getIntExtra("gameId", 0);
            // The page loads only when the game cache knows this id; otherwise no load is started
            // and the loading screen is left as it was.
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(mGameId);
            if (gameInfo != null) {
                gameVersion = gameInfo.getGameVer();
                mGameMD5 = gameInfo.getGameValidate();
                Log.i("WEBURL", "unbattlegame url is --->  " + gameUrl);
                if (NetworkUtils.isNetworkAvailable()) {
                    showLoading(true, false);
                    webView.loadUrl(gameUrl);
                } else {
                    setNetErrorText(R.string.vs_network_error);
                    showNetError(true);
                }
            }

            // Both launches from the gift panel's "more games" list and from the recommend button
            // go through startOtherGame.
            if (mGameId != 0) {
                presenter.RecordPlayedGame(mGameId);
            }
            FactoryManage.getInstance().getAdFactory().init(this);
            FactoryManage.getInstance().getAdFactory().setLoadAdResult(this);
        }
        iMoreStartGame = new MoreGameItem.GameStartListener() {
            @Override
            public void startGame(int gameId) {
                startOtherGame(gameId);
            }
        };
        iUpdateGiftState = new GameCoreView.GiftStateListener() {
            @Override
            public void updateGiftState(boolean isHaveGiftPackage) {
                floatScanView.setIsHaveGiftPackage(isHaveGiftPackage);
            }
        };
        // The gift panel gets the fragment manager, game id and both listeners; gift state changes
        // update the floating button's badge.
        vGameCoreView.setup(getSupportFragmentManager(), mGameId, iUpdateGiftState, iMoreStartGame);
        FactoryManage.getInstance().getStatisticsFactory().gameInit(this, String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()), String.valueOf(mGameId));
        iSpreadGameClick = new RecommendButton.SpreadGameClickListener() {
            @Override
            public void spreadGameClick(int gameId) {
                startOtherGame(gameId);
            }
        };
        recommendGame.setSpreadGameClick(iSpreadGameClick);
    }

    /**
     * Creates the game WebView in code (with the application context) and configures settings,
     * page clients, volume monitoring, overlay listeners and lifecycle timing.
     */
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OrientationHelper.setupImmersive(this);
        // The WebView is built with the application context rather than the activity and added to
        // mFrame; destroyGame removes and destroys it.
        webView = new RepluginWebView(getApplicationContext());

        mFrame.addView(webView);

        // JavaScript and DOM storage are required by the game; file and content access let local
        // game files load, while universal access from file URLs stays off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        Log.i("AGENT", "ua" + "  " + ua);
        // A fixed marker is appended to the default user agent so the game page can detect it runs
        // inside this host.
        ua = ua + " cocosplay/1.2.04031";
        webSettings.setUserAgentString(ua);
        Log.i("AGENT", "ua" + "  " + webSettings.getUserAgentString());
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    if (url.startsWith("file:///")) {
                        String filePath = Uri.parse(url).getPath();
                        String fileName = AudioJsonUtils.getFileName(filePath);
                        String type = ConfigProperties.getProperty(fileName);
                        if (type != null) {
                            Log.i("Intercept", "shouldInterceptRequest  file name= " + fileName + " mimeType= " + type);
                            FileInputStream fis = new FileInputStream(filePath);
                            return new WebResourceResponse(type, "UTF-8", fis);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }

            // URLs with the listed payment and messaging app schemes, or containing "tenpay",
            // return true, which cancels the navigation in the WebView without opening them
            // elsewhere; all other URLs load inside the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin") || url.startsWith("wechat") || url.contains("tenpay") || url.startsWith("mqqapi") || url.startsWith("mqqwpa") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    Log.i("OverrideUrl", "url is %s ." + url);
                    return true;
                }
                return false;

            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Uri uri = Uri.parse(message);
                if ("js".equals(uri.getScheme())) {
                    if ("callNative".equals(uri.getAuthority())) {
                        String cmd = uri.getQueryParameter("cmd");
                        String param = uri.getQueryParameter("param");
                        String deMsg = "JS call Native cmd = " + cmd + " param= " + param;
                        Log.i("JS->NATIVE", deMsg);
                        // Commands run only when the calling page has the same scheme, host and
                        // port as gameUrl; other pages still get the confirm below but nothing is
                        // executed.
                        if (isGameOrigin(url)) {
                            interpretingData(cmd, param);
                        }
                        if (DeviceUtils.isToolsApp() || DeviceUtils.isCheckApp()) {
                            GameLog.log("JS->NATIVE", "message -> " + deMsg);
                        }
                        // Confirming the prompt returns control to the waiting JavaScript call;
                        // the text is what the prompt() call returns there.
                        result.confirm("JS call Native method succeful ~~~");
                    }
                    // Any message with the js scheme is consumed here, so no native prompt dialog
                    // is shown for it.
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Alert text is copied to the game log only in the tools app with log level 2; the
            // default dialog handling still runs.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (DeviceUtils.isToolsApp() && AppSettings.getLogInfo() == 2) {
                    Log.i("JsAlert", message);
                    GameLog.log("JsAlert ", " JsAlert message ->  " + message);
                }
                return super.onJsAlert(view, url, message, result);
            }

            // Console output always goes to logcat; in the tools app with log level 1 it is also
            // written with the URL-decoded source and line number.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("Console", " console message = " + consoleMessage.message());
                if (DeviceUtils.isToolsApp() && AppSettings.getLogInfo() == 1) {
                    try {
                        consoleMessage.sourceId();
                        String url = URLDecoder.decode(consoleMessage.sourceId(), "UTF-8");
                        GameLog.log("Console ", " method ->  " + consoleMessage.message() + " at " + url + " line: " + consoleMessage.lineNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // The volume monitor reports changes through onVolumeChanged; it is registered in onResume
        // and unregistered in onPause.
        mVolumeChangeObserver = new VolumeMonitor(getApplicationContext());
        mVolumeChangeObserver.setVolumeListener(this);
        mVolumeChangeObserver.getVolume();
        // Tapping the floating button opens the gift panel and reloads its contents.
        floatScanView.setFloatScanClick(new FloatButton.FloatScanClickListener() {
            @Override
            public void floatScanClick() {
                vGameCoreView.setVisibility(View.VISIBLE);
                vGameCoreView.reload();
            }
        });
        // The gift panel's close button hides it and resets its indicator.
        vGameCoreView.setIGiftViewClick(new GameCoreView.GiftViewListener() {
            @Override
            public void closeViewClick() {
                vGameCoreView.setVisibility(View.GONE);
                vGameCoreView.resetIndicator();
            }
            @Override
            public void quitGameClick() {
                // In the tools or check app, quitting logs out and finishes directly; in other
                // builds closeAndJump also handles debouncing and the return to the main screen.
                if (DeviceUtils.isToolsApp() || DeviceUtils.isCheckApp()) {
                    FactoryManage.getInstance().getStatisticsFactory().gameLogout(SingleGameWebActivity.this, String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
                    finish();
                } else {
                    closeAndJump();

                }
            }
        });
        floatScanView.refresh();
        adIdCache = new HashMap<>();
        // An empty click listener makes the loading overlay clickable, so taps on it are consumed
        // and do not reach the game underneath.
        gameLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Registered on the Application, these callbacks fire for every activity of the app, not
        // only this one, and are removed in destroyGame.
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Shifts the start time forward by the time spent stopped, so time away is left
                // out. Example: start 1000, stop 5000, start again 8000 gives gameStartTime 1000 +
                // (8000 − 5000) = 4000.
                if (gameStartTime != 0 && offLineTime != 0) {
                    gameStartTime = gameStartTime + (System.currentTimeMillis() - offLineTime);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            // Records when any activity of the app stops; the next start uses it to adjust
            // gameStartTime.
            @Override
            public void onActivityStopped(Activity activity) {
                offLineTime = System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);

    }

    /**
     * After a configuration change, the multi-window padding and navigation-bar margins are
     * recalculated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayoutForNonNormalUI();
        updateViewOnConfigChanged();
    }

    /**
     * Leaving multi-window mode removes the side padding added by initLayoutForNonNormalUI.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (!isInMultiWindowMode) {
            recoverLayoutForNonNormalUI();
        }
    }

    /**
     * In multi-window mode, pads the root so the remaining width fits a 9:16 portrait area,
     * measuring once after the next layout pass.
     */
    private void initLayoutForNonNormalUI() {
        if (mLayoutRoot != null && DeviceUtils.isInMultiWindow(this)) {
            // web responsive layout
            mLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    // Example: width 1080 and height 1200 give 1200 × 9/16 = 675, delta 405, so
                    // each side gets 202 pixels of padding; a window narrower than 9:16 gets no
                    // padding.
                    float screenRate = 1.0f * 9 / 16;
                    float delta = screenWidth - screenHeight * screenRate;
                    if (delta > 0) {
                        if (mLayoutRoot != null) {
                            mLayoutRoot.setPadding((int) (delta / 2), 0, (int) (delta / 2), 0);
                        }
                    }

                    // The listener removes itself, so the padding is computed once per call rather
                    // than on every layout.
                    mLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }
    }

    /**
     * Matches two URLs by scheme, host and port only, so any path on the game's origin passes.
     * getPort returns -1 when no port is written, so an explicit default port does not match an
     * implied one.
     */
    private boolean isGameOrigin(String url) {
        if (url == null || gameUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri game = Uri.parse(gameUrl);
        return TextUtils.equals(page.getScheme(), game.getScheme())
                && TextUtils.equals(page.getHost(), game.getHost())
                && page.getPort() == game.getPort();
    }

    /**
     * Clears all root padding.
     */
    private void recoverLayoutForNonNormalUI() {
        if (mLayoutRoot != null) {
            mLayoutRoot.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Sets immersive system UI flags on the decor view, read and applied through reflection. Hide
     * navigation and immersive sticky are always included; with isHide the layout-stable,
     * layout-fullscreen and fullscreen flags are added.
     */
    public void hideVirtualButton(boolean isHide) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<Integer> systemUiFlags = new ArrayList<>();
            systemUiFlags.add(getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION"));
            systemUiFlags.add(getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY"));
            if (isHide) {
                systemUiFlags.add(getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION"));
                systemUiFlags.add(getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN"));
                systemUiFlags.add(getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE"));
                systemUiFlags.add(getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN"));
            }

            // Constants that could not be read come back null and are skipped, so the result is
            // the OR of only the flags found.
            int flag = 0;
            for (Integer f : systemUiFlags) {
                if (null != f) {
                    flag = flag | f;
                }
            }

            // setSystemUiVisibility is called reflectively with the combined int; failures are
            // only logged.
            invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{int.class}, new Object[]{flag});
        }
    }

    /**
     * Reads a static field by name from the given class; logs and returns null when the field is
     * missing or unreadable. The cast to T is unchecked.
     */
    private <T> T getConstantValue(Class cls, String filedName) {
        T ret = null;
        try {
            Field field = cls.getDeclaredField(filedName);
            // Passing null as the target works only because the requested fields are static.
            ret = (T) field.get(null);

        } catch (NoSuchFieldException e) {
            Log.e(TAG, "can not find " + filedName + " in " + cls.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, filedName + " is not accessable");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments error when get " + filedName);
        } catch (Exception e) {
            Log.e(TAG, "can not get constant" + filedName);
        }

        return ret;

    }

    /**
     * Calls a public method found by name and parameter types, including inherited ones, on the
     * object's runtime class. It returns the result or null on any reflection failure, and an
     * exception thrown inside the method is only logged.
     */
    private <T> T invokeInstanceMethod(Object object, String methodName, Class[] parameterTypes, Object[] parameterValues) {

        T ret = null;

        Class classType = object.getClass();

        try {
            Method method = classType.getMethod(methodName, parameterTypes);
            ret = (T) method.invoke(object, parameterValues);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "can not find " + methodName + " in " + classType.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, methodName + " is not accessible");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments are error when invoking " + methodName);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "an exception was thrown by the invoked method when invoking " + methodName);
        }

        return ret;
    }

    /**
     * Leaves the game: rapid repeat taps are ignored by isFastClick; otherwise the logout
     * statistic is sent and the activity finishes.
     */
    public void closeAndJump() {
        if (!DeviceUtils.isFastClick()) {
            // Opens the main screen only when the host cache's isShow is false and the two fixed
            // strings differ.
            if (!HostInfoCache.getInstance().isShow() && !TextUtils.equals("ogq", "partner")) {
                GameNavigator.openMain(this);
            }
            FactoryManage.getInstance().getStatisticsFactory().gameLogout(this, String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
            finish();
        }
    }

    /**
     * Starts a different game from inside this one; choosing the running game only shows a toast.
     */
    private void startOtherGame(int gameId) {
        if (mGameId == gameId) {
            ToastHelper.showResource(R.string.vs_game_running);
        } else {
            // Going from landscape to a game whose mode is 1 switches to portrait before launching
            // it.
            if (isLandscape && GameInfoCache.getInstance().getGameInfo(gameId).getGameMode() == 1) {
                OrientationHelper.setPortrait(this);
            }
            FactoryManage.getInstance().getStatisticsFactory().gameToGameLogout();
            GameNavigator.openGame(this, gameId, GameInfoCache.getInstance().getGameInfo(gameId).getGameMode(), GameInfoCache.getInstance().getGameInfo(gameId).getGameType());
            finish();
        }

    }

    /**
     * Tries to pay for a rewarded video with points: success reports the video as shown to the
     * game, and failure mutes the game and shows the real video ad.
     */
    public void pointsDeduction(String adId) {
        PointsDeduction.startDeduction(new PointsDeduction.PointsDeductionCallBack() {
            @Override
            public void onSuccess() {
                Log.i("PointsDeduction", "积分扣除成功，回调游戏");
                showAdSuccess(AdConstant.AD_VIDEO, adId);
            }

            @Override
            public void onFailed(String message) {
                Log.i("PointsDeduction", "扣除积分失败,展示激励视频");
                CallJSMethod("onAudio", AudioJsonUtils.disabledAudioJson());
                FactoryManage.getInstance().getAdFactory().showAd(AdConstant.AD_VIDEO, adId);
            }
        });
    }

    /**
     * Dispatches one bridge command; param is parsed as JSON only when non-empty, otherwise
     * jsonObject stays null. Any exception, including invalid JSON or a null cmd (a switch on a
     * null String throws), is logged and ignored.
     */
    public void interpretingData(final String cmd, String param) {
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(param)) {
                jsonObject = new JSONObject(param);
            }
            switch (cmd) {
                // Sends the user profile to the game with error 0. On the first init only, the
                // game is also told to resume with full audio and moves to state 1. The start time
                // is then recorded, loading hidden and recommendations started.
                case "init":
                    SingleGameInitInfo initInfo = new SingleGameInitInfo();
                    LoginBean loginBean = UserInfoCache.getInstance().getUserInfo();
                    initInfo.setUserId(loginBean.getUserId());
                    initInfo.setError(0);
                    initInfo.setNickName(loginBean.getNickName());
                    initInfo.setLocation(loginBean.getAddress());
                    initInfo.setHeadUrl(loginBean.getPhotoUrl());
                    initInfo.setSex(loginBean.getSex());
                    String dataJson = AppManager.getGson().toJson(initInfo);
                    CallJSMethod("onInit", dataJson);
                    if (lifecycleStatus == 0) {
                        lifecycleStatus = 1;
                        CallJSMethod("onResume", AudioJsonUtils.emptyJsonObject());
                        CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
                    }
                    gameStartTime = System.currentTimeMillis();
                    showLoading(false, false);
                    recommendGame.start(this, mGameId);
                    break;
                case "quit":
                    FactoryManage.getInstance().getStatisticsFactory().gameLogout(this, String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
                    finish();
                    break;
                // Orientation 0 means landscape and any other value portrait; going landscape also
                // closes an open gift panel.
                case "setOrientation":
                    int result = JsonUtils.getIntValue(jsonObject, "orientation");
                    Log.i("what", "xxxxxxxx" + result);
                    if (result == 0) {
                        floatScanView.setOrientation(false, this);
                        recommendGame.setOrientation(false, this);
                        OrientationHelper.setLandscape(this);
                        isLandscape = true;
                        if (vGameCoreView.isShown()) {
                            vGameCoreView.setVisibility(View.GONE);
                            vGameCoreView.resetIndicator();
                        }
                    } else {
                        isLandscape = false;
                        floatScanView.setOrientation(true, this);
                        recommendGame.setOrientation(true, this);
                        OrientationHelper.setPortrait(this);
                    }
                    vGameCoreView.setOrientAtion(result);
                    break;

                case "setAudio":
                    JsonUtils.getIntValueOrDefault(jsonObject, "enable");
                    JsonUtils.getIntValueOrDefault(jsonObject, "volume");
                    break;
                case "setMic":
                    JsonUtils.getIntValueOrDefault(jsonObject, "enable");
                    break;
                // At 100 percent or more only the loading text changes; the overlay stays until
                // hideLoadProgress.
                case "setLoadProgress":
                    int loadProgress = JsonUtils.getIntValueOrDefault(jsonObject, "progress");
                    if (loadProgress >= 100) {
                        setLoadingText(R.string.vs_h5_loading_finish);
                    }
                    break;
                // The game marks loading finished here; this sets loadSuccess, which stops later
                // reloads and network error screens.
                case "hideLoadProgress":
                    loadSuccess = true;
                    showLoading(false, false);
                    break;
                // Debounced by isFastClick; shows the transparent loading overlay and passes the
                // order to the presenter. The JSON names differ from the local ones (goodsName,
                // goodsDesc, orderAmount, notifyURL), and the price is sent as a string.
                case "pay":
                    if (!DeviceUtils.isFastClick()) {
                        showLoading(true, true);
                        String orderId = JsonUtils.getStringValue(jsonObject, "orderId");
                        String productName = JsonUtils.getStringValue(jsonObject, "goodsName");
                        String productDesc = JsonUtils.getStringValue(jsonObject, "goodsDesc");
                        int price = JsonUtils.getIntValueOrDefault(jsonObject, "orderAmount");
                        String extension = JsonUtils.getStringValue(jsonObject, "extension");
                        String sign = JsonUtils.getStringValue(jsonObject, "sign");
                        String notifyUrl = JsonUtils.getStringValue(jsonObject, "notifyURL");
                        presenter.gamePayOrderQuery(this, orderId, String.valueOf(mGameId), notifyUrl, String.valueOf(price), extension, productName, productDesc, sign);
                    }
                    break;
                // Ad creation records the game-to-platform id pair, then either checks the unit
                // with a test-ad toast (test mode) or fetches the ad position list; the presenter
                // answers through the create callbacks below.
                case "ad_banner_create":
                    String bannerAdId = JsonUtils.getStringValue(jsonObject, "bannerAdId");
                    String cpBannerAdId = JsonUtils.getStringValue(jsonObject, "adId");
                    adIdCache.put(cpBannerAdId, bannerAdId);
                    int position = JsonUtils.getIntValueOrDefault(jsonObject, "position");
                    HashMap<String, Object> additional1 = new HashMap<>();
                    additional1.put("adId", cpBannerAdId);
                    additional1.put("position", position);
                    if (isShowTestAd) {
                        ToastHelper.showShort("测试广告");
                        presenter.checkCocosAdUnit(mGameId, AdConstant.AD_BANNER, bannerAdId, additional1);
                    } else {
                        presenter.adPositionList(bannerAdId, AdConstant.AD_BANNER, mGameId, additional1);
                    }
                    break;
                // Show, hide and destroy commands pass the game's adId straight to the ad factory.
                case "ad_banner_show":
                    String bannerShow = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().showAd(AdConstant.AD_BANNER, bannerShow);
                    break;
                case "ad_banner_hide":
                    String bannerHide = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().hideAd(AdConstant.AD_BANNER, bannerHide);
                    break;
                case "ad_banner_destroy":
                    String bannerDestroy = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_BANNER, bannerDestroy);
                    break;
                case "ad_interstitial_create":
                    String insertAdId = JsonUtils.getStringValue(jsonObject, "interstitialAdId");
                    String cpInsertAdId = JsonUtils.getStringValue(jsonObject, "adId");
                    adIdCache.put(cpInsertAdId, insertAdId);
                    int style = JsonUtils.getIntValueOrDefault(jsonObject, "style");
                    HashMap<String, Object> additional2 = new HashMap<>();
                    additional2.put("adId", cpInsertAdId);
                    additional2.put("style", style);
                    if (isShowTestAd) {
                        ToastHelper.showShort("测试广告");
                        presenter.checkCocosAdUnit(mGameId, AdConstant.AD_INTERSTITIAL, insertAdId, additional2);
                    } else {
                        presenter.adPositionList(insertAdId, AdConstant.AD_INTERSTITIAL, mGameId, additional2);
                    }
                    break;
                case "ad_interstitial_show":
                    String insertShow = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().showAd(AdConstant.AD_INTERSTITIAL, insertShow);
                    break;
                case "ad_interstitial_hide":
                    String insertHide = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().hideAd(AdConstant.AD_INTERSTITIAL, insertHide);
                    break;
                case "ad_interstitial_destroy":
                    String insertDestroy = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_INTERSTITIAL, insertDestroy);
                    break;
                // Same flow as the banner and interstitial create cases, with the screen
                // orientation passed under the key "screenorientation".
                case "ad_rewardedVideo_create":
                    String videoAdId = JsonUtils.getStringValue(jsonObject, "videoAdId");
                    String cpVideoAdId = JsonUtils.getStringValue(jsonObject, "adId");
                    adIdCache.put(cpVideoAdId, videoAdId);
                    int screenOrientation = JsonUtils.getIntValueOrDefault(jsonObject, "screenOrientation");
                    HashMap<String, Object> additional3 = new HashMap<>();
                    additional3.put("adId", cpVideoAdId);
                    additional3.put("screenorientation", screenOrientation);
                    if (isShowTestAd) {
                        ToastHelper.showShort("测试广告");
                        presenter.checkCocosAdUnit(mGameId, AdConstant.AD_VIDEO, videoAdId, additional3);
                    } else {
                        presenter.adPositionList(videoAdId, AdConstant.AD_VIDEO, mGameId, additional3);
                    }
                    break;
                case "ad_rewardedVideo_show":
                    String videoShow = JsonUtils.getStringValue(jsonObject, "adId");
                    // Game audio is disabled before the video plays; closeVideoAd or a final video
                    // error turns it back on at 100.
                    CallJSMethod("onAudio", AudioJsonUtils.disabledAudioJson());
                    FactoryManage.getInstance().getAdFactory().showAd(AdConstant.AD_VIDEO, videoShow);
                    break;
                case "ad_rewardedVideo_hide":
                    String videoHide = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().hideAd(AdConstant.AD_VIDEO, videoHide);
                    break;
                case "ad_rewardedVideo_destroy":
                    String videoDestroy = JsonUtils.getStringValue(jsonObject, "adId");
                    FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_VIDEO, videoDestroy);
                    break;
                // Returns the channel id, game id and the user's auth token to the game as
                // onAdParams.
                case "getAdRelatedParams":
                    AdParams adParams = new AdParams();
                    adParams.setChannelId(HostInfoCache.getInstance().getChannelId());
                    adParams.setGameId(String.valueOf(mGameId));
                    adParams.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
                    CallJSMethod("onAdParams", AppManager.getGson().toJson(adParams));
                default:
                    break;
            }
        } catch (Exception e) {
            Log.i("JS->NATIVE", "JS call Native Exception  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends a result to the page as GameSDK.nativeCallback('cmd','message'); the message is
     * inserted as-is between single quotes. It does nothing on the page once the WebView is
     * destroyed (null).
     */
    public void CallJSMethod(String cmd, String message) {
        String deMessage = "Native call JS cmd= " + cmd + ", param=  " + message;
        Log.i("NATIVE->JS", deMessage);
        String methodStr = "GameSDK.nativeCallback" + "('" + cmd + "','" + message + "')";
        if (webView != null) {
            // Below KitKat the call goes through a javascript: URL, otherwise evaluateJavascript,
            // whose callback only logs the returned value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:" + methodStr);
            } else {
                webView.evaluateJavascript(methodStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        Log.i("NATIVE->JS", "Call JS method succeful , return data is = " + value);
                    }
                });
            }
        }
        if (DeviceUtils.isToolsApp() || DeviceUtils.isCheckApp()) {
            GameLog.log("NATIVE->JS", " message -> " + deMessage);
        }
    }


    /**
     * Releases everything the game holds; called once from onStop when finishing. The page is
     * blanked before the WebView is destroyed, and listeners, the receiver and lifecycle callbacks
     * are removed.
     */
    private void destroyGame() {
        if (recommendGame != null) {
            recommendGame.stop();
        }
        if (webView != null) {
            // Loading an empty page first replaces the game document, so its scripts and sound
            // stop before the WebView is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            // The WebView is detached from its parent before destroy, and the field is nulled so
            // CallJSMethod and updateViewOnConfigChanged skip it afterwards.
            mFrame.removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (mVolumeChangeObserver != null) {
            mVolumeChangeObserver.setVolumeListener(null);
            mVolumeChangeObserver = null;
        }
        // The receiver registered in initData is removed here, not in onPause, so it stays active
        // for the whole session.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (mLifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
        if (mAudioFocusChangeListener != null) {
            mAudioFocusChangeListener = null;
        }
        if (mAudioManager != null) {
            mAudioManager = null;
        }
        // After teardown, every ad is destroyed, a game_close statistic carrying the game id is
        // sent, and the game id is dispatched as a text event.
        Map<String, String> additionGameInit = new HashMap<>();
        additionGameInit.put("game_id", String.valueOf(mGameId));
        JSONObject jsonObject = JsonUtils.mapToJson(additionGameInit);
        FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_ALL, "");
        FactoryManage.getInstance().getStatisticsFactory().onCustom("game_close", jsonObject);
        TextEventHub.getInstance().dispatchText(String.valueOf(mGameId));
    }

    /**
     * Any volume change seen by the monitor is saved through VolumeController with false as the
     * flag, in contrast to the true used in onResume.
     */
    @Override
    public void onVolumeChanged(int volume) {
        Logger2.setTag("VolumeSize");
        Logger2.debug("onVolumeChanged()--->volume" + " = " + volume);
        VolumeController.saveVolume(getApplicationContext(), false);
    }

    /**
     * Converts a payment result for the game; status must be numeric or Integer.valueOf throws
     * NumberFormatException.
     */
    @Override
    public void payResult(String status, String message) {
        PayReq payReq = new PayReq();
        payReq.setResult(Integer.valueOf(status));
        payReq.setMessage(message);
        CallJSMethod("onPay", AppManager.getGson().toJson(payReq));
    }

    /**
     * Back toggles the gift panel and returns false (event not consumed); the volume keys change
     * the music stream with the system UI and sound and return true so no further handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The AudioManager is fetched lazily here and in requestTheAudioFocus, and destroyGame
        // nulls it.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (vGameCoreView.isShown()) {
                    vGameCoreView.setVisibility(View.GONE);
                    vGameCoreView.resetIndicator();
                } else {
                    vGameCoreView.setVisibility(View.VISIBLE);
                    vGameCoreView.reload();
                }
            }
            return false;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                Logger2.setTag("VolumeSize");
                Logger2.debug("声音大小--->增加");
            }
            return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                Logger2.setTag("VolumeSize");
                Logger2.debug("声音大小--->减少");
            }
            return true;
        }
        return false;
    }

    /**
     * The background is set on every call, even when hiding: transparent for in-game waits such as
     * payment, white for the first load.
     */
    public void showLoading(boolean show, boolean isTransParent) {
        if (isTransParent) {
            gameLoading.setBackgroundColor(getResources().getColor(R.color.vs_health_transparent2));
        } else {
            gameLoading.setBackgroundColor(getResources().getColor(R.color.vs_white));
        }
        if (show) {
            gameLoading.setVisibility(View.VISIBLE);
        } else {
            gameLoading.setVisibility(View.GONE);
        }
    }


    /**
     * On devices with a navigation bar, gives the root a margin on the side where the bar sits for
     * the current rotation; nothing happens without a bar or once the WebView is destroyed.
     */
    public void updateViewOnConfigChanged() {
        if (webView == null) {
            return;
        }
        Log.i("navigation", "是否有虚拟导航栏" + "    " + NavigationBarUtils.hasNavigationBar(this) + " 是否展示导航栏" + "   " + NavigationBarUtils.isNavigationBarShown(this) +
                "   " + NavigationBarUtils.getNavigationBarHeight(this) + "   " + NavigationBarUtils.getNavigationBarWidth(this));

        if (!NavigationBarUtils.hasNavigationBar(this)) {
            return;
        }
        int leftP = 0;
        int rightP = 0;
        int bottomP = 0;
        int navBarh = NavigationBarUtils.getNavigationBarHeight(this);
        // Example: a bar height of 126 at ROTATION_90 gives a right margin of 126; at 0 or 180 the
        // same height goes to the bottom margin.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                leftP = 0;
                rightP = 0;
                bottomP = navBarh;
                break;
            case Surface.ROTATION_90:
                leftP = 0;
                rightP = navBarh;
                bottomP = 0;
                break;
            case Surface.ROTATION_270:
                leftP = navBarh;
                rightP = 0;
                bottomP = 0;
                break;
        }
        // The params are copied from the WebView's layout params but applied to the root layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(webView.getLayoutParams());
        lp.setMargins(leftP, 0, rightP, bottomP);
        mLayoutRoot.setLayoutParams(lp);
    }


    /**
     * Gives up focus through the listener-based call; nothing happens until requestTheAudioFocus
     * has created the manager and the listener.
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener) {
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            //放弃音频焦点
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * Requests audio focus and returns the AudioManager result code, which onResume compares with
     * AUDIOFOCUS_REQUEST_GRANTED.
     */
    private int requestTheAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        int result;
        // One empty listener is created and reused, so release passes the same object that the
        // request registered.
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener =
                    new AudioManager.OnAudioFocusChangeListener() {

                        @Override
                        public void onAudioFocusChange(int focusChange) {

                        }
                    };
        }
        // Before Android 8 a transient gain is requested on the music stream; from 8 on, a single
        // reusable full-gain request for movie media is built, accepting delayed gain.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.d(TAG, "requestAudioFocus: SDK_INT < 26 =" + result);
        } else {
            if (mAudioFocusRequest == null) {
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                        .build();
            }
            result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
            Log.d(TAG, "requestAudioFocus: SDK_INT >= 26 =" + result);
        }
        return result;
    }

    /**
     * Audio state shared by onKeyDown, requestTheAudioFocus, releaseTheAudioFocus and destroyGame;
     * all three fields start null.
     */
    public AudioManager mAudioManager;
    public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    public AudioFocusRequest mAudioFocusRequest;

    /**
     * Banners are created inside mFrame, on top of the game WebView.
     */
    @Override
    public void createBannerAd(String platform, String appId, String adPositionId, String sceneId, int statCode) {
        FactoryManage.getInstance().getAdFactory().createBannerAd(platform, appId, adPositionId, sceneId, statCode, mFrame);
    }

    @Override
    public void createInterstitialAd(String platform, String appId, String adPositionId, String sceneId, int statCode) {
        FactoryManage.getInstance().getAdFactory().createInterstitialAd(platform, appId, adPositionId, sceneId, statCode);
    }

    @Override
    public void createVideoAd(String platform, String appId, String adPositionId, String sceneId, int statCode) {
        FactoryManage.getInstance().getAdFactory().createVideoAd(platform, appId, adPositionId, sceneId, statCode);
    }

    /**
     * Handles a failed ad by falling back to the next ad position. The statistic is sent first,
     * then the failed ad is destroyed and the head of the shared position list removed; while
     * positions remain, the new head is tried, otherwise the game gets an error with adId and
     * errorCode.
     */
    @Override
    public void onError(String platform, int adType, String sceneId, int statCode, int errorCode, String errorMessage) {
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("adId", sceneId);
        infoMap.put("errorCode", String.valueOf(errorCode));
        String dataJson = AppManager.getGson().toJson(infoMap);
        ADShowErrorStatistics(sceneId, adType);
        switch (adType) {
            case AdConstant.AD_BANNER:
                FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_BANNER, sceneId);
                // Example: positions [A, B]; A fails, A is removed and B created; B fails, B is
                // removed, the list is empty and ad_banner_onError is sent.
                if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                    AdConstant.bannerAdPositions.remove(0);
                    Log.i("GoogleAd", "创建 banner 出现错误 onError  ，重新尝试创建banner   banner广告位  " + AdConstant.bannerAdPositions.toString()
                            + "  插屏广告位   " + AdConstant.interstitialAdPositions.toString() + "  视频广告位  " + AdConstant.videoAdPositions.toString());
                }
                if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                    createBannerAd(platform, AdConstant.admobAppId, AdConstant.bannerAdPositions.get(0), sceneId, statCode);
                } else {
                    CallJSMethod("ad_banner_onError", dataJson);
                }
                break;
            case AdConstant.AD_INTERSTITIAL:
                FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_INTERSTITIAL, sceneId);
                if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                    AdConstant.interstitialAdPositions.remove(0);
                    Log.i("GoogleAd", "创建 插屏 出现错误 onError  ，重新尝试创建插屏   banner广告位  " + AdConstant.bannerAdPositions.toString()
                            + "  插屏广告位   " + AdConstant.interstitialAdPositions.toString() + "  视频广告位  " + AdConstant.videoAdPositions.toString());
                }
                if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                    createInterstitialAd(platform, AdConstant.admobAppId, AdConstant.interstitialAdPositions.get(0), sceneId, statCode);
                } else {
                    CallJSMethod("ad_interstitial_onError", dataJson);
                }
                break;
            // Same fallback for videos; once no position is left, game audio is restored before
            // the error is reported, because the show command had disabled it.
            case AdConstant.AD_VIDEO:
                FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_VIDEO, sceneId);
                if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                    AdConstant.videoAdPositions.remove(0);
                    Log.i("GoogleAd", "创建 视频 出现错误 onError  ，重新尝试创建视频   banner广告位  " + AdConstant.bannerAdPositions.toString()
                            + "  插屏广告位   " + AdConstant.interstitialAdPositions.toString() + "  视频广告位  " + AdConstant.videoAdPositions.toString());
                }
                if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                    createVideoAd(platform, AdConstant.admobAppId, AdConstant.videoAdPositions.get(0), sceneId, statCode);
                } else {
                    CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
                    CallJSMethod("ad_rewardedVideo_onError", dataJson);
                }
                break;
        }
    }

    /**
     * Tells the game which ad finished loading, using an event name for each ad type; other types
     * are ignored.
     */
    @Override
    public void onLoad(int adType, String sceneId) {
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("adId", sceneId);
        String dataJson = AppManager.getGson().toJson(infoMap);
        switch (adType) {
            case AdConstant.AD_BANNER:
                CallJSMethod("ad_banner_onLoad", dataJson);
                break;
            case AdConstant.AD_INTERSTITIAL:
                CallJSMethod("ad_interstitial_onLoad", dataJson);
                break;
            case AdConstant.AD_VIDEO:
                CallJSMethod("ad_rewardedVideo_onLoad", dataJson);
                break;
        }
    }

    @Override
    public void videoStartPlay() {
        //看视频开始播放
    }

    /**
     * Immersive mode is applied again because an ad may have changed the system UI; every ad type
     * reports ad_onShow with success "0".
     */
    @Override
    public void showAdSuccess(int adType, String sceneId) {
        hideVirtualButton(true);
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("type", String.valueOf(adType));
        infoMap.put("adId", sceneId);
        infoMap.put("success", "0");
        String dataJson = AppManager.getGson().toJson(infoMap);
        switch (adType) {
            case AdConstant.AD_BANNER:
                CallJSMethod("ad_onShow", dataJson);
                break;
            case AdConstant.AD_INTERSTITIAL:
                CallJSMethod("ad_onShow", dataJson);
                break;
            case AdConstant.AD_VIDEO:
                CallJSMethod("ad_onShow", dataJson);
                break;
        }
    }

    @Override
    public void hideAdSuccess(int adType, String sceneId) {
        //广告隐藏
    }


    /**
     * After a video closes, immersive mode is applied again, game audio restored to 100 and the
     * close reported with the ad type and id.
     */
    @Override
    public void closeVideoAd(int adType, String sceneId) {
        hideVirtualButton(true);
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("type", String.valueOf(adType));
        infoMap.put("adId", sceneId);
        String dataJson = AppManager.getGson().toJson(infoMap);
        CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
        CallJSMethod("ad_rewardedVideo_onClose", dataJson);
    }

    /**
     * Forwards ad exposure to the presenter with both this activity's game id and the one given by
     * the callback, plus the device id.
     */
    @Override
    public void onADExposure(String channel, String adPositionId, String gameId) {
        presenter.recordShowSuccessAd(channel, mGameId, adPositionId, gameId, DeviceIdUtil.getDeviceId());
    }

    @Override
    public void adStatistics(String sceneId, int adType, int errorCode, String errorMessage) {
        ADShowStatistics(sceneId, adType, errorCode, errorMessage);
    }


    /**
     * Delegates to onError, so both failure callbacks use the same fallback chain.
     */
    @Override
    public void adError(String platform, int adType, String sceneId, int statCode, int errorCode, String errorMessage) {
        onError(platform, adType, sceneId, statCode, errorCode, errorMessage);
    }

    /**
     * Sends one custom statistic chosen by adStatus (start loading, show success or show fail, the
     * last with the error text); any other status sends nothing.
     */
    private void ADShowStatistics(String adId, int adType, int adStatus, String desc) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("user_id", String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        infoMap.put("game_id", String.valueOf(mGameId));
        infoMap.put("ad_type", String.valueOf(adType));
        infoMap.put("channel_id", HostInfoCache.getInstance().getChannelId());
        infoMap.put("cp_ad_id", adId);
        // The platform ad id is included only when a create command earlier recorded this game ad
        // id.
        if (adIdCache != null && adIdCache.containsKey(adId)) {
            infoMap.put("cocos_ad_id", adIdCache.get(adId));
        }
        if (adStatus == AdConstant.AD_STATISTICS_LOADING) {
            JSONObject jsonObject = JsonUtils.mapToJson(infoMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_ad_start_loading", jsonObject);
        } else if (adStatus == AdConstant.AD_STATISTICS_SUCCESS) {
            JSONObject jsonObject = JsonUtils.mapToJson(infoMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_ad_show_success", jsonObject);
        } else if (adStatus == AdConstant.AD_STATISTICS_FAIL) {
            infoMap.put("ad_error_message", desc);
            JSONObject jsonObject = JsonUtils.mapToJson(infoMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_ad_show_fail", jsonObject);
        }

    }

    /**
     * Same user, game, channel and ad fields as ADShowStatistics, always sent as ad_show_error.
     */
    private void ADShowErrorStatistics(String adId, int adType) {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("user_id", String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        infoMap.put("game_id", String.valueOf(mGameId));
        infoMap.put("ad_type", String.valueOf(adType));
        infoMap.put("channel_id", HostInfoCache.getInstance().getChannelId());
        infoMap.put("cp_ad_id", adId);
        if (adIdCache != null && adIdCache.containsKey(adId)) {
            infoMap.put("cocos_ad_id", adIdCache.get(adId));
        }
        JSONObject jsonObject = JsonUtils.mapToJson(infoMap);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("ad_show_error", jsonObject);
    }

}
