/*
 * Hosts a Cocos runtime game inside an activity and connects it to the host app's battle socket,
 * ad factory, statistics and payment presenter. init reads the launch extras, and a guarded step
 * listener then drives a chain of runtime callbacks: initialise the runtime, check or install the
 * engine core, check, download and install the game package, then run it. Once the game handle
 * exists, JavaScript commands arrive through a custom command listener into interpretingData.
 * Native results go back to the game through CallJSMethod as GameSDK.nativeCallback calls. Shared
 * public fields such as mPackageInfo, mGamePackagePath, lifecycleStatus and the game-over flags
 * tie the loading chain, the lifecycle callbacks and the battle-end handling together.
 */
package com.cocos.vs.runtime;

import app.log.Logger2;
import vs.runtime.ipc.GameBattleListener;
import vs.runtime.ipc.GamePoints;
import app.config.AppManager;
import app.json.AudioJsonUtils;
import app.pair.event.PairNotifier;
import app.game.sdk.core.upload.UploadHelper;
import app.util.AppSettings;
import app.util.DeviceIdUtil;
import app.util.DeviceUtils;
import app.util.GameNavigator;
import app.util.JsonUtils;
import app.util.Md5Utils;
import app.util.OrientationHelper;
import app.util.ToastHelper;
import app.dialog.CustomDialog;
import app.gamehost.AuthDialog;
import app.gamehost.GameEnv;
import app.gamehost.GameHistoryRecorder;
import app.gamehost.GamePresenter;
import app.gamehost.GuardedInstallListener;
import app.gamehost.GameView;
import app.gamehost.LoadingContract;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGame;
import com.cocos.game.CocosGameHandle;
import com.cocos.game.CocosGameRuntime;
import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.SingleGameInitInfo;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.cpgame.FinishInfo;
import com.cocos.vs.core.bean.cpgame.InitInfo;
import com.cocos.vs.core.bean.cpgame.MessageInfo;
import com.cocos.vs.core.bean.cpgame.PayReq;
import com.cocos.vs.core.bean.cpgame.ReadyInfo;
import com.cocos.vs.core.bean.cpgame.RoomInfo;
import com.cocos.vs.core.widget.FloatButton;
import com.cocos.vs.core.widget.giftview.GameCoreView;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameItem;
import com.cocos.vs.core.widget.recommendgame.RecommendButton;
import com.cocos.vs.interfacecore.ad.AdConstant;
import com.cocos.vs.interfacecore.ad.IAdResult;
import com.cocos.vs.interfacefactory.FactoryManage;
import com.toast.android.ToastSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as the presenter's GameView (ad creation, pay results, loading overlay) and
 * as the ad factory's IAdResult. Nearly all state lives in public fields that the anonymous
 * listeners below read and write, so the order in which those listeners fire decides which fields
 * are already set.
 */
public class GameActivity extends BaseMVPActivity<GamePresenter> implements GameView, IAdResult {
    public static final String TAG = "GameActivity";

    /**
     * Delay in milliseconds before the loading text changes to the slow variant;
     * DELAYED_UPDATE_LOADING_TEXT is the message code that myHandler checks for this.
     */
    public static final int DELAYED_TIME = 6000;
    public static final int DELAYED_UPDATE_LOADING_TEXT = 6;
    /**
     * Relative asset path of the certificate bundle. checkCopyCertPath copies it under
     * getFilesDir() with the same relative path, so the runtime is given filesDir/cert/cacert.pem.
     */
    public static final String _CERT_FILE_DEFAULT = "cert/cacert.pem";

    /**
     * Created in init; stays null until then.
     */
    public PointsDeductionAidl pointsDeductionCallback;

    public FrameLayout mFrameLayout;
    public RelativeLayout gameLoading;
    public FloatButton floatScanView;
    public LoadingContract.LoadingCallback mLoadingView;
    /**
     * Folder path of the downloaded core, set by mCorePackageDownloadListener and used by
     * handleInstallCore to locate detail.json.
     */
    public String mCorePath;
    /**
     * Local package path, set by the game download listener, by the tools-app fallback and by
     * every subpackage download. Both install handlers read it, so it always holds the most recent
     * download.
     */
    public String mGamePackagePath;
    public CoreDetail mCoreDetail;
    /**
     * Wraps mSdkRunListener together with the launch-test flag. Every step of the loading chain
     * goes through this object rather than calling mSdkRunListener directly, and setLaunchTest
     * toggles its disabled state.
     */
    public GuardedInstallListener mSDKLaucher;
    public SocketManager socketManager;
    public WeakReference<GameActivity> mActivity;
    public CocosGameRuntime mRuntime;
    public CocosGameHandle mGameHandle;
    public AuthDialog mDialog;
    public GameCoreView vGameCoreView;
    /**
     * Built in the delayed init task from the app id, version code, url and hash. Every package
     * step reads the app id, version and hash from this bundle.
     */
    public Bundle mPackageInfo;
    public boolean mShowFPS;
    public int mSkippedFrameWarningLimit;
    public boolean mEnableDebugger;
    public int mScreenMode;
    /**
     * 横竖屏设置
     */
    public int mOrientation;
    /**
     * 游戏信息
     */
    public String mAppID;
    /**
     * 用户信息
     */
    public String mUserID;
    public CustomDialog customDialog;
    public LinearLayout llCloseGame;
    public ImageView ivCloseGame;
    public int gameType;

    public int mRoomId;
    public int mRoomKey;
    public RecommendButton recommendGame;
    public String gameImageUrl;
    public boolean mShowGameLoadingLog;
    public boolean mIsSdkLaunchTest;
    public boolean mIsExit;

    /**
     * Set by the first "finish" command, or by gameFinish when lifecycleStatus is not 1. onResume
     * checks it to complete a game end that had to wait.
     */
    public boolean mGameOver;
    public CustomDialog downErrorDialog;
    public String mGameMD5;

    /**
     * Set when the user concedes through customDialog. Any end notice from the socket after that
     * is ignored.
     */
    public boolean gameEnd = false;

    public String mExtend;
    /**
     * Maps the game's own ad id (the adId field of the create commands) to the platform ad id. Ad
     * create commands fill it and ADShowStatistics reads it. It is created only at the end of the
     * delayed init task.
     */
    public Map<String, String> adIdCache;

    /**
     * Replaced on every subpackage request and read by handleInstallSubpackage, so the install
     * result goes to the most recent request's handle.
     */
    public CocosGameRuntime.PackageInstallListener mGameSubpackageInstallListener;

    /**
     * Receives the result of checkGameVersion. On success the game runs. On failure the package is
     * normally downloaded, but the self-test tools app may install straight from a given url
     * instead.
     */
    public final CocosGameRuntime.PackageCheckVersionListener mGamePackageCheckListener = new CocosGameRuntime.PackageCheckVersionListener() {
        @Override
        public void onCheckVersionStart(Bundle params) {
            Log.d(TAG, "mGamePackageCheckListener.onCheckVersionStart");
            mLoadingView.setTipText(getString(R.string.runtime_tip_package_check_version_start));
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "mGamePackageCheckListener.onSuccess");
            mLoadingView.setTipText(getString(R.string.runtime_tip_package_check_version_finish));
            mSDKLaucher.handleRunGame();
        }

        // In the tools app, unless isStateTwoAlt returns true for the stored game-load setting,
        // rt_game_package_url from mPackageInfo becomes the package path and is installed
        // directly, with no download. Every other case shows the failure text and starts a
        // download.
        @Override
        public void onFailure(Throwable error) {
            Log.e(TAG, "mGamePackageCheckListener.onFailure:" + (getPackageName().equals("com.cocos.tools")), error);
            if (DeviceUtils.isToolsApp()) {
                if (!DeviceUtils.isStateTwoAlt(AppSettings.getGameLoad())) {
                    // 自测工具直接安装传入的游戏包
                    mLoadingView.setTipText(getString(R.string.runtime_tip_package_download_finish));
                    String toolGpUrl = mPackageInfo.getString("rt_game_package_url", "");
                    Log.e(TAG, "自测工具 游戏包位置  " + toolGpUrl);
                    mGamePackagePath = toolGpUrl;
                    mSDKLaucher.handleInstallGame();
                    return;
                }
            }
            mLoadingView.setTipText(String.format(getString(R.string.runtime_tip_package_check_version_fail), error.getMessage()));
            mSDKLaucher.handleGameDownLoad();
        }
    };

    /**
     * Download listener for the main game package. Success stores the path and starts the install.
     * Failure ends in the retry/exit dialog through _prepareGameError.
     */
    public final CocosGameRuntime.PackageDownloadListener mGamePackageDownloadListener = new CocosGameRuntime.PackageDownloadListener() {
        @Override
        public void onDownloadStart() {
            Log.d(TAG, "mGamePackageDownloadListener.onDownloadStart");
            mLoadingView.setTipText(getString(R.string.runtime_tip_package_download_start));
            startDownloadTime = System.currentTimeMillis();
        }

        // The time elapsed since startDownloadTime is reported twice: to socketManager as
        // downloadGameTime, and as the cpk_download_time event, the latter only when it is under
        // 24*60*60*1000 = 86,400,000 ms. The zero checks skip both reports if onDownloadStart
        // never ran. The second measurement is taken after handleInstallGame returns, so it also
        // includes the time that call takes.
        @Override
        public void onSuccess(String filePath) {
            Log.d(TAG, "mGamePackageDownloadListener.onSuccess" + filePath);
            long now = System.currentTimeMillis();
            if (startDownloadTime != 0) {
                long downloadTime = now - startDownloadTime;
                socketManager.saveQzStatistics("downloadGameTime", String.valueOf(downloadTime));
            }
            mLoadingView.setTipText(getString(R.string.runtime_tip_package_download_finish));
            mGamePackagePath = filePath;
            mSDKLaucher.handleInstallGame();
            long timeEnd = System.currentTimeMillis();
            if (startDownloadTime != 0 && timeEnd != 0) {
                long duration = timeEnd - startDownloadTime; //毫秒
                if (duration < 24 * 60 * 60 * 1000) {
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("download_game_duration", String.valueOf(duration));
                    JSONObject json = JsonUtils.mapToJson(paramsMap);
                    FactoryManage.getInstance().getStatisticsFactory().onCustom("cpk_download_time", json);
                }

            }
        }

        @Override
        public void onFailure(Throwable error) {
            Log.e(TAG, "mGamePackageDownloadListener.onFailure:", error);
            String tips = String.format(Locale.US, getString(R.string.runtime_error_on_download_package), error);
            _prepareGameError(tips);
        }

        @Override
        public void onDownloadProgress(long cur, long max) {
            Log.d(TAG, "mGamePackageDownloadListener.onDownloadProgress");
            mLoadingView.updateProgress(cur, max);
        }

        // Resets the start time, so the reported durations cover only the last attempt. For
        // example, start at 0 ms, retry at 5,000 and success at 8,000 gives 3,000 ms.
        @Override
        public void onDownloadRetry(int retry) {
            Log.d(TAG, "mGamePackageDownloadListener.onDownloadRetry: " + retry);
            startDownloadTime = System.currentTimeMillis();
        }
    };

    /**
     * Install listener for the main game package. Success runs the game through mSDKLaucher.
     * Failure shows the retry/exit dialog.
     */
    public final CocosGameRuntime.PackageInstallListener mGamePackageInstallListener = new CocosGameRuntime.PackageInstallListener() {
        @Override
        public void onInstallStart() {
            Log.d(TAG, "mGamePackageInstallListener.onInstallStart");
            mLoadingView.setTipText(getString(R.string.runtime_tip_package_install_start));
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "mGamePackageInstallListener.onSuccess");
            mLoadingView.setTipText(getString(R.string.runtime_tip_package_install_finish));
            mSDKLaucher.handleRunGame();
        }

        @Override
        public void onFailure(Throwable error) {
            Log.e(TAG, "mGamePackageInstallListener.onFailure:", error);
            String tips = String.format(Locale.US, getString(R.string.runtime_error_on_install_package), error);
            _prepareGameError(tips);
        }
    };

    /**
     * Receives the result of checkCoreVersion, which is only called for a dynamic core. Success
     * moves on to the game version check.
     */
    public final CocosGameRuntime.PackageCheckVersionListener mPackageCheckVersionListener = new CocosGameRuntime.PackageCheckVersionListener() {
        @Override
        public void onCheckVersionStart(Bundle params) {
            Log.d(TAG, "mPackageCheckVersionListener.onCheckVersionStart");
            mLoadingView.setTipText(getString(R.string.runtime_tip_check_core_version_code_start));
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "mPackageCheckVersionListener.onSuccess");
            mLoadingView.setTipText(getString(R.string.runtime_tip_check_core_version_code_finish));
            //检查game版本
            mSDKLaucher.handleCheckGameVersion();
        }

        // Does nothing when no runtime is set. With a dynamic core, a failed check is shown as a
        // missing core and starts the core download. Otherwise the error goes to
        // _prepareGameError.
        @Override
        public void onFailure(Throwable error) {
            if (mRuntime == null) {
                return;
            }
            if (mRuntime.isCoreDynamic()) {
                //下载引擎
                mLoadingView.setTipText(getString(R.string.runtime_tip_check_core_result_is_not_exist));
                mSDKLaucher.handleCoreDownLoad();
            } else {
                Log.e(TAG, "mPackageCheckVersionListener.onFailure", error);
                String tips = String.format(Locale.US, getString(R.string.runtime_error_check_core_version_code), error);
                _prepareGameError(tips);
            }
        }
    };

    /**
     * Download listener for the engine core. Success stores the folder in mCorePath and installs
     * it. Progress and retry events only update the loading view.
     */
    public final CocosGameRuntime.PackageDownloadListener mCorePackageDownloadListener = new CocosGameRuntime.PackageDownloadListener() {
        @Override
        public void onDownloadStart() {
            Log.d(TAG, "mCorePackageDownloadListener.onDownloadStart");
            mLoadingView.setTipText(getString(R.string.runtime_tip_core_package_download_start));
        }

        @Override
        public void onSuccess(String filePath) {
            Log.d(TAG, "mCorePackageDownloadListener.onSuccess");
            mLoadingView.setTipText(getString(R.string.runtime_tip_core_package_download_finish));
            mCorePath = filePath;
            //安装引擎
            mSDKLaucher.handleInstallCore();
        }

        @Override
        public void onFailure(Throwable error) {
            Log.e(TAG, "mCorePackageDownloadListener.onFailure:", error);
            String tips = String.format(Locale.US, getString(R.string.runtime_error_on_download_core_package), error);
            _prepareGameError(tips);
        }

        @Override
        public void onDownloadProgress(long cur, long max) {
            Log.d(TAG, "mCorePackageDownloadListener.onDownloadProgress");
            mLoadingView.updateProgress(cur, max);
        }

        @Override
        public void onDownloadRetry(int retry) {
            Log.d(TAG, "mCorePackageDownloadListener.onDownloadRetry: " + retry);
            mLoadingView.setTipText(getString(R.string.runtime_tip_core_package_download_retry));
        }
    };

    /**
     * Serves both the dynamic install and the built-in install from _checkCoreVersion. Success
     * moves on to the game version check. Failure only changes the tip text and opens no dialog,
     * so the chain stops with the loading view still shown.
     */
    public final CocosGameRuntime.PackageInstallListener mCoreInstallListener = new CocosGameRuntime.PackageInstallListener() {
        @Override
        public void onInstallStart() {
            Log.d(TAG, "mCoreListener.onInstallStart");
            mLoadingView.setTipText(getString(R.string.runtime_tip_engine_install_start));
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "mCoreListener.onSuccess");
            mLoadingView.setTipText(getString(R.string.runtime_tip_engine_install_success));
            mSDKLaucher.handleCheckGameVersion();
        }

        @Override
        public void onFailure(Throwable error) {
            Log.d(TAG, "mCoreListener.onFailure:", error);
            String tips = getString(R.string.runtime_tip_engine_install_fail);
            tips = String.format(Locale.US, tips, error.getMessage());
            mLoadingView.setTipText(tips);
        }
    };

    /**
     * Registered on the runtime in initRuntime; the runtime calls it when the game asks to exit.
     */
    public CocosGameRuntime.GameQueryExitListener mGameQueryExitListener = new CocosGameRuntime.GameQueryExitListener() {
        /**
         *
         * @param appId    游戏包ID
         * @param content  含胜负结果 win 的 JSON，可为空
         */
        @Override
        public void onQueryExit(String appId, String content) {
            // Empty content exits at once. JSON that holds "win" opens the result dialog, for
            // example {"win":0} shows a draw. JSON without "win" exits. Malformed JSON only prints
            // a stack trace, so the activity neither exits nor shows a dialog.
            if (TextUtils.isEmpty(content)) {
                _exit();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    if (jsonObj.opt("win") != null) {
                        showGameResultDialog(jsonObj.optInt("win"));
                    } else {
                        _exit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public BaseMVPActivity.PermissionCallback onGrantedListener;
    /**
     * Carries out the steps of the loading chain. Each handler makes one runtime call, and that
     * call's listener calls mSDKLaucher again for the next step. The same object also installs
     * subpackages and uninstalls packages.
     */
    public LoadingContract.InstallStepListener mSdkRunListener = new LoadingContract.InstallStepListener() {
        @Override
        public void handleCheckCoreVersion() {
            _checkCoreVersion();
        }

        @Override
        public void handleRunGame() {
            runGame();
        }

        @Override
        public void handleGameDownLoad() {
            mRuntime.downloadGamePackage(mPackageInfo, mGamePackageDownloadListener);
        }

        @Override
        public void handleCoreDownLoad() {
            _downloadCorePackage();
        }

        // Builds a new bundle rather than passing mPackageInfo, because the path comes from
        // mGamePackagePath (set by the download listener or the tools-app fallback) and the extend
        // data comes from mExtend. App id, hash and version are copied from mPackageInfo.
        @Override
        public void handleInstallGame() {
            Bundle packageInfo = new Bundle();
            packageInfo.putString("rt_game_package_app_id", mPackageInfo.getString("rt_game_package_app_id"));
            packageInfo.putString("rt_game_package_extend_data", mExtend);
            packageInfo.putString("rt_game_package_hash", mPackageInfo.getString("rt_game_package_hash"));
            packageInfo.putString("rt_game_package_path", mGamePackagePath);
            packageInfo.putString("rt_game_package_version", mPackageInfo.getString("rt_game_package_version"));
            mRuntime.installGamePackage(packageInfo, mGamePackageInstallListener);
            Log.i("gamedata", packageInfo.toString());
        }

        // Points at detail.json inside the downloaded core folder. The core name goes into the
        // version key and the core version into version_desc. _checkCoreVersion,
        // _downloadCorePackage and runGame use the same mapping, so all four must stay consistent.
        @Override
        public void handleInstallCore() {
            Bundle coreInfo = new Bundle();
            coreInfo.putString("rt_core_package_path", mCorePath + File.separator + "detail.json");
            coreInfo.putString("rt_core_package_version", mCoreDetail.getCoreName());
            coreInfo.putString("rt_core_package_version_desc", mCoreDetail.getCoreVersion());
            coreInfo.putString("rt_core_package_hash", mCoreDetail.getSign());
            mRuntime.installCorePackage(coreInfo, mCoreInstallListener);

        }

        @Override
        public void handleCheckGameVersion() {
            mRuntime.checkGameVersion(mPackageInfo, mGamePackageCheckListener);
        }

        public void handleCancelGamePackageRequest() {
            mRuntime.cancelGamePackageRequest();
        }

        public void handleCancelCorePackageRequest() {
            mRuntime.cancelCorePackageRequest();
        }

        // Removes only the current mAppID and shows each phase of the removal as tip text on the
        // loading view.
        public void handleUninstallGame() {
            mRuntime.removeGameList(new String[]{mAppID}, new CocosGameRuntime.GameRemoveListener() {
                @Override
                public void onRemoveStart(String taskId, String appId) {
                    mLoadingView.setTipText(getString(R.string.runtime_tip_engine_uninstall_start));
                }

                @Override
                public void onRemoveFinish(String taskId, String appId) {
                    mLoadingView.setTipText(getString(R.string.runtime_tip_engine_uninstall_finish));
                }

                @Override
                public void onSuccess(String[] appIdList) {
                    mLoadingView.setTipText(getString(R.string.runtime_tip_engine_uninstall_success));

                }

                @Override
                public void onFailure(Throwable error) {
                    String tips = String.format(getString(R.string.runtime_tip_engine_uninstall_fail), error.getMessage());
                    mLoadingView.setTipText(tips);
                }
            });
        }

        // Removes the core named by mCoreDetail and reports progress on the loading view the same
        // way handleUninstallGame does.
        public void handleUninstallCore() {
            mRuntime.removeCoreList(new String[]{mCoreDetail.getCoreName()}, new CocosGameRuntime.CoreRemoveListener() {
                @Override
                public void onRemoveStart(String taskId) {
                    mLoadingView.setTipText(getString(R.string.runtime_tip_core_uninstall_start));
                }

                @Override
                public void onRemoveFinish(String taskId) {
                    mLoadingView.setTipText(getString(R.string.runtime_tip_core_uninstall_finish));
                }

                @Override
                public void onSuccess(String[] coreIds) {
                    mLoadingView.setTipText(getString(R.string.runtime_tip_core_uninstall_success));
                }

                @Override
                public void onFailure(Throwable error) {
                    String tips = String.format(getString(R.string.runtime_tip_core_uninstall_fail), error.getMessage());
                    mLoadingView.setTipText(tips);
                }
            });
        }

        // Passes the flag to mSDKLaucher.setDisabled.
        public void setLaunchTest(boolean isSdkTest) {
            mSDKLaucher.setDisabled(isSdkTest);
        }

        // Builds the same bundle as handleInstallGame plus the subpackage root. Results go to
        // mGameSubpackageInstallListener, so success completes the game's subpackage handle
        // instead of running the game again.
        @Override
        public void handleInstallSubpackage(String packageRoot) {
            Bundle packageInfo = new Bundle();
            packageInfo.putString("rt_game_package_app_id", mPackageInfo.getString("rt_game_package_app_id"));
            packageInfo.putString("rt_game_package_extend_data", mExtend);
            packageInfo.putString("rt_game_package_hash", mPackageInfo.getString("rt_game_package_hash"));
            packageInfo.putString("rt_game_package_path", mGamePackagePath);
            packageInfo.putString("rt_game_package_version", mPackageInfo.getString("rt_game_package_version"));
            packageInfo.putString("rt_game_package_subpackage_root", packageRoot);
            Log.i("gamedata", packageRoot);
            mRuntime.installGamePackage(packageInfo, mGameSubpackageInstallListener);
        }
    };
    /**
     * These listeners are assigned in the delayed init task. The spread and more-game listeners
     * both lead to startOtherGame.
     */
    public RecommendButton.SpreadGameClickListener iSpreadGameClick;
    public MoreGameItem.GameStartListener iMoreStartGame;
    public GameCoreView.GiftStateListener iUpdateGiftState;
    /**
     * True while a rewarded video should be on screen; while it is true, the back key gets default
     * handling. closeVideoAd and the video branch of onError clear it.
     */
    public boolean videoAdisShow = false;
    public boolean isShowTestAd;
    public String meSex;
    public String meName;
    public String meHeadUrl;
    public String opSex;
    public String opName;
    public String opHeadUrl;
    public int opUserId;
    public String meAddress;
    /**
     * Set when runGame succeeds. The lifecycle callbacks registered in init move it forward by the
     * time spent stopped, and offLineTime holds the most recent stop time.
     */
    public long gameStartTime;
    public long offLineTime = 0;
    public String openId;
    /**
     * Key used by runGame to pass the host's ad identifier, and only when that identifier is
     * non-empty.
     */
    public final String RT_KEY_RUN_OPT_ADID = "rt_run_opt_analytics_identifier";
    /**
     * Message DELAYED_UPDATE_LOADING_TEXT switches the loading text to the slow variant. The
     * handler is created with the activity, so its messages run on the thread that built the
     * activity.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELAYED_UPDATE_LOADING_TEXT) {
                setLoadingText(R.string.vs_battle_opponent_loading_slow_text);
            }
        }
    };
    public GameBattleListener onGameBattleListenerInterface;
    /**
     * Set by gameFinish. From then on interpretingData ignores every command.
     */
    public boolean endNotice = false;
    /**
     * 0 until the first "init" command, 1 after init and after each resume, 2 after onPause. The
     * game's onPause/onResume/onAudio calls are sent only on the 1→2 and 2→1 transitions, and
     * gameFinish leaves the activity only in state 1.
     */
    public int lifecycleStatus = 0;
    /**
     * When it is 1, results at game end go through PairNotifier instead of opening the settlement
     * screen.
     */
    public int requestCode = -1;
    /**
     * Result passed on when the game ends. It defaults to 1 and is overwritten by the result of
     * the first "finish" command.
     */
    public int status = 1;

    /**
     * Dispatches one JavaScript command by name. data is optional JSON, parsed once and left null
     * when empty, and the JsonUtils getters read from it. The method returns at once after
     * endNotice or while the activity is finishing. Any exception, such as a parse error or a
     * NumberFormatException from Integer.valueOf on mAppID or mUserID, is caught at the end and
     * logged, and the remaining steps of that case are skipped.
     */
    public void interpretingData(String method, String data) {
        try {
            if (endNotice) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            JSONObject jsonData = null;
            if (!TextUtils.isEmpty(data)) {
                jsonData = new JSONObject(data);
            }

            switch (method) {
                case "init":
                    // Waits 1300 ms, then hides the loading view and swaps the close icon; the
                    // runnable runs on myHandler's thread.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.getView().setVisibility(View.GONE);
                            ImageView view = (ImageView) GameActivity.this.findViewById(R.id.close_img);
                            view.setImageResource(R.drawable.vs_game_close_img2);
                        }
                    }, 1300);
                    // The battle socket callbacks are registered here, so socket events reach the
                    // game only after it has sent init.
                    initSocketListener();
                    // Battle mode. The reply is always onInit with error 0. Games that report
                    // version 1 or lower have the loading overlay dismissed at once; newer
                    // versions keep it until hideLoadProgress.
                    if (gameType == 1) {
                        int gameSdkVersion = JsonUtils.getIntValue(jsonData, "version");

                        int gameId = JsonUtils.getIntValue(jsonData, "gameId");
                        String gameKey = JsonUtils.getStringValue(jsonData, "gameKey");
                        String gameSecret = JsonUtils.getStringValue(jsonData, "gameSecret");
                        Md5Utils.md5Utf8(gameId + gameKey + gameSecret);
                        if (DeviceUtils.isToolsApp()) {
                            mGameMD5 = "gameSecret";
                        }
                        InitInfo initInfo = new InitInfo();
                        initInfo.setError(0);
                        String toJsonData = AppManager.getGson().toJson(initInfo);
                        CallJSMethod("onInit", toJsonData);
                        //添加声音和生命周期控制
                        if (lifecycleStatus == 0) {
                            lifecycleStatus = 1;
                            CallJSMethod("onResume", AudioJsonUtils.emptyJsonObject());
                            CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
                        }
                        if (gameSdkVersion <= 1) {
                            dismissLoading();
                        }
                    } else {
                        // Single-player reply, carrying the local user's profile from the launch
                        // extras. An empty user id makes Integer.valueOf throw, and the outer
                        // catch then skips the rest of this case, including the recommend button
                        // and the cache cleanup.
                        SingleGameInitInfo initInfo = new SingleGameInitInfo();
                        initInfo.setUserId(Integer.valueOf(mUserID));
                        initInfo.setError(0);
                        initInfo.setNickName(meName);
                        initInfo.setLocation(meAddress);
                        initInfo.setHeadUrl(meHeadUrl);
                        initInfo.setSex(meSex);
                        String toJsonData = AppManager.getGson().toJson(initInfo);
                        CallJSMethod("onInit", toJsonData);
                        //添加声音和生命周期控制
                        if (lifecycleStatus == 0) {
                            lifecycleStatus = 1;
                            CallJSMethod("onResume", AudioJsonUtils.emptyJsonObject());
                            CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
                        }
                    }

                    //开启提频
                    recommendGame.start(this,Integer.valueOf(mAppID));
                    // 推荐游戏展示位置统计
                    recommendGame.setIRecommendGameShowPostion(new RecommendButton.ShowPositionListener() {
                        @Override
                        public void sendRecommendGameShowPosition(int position) {
                            socketManager.sendRecommendGameShowPosition(position);
                        }
                    });
                    // Runs after every init; the removal itself happens on a background thread.
                    cleanGameCache();
                    break;
                // Builds a two-user list: the local user first with type 1, then the opponent with
                // type userType. Room id, room key and opponent data are read from the extras only
                // when gameType is 1, so for other types they stay 0 or null.
                case "getRoomInfo":
                    RoomInfo roomInfo = new RoomInfo();
                    roomInfo.setError(0);
                    roomInfo.setGameId(Integer.valueOf(mAppID));
                    roomInfo.setRoomId(mRoomId);
                    roomInfo.setRoomKey(mRoomKey);
                    List<RoomInfo.User> users = new ArrayList<>();
                    RoomInfo.User meUser = new RoomInfo.User();
                    meUser.setNickname(meName);
                    meUser.setHeadUrl(meHeadUrl);
                    meUser.setUserId(Integer.valueOf(mUserID));
                    meUser.setSex(meSex);
                    meUser.setType(1);
                    RoomInfo.User opUser = new RoomInfo.User();
                    opUser.setNickname(opName);
                    opUser.setHeadUrl(opHeadUrl);
                    opUser.setUserId(opUserId);
                    opUser.setSex(opSex);
                    opUser.setType(userType);
                    users.add(meUser);
                    users.add(opUser);
                    roomInfo.setUsers(users);
                    String toJson = AppManager.getGson().toJson(roomInfo);
                    CallJSMethod("onRoomInfo", toJson);
                    break;
                case "broadcast":
                    String message = JsonUtils.getStringValue(jsonData, "message");
                    int includeMe = JsonUtils.getIntValue(jsonData, "includeMe");
                    break;
                // The first "finish" stores the result in status and marks mGameOver; onResume
                // later turns that into gameFinish(status). Repeated finish commands are ignored.
                case "finish":
                    //游戏结束
                    if (!mGameOver) {
                        mGameOver = true;
                        status = JsonUtils.getIntValue(jsonData, "result");
                    }
                    break;
                case "gameOver":
                    int result = JsonUtils.getIntValue(jsonData, "result");
                    break;
                case "ready":
                    String userData = JsonUtils.getStringValue(jsonData, "userData");
                    break;
                // Maps the game's adId to bannerAdId in adIdCache before any request. Normal hosts
                // request placements through presenter.adPositionList. The tools app, the check
                // app or isShowTestAd show a toast and go through presenter.checkCocosAdUnit
                // instead. Both paths pass adId and position in adMsg. The interstitial and video
                // create cases follow the same pattern, passing style or screenorientation
                // instead.
                case "ad_banner_create": {
                    //创建banner广告
                    String bannerAdId = JsonUtils.getStringValue(jsonData, "bannerAdId");
                    String cpAdId = JsonUtils.getStringValue(jsonData, "adId");
                    adIdCache.put(cpAdId, bannerAdId);
                    int position = JsonUtils.getIntValue(jsonData, "position");
                    int AD_TYPE = AdConstant.AD_BANNER;
                    if (!DeviceUtils.isToolsApp() && !DeviceUtils.isCheckApp() && !isShowTestAd) {
                        HashMap<String, Object> adMsg = new HashMap<>();
                        adMsg.put("adId", cpAdId);
                        adMsg.put("position", position);
                        presenter.adPositionList(bannerAdId, AD_TYPE, Integer.valueOf(mAppID), adMsg);
                    } else {
                        //是工具或检查app，或要求测试广告
                        ToastHelper.showShort("测试广告");
                        HashMap<String, Object> adMsg = new HashMap<>();
                        adMsg.put("adId", cpAdId);
                        adMsg.put("position", position);
                        presenter.checkCocosAdUnit(Integer.valueOf(mAppID), AD_TYPE, bannerAdId, adMsg);
                    }
                    break;
                }
                // Show, hide and destroy hand the game's adId directly to the ad factory, with no
                // adIdCache lookup.
                case "ad_banner_show": {
                    //展示banner广告
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_BANNER;
                    FactoryManage.getInstance().getAdFactory().showAd(AD_TYPE, adId);
                    break;
                }
                case "ad_banner_hide": {
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_BANNER;
                    FactoryManage.getInstance().getAdFactory().hideAd(AD_TYPE, adId);
                    break;
                }
                case "ad_banner_destroy": {
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_BANNER;
                    FactoryManage.getInstance().getAdFactory().destroy(AD_TYPE, adId);
                    break;
                }

                case "ad_interstitial_create": {
                    //创建插屏广告
                    String interstitialAdId = JsonUtils.getStringValue(jsonData, "interstitialAdId");
                    String cpAdId = JsonUtils.getStringValue(jsonData, "adId");
                    adIdCache.put(cpAdId, interstitialAdId);
                    int style = JsonUtils.getIntValue(jsonData, "style");
                    int AD_TYPE = AdConstant.AD_INTERSTITIAL;
                    if (!DeviceUtils.isToolsApp() && !DeviceUtils.isCheckApp() && !isShowTestAd) {
                        HashMap<String, Object> adMsg = new HashMap<>();
                        adMsg.put("adId", cpAdId);
                        adMsg.put("style", style);
                        presenter.adPositionList(interstitialAdId, AD_TYPE, Integer.valueOf(mAppID), adMsg);
                    } else {
                        //是工具或检查app，或要求测试广告
                        ToastHelper.showShort("测试广告");
                        HashMap<String, Object> adMsg = new HashMap<>();
                        adMsg.put("adId", cpAdId);
                        adMsg.put("style", style);
                        presenter.checkCocosAdUnit(Integer.valueOf(mAppID), AD_TYPE, interstitialAdId, adMsg);
                    }
                    break;
                }
                case "ad_interstitial_show": {
                    //展示插屏广告
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_INTERSTITIAL;
                    FactoryManage.getInstance().getAdFactory().showAd(AD_TYPE, adId);
                    break;
                }
                case "ad_interstitial_hide": {
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_INTERSTITIAL;
                    FactoryManage.getInstance().getAdFactory().hideAd(AD_TYPE, adId);
                    break;
                }
                case "ad_interstitial_destroy": {
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_INTERSTITIAL;
                    FactoryManage.getInstance().getAdFactory().destroy(AD_TYPE, adId);
                    break;
                }

                case "ad_rewardedVideo_create": {
                    //创建视频广告
                    Log.i("VideoAd", "游戏调用 创建 广告");
                    String videoAdId = JsonUtils.getStringValue(jsonData, "videoAdId");
                    String cpAdId = JsonUtils.getStringValue(jsonData, "adId");
                    adIdCache.put(cpAdId, videoAdId);
                    int screenOrientation = JsonUtils.getIntValue(jsonData, "screenOrientation");
                    int AD_TYPE = AdConstant.AD_VIDEO;
                    if (!DeviceUtils.isToolsApp() && !DeviceUtils.isCheckApp() && !isShowTestAd) {
                        HashMap<String, Object> adMsg = new HashMap<>();
                        adMsg.put("adId", cpAdId);
                        adMsg.put("screenorientation", screenOrientation);
                        presenter.adPositionList(videoAdId, AD_TYPE, Integer.valueOf(mAppID), adMsg);
                    } else {
                        //是工具或检查app，或要求测试广告
                        ToastHelper.showShort("测试广告");
                        HashMap<String, Object> adMsg = new HashMap<>();
                        adMsg.put("adId", cpAdId);
                        adMsg.put("screenorientation", screenOrientation);
                        presenter.checkCocosAdUnit(Integer.valueOf(mAppID), AD_TYPE, videoAdId, adMsg);
                    }
                    break;
                }
                // Mutes the game and sets videoAdisShow before the video shows. closeVideoAd, or
                // the video branch of onError, undoes both.
                case "ad_rewardedVideo_show": {
                    //展示视频广告
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_VIDEO;
                    CallJSMethod("onAudio", AudioJsonUtils.disabledAudioJson());
                    videoAdisShow = true;
                    FactoryManage.getInstance().getAdFactory().showAd(AD_TYPE, adId);
                    break;
                }
                case "ad_rewardedVideo_hide": {
                    //关闭视频广告
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_VIDEO;
                    FactoryManage.getInstance().getAdFactory().hideAd(AD_TYPE, adId);
                    break;
                }
                case "ad_rewardedVideo_destroy": {
                    //销毁视频广告
                    String adId = JsonUtils.getStringValue(jsonData, "adId");
                    int AD_TYPE = AdConstant.AD_VIDEO;
                    FactoryManage.getInstance().getAdFactory().destroy(AD_TYPE, adId);
                    break;
                }
                // Orientation 0 locks the orientation, passes false to the float and recommend
                // buttons and closes the gift panel if it is open. Any other value passes true and
                // unlocks. vGameCoreView receives the raw value in both cases.
                case "setOrientation":
                    int orientation = JsonUtils.getIntValue(jsonData, "orientation");
                    if (orientation == 0) {
                        floatScanView.setOrientation(false, this);
                        recommendGame.setOrientation(false, this);
                        OrientationHelper.lockOrientation(this);
                        if (vGameCoreView.isShown()) {
                            vGameCoreView.setVisibility(View.GONE);
                            vGameCoreView.resetIndicator();
                        }
                    } else {
                        floatScanView.setOrientation(true, this);
                        recommendGame.setOrientation(true, this);
                        //根据配置进行横竖屏
                        OrientationHelper.unlockOrientation(this);
                    }
                    vGameCoreView.setOrientAtion(orientation);

                    break;
                case "setAudio":
                    int enable = JsonUtils.getIntValue(jsonData, "enable");
                    int volume = JsonUtils.getIntValue(jsonData, "volume");
                    break;
                case "setMic":
                    enable = JsonUtils.getIntValue(jsonData, "enable");
                    break;
                // Records the logout and finishes; onDestroy then kills the process.
                case "quit":
                    FactoryManage.getInstance().getStatisticsFactory().gameLogout(this, mUserID);
                    finish();
                    break;
                case "hideLoadProgress":
                    dismissLoading();
                    break;
                case "setLoadProgress":
                    int progress = JsonUtils.getIntValue(jsonData, "progress");
                    // At 100% the opponent-loading text is shown. DELAYED_UPDATE_LOADING_TEXT is
                    // queued to swap to the slow-loading text after DELAYED_TIME (6000 ms), unless
                    // dismissLoading removes it first.
                    if (progress >= 100) {
                        setLoadingText(R.string.vs_battle_opponent_loading_text);
                        myHandler.sendEmptyMessageDelayed(DELAYED_UPDATE_LOADING_TEXT, DELAYED_TIME);
                    }
                    break;
                // isFastClick drops repeated taps; returning here has the same effect as break.
                // The overlay is shown transparent before presenter.gamePayOrderQuery gets the
                // order fields, with the integer amount sent as a string. The result comes back
                // through payResult.
                case "pay": {
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    showLoading(true, true);
                    String orderId = JsonUtils.getStringValue(jsonData, "orderId");
                    String goodsName = JsonUtils.getStringValue(jsonData, "goodsName");
                    String goodsDesc = JsonUtils.getStringValue(jsonData, "goodsDesc");
                    int orderAmount = JsonUtils.getIntValue(jsonData, "orderAmount");
                    String extension = JsonUtils.getStringValue(jsonData, "extension");
                    String sign = JsonUtils.getStringValue(jsonData, "sign");
                    String notifyUrl = JsonUtils.getStringValue(jsonData, "notifyURL");
                    presenter.gamePayOrderQuery(this, orderId, String.valueOf(mAppID), notifyUrl, String.valueOf(orderAmount),
                            extension, goodsName, goodsDesc, sign);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            Logger2.setTag("JS->NATIVE");
            Logger2.log("JS call Native Exception %s ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared parameters, and step picks the event: loading, show success or show
     * failure, where failure adds the reason. cocos_ad_id is added only when adIdCache holds a
     * mapping for the game's ad id. Any other step value sends nothing.
     */
    private void ADShowStatistics(String adId, int type, int step, String reason) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        paramsMap.put("game_id", mAppID);
        paramsMap.put("ad_type", String.valueOf(type));
        String channel_id = HostInfoCache.getInstance().getChannelId();
        paramsMap.put("channel_id", channel_id);
        paramsMap.put("cp_ad_id", adId);
        if (adIdCache != null && adIdCache.containsKey(adId)) {
            String kocosAdId = adIdCache.get(adId);
            paramsMap.put("cocos_ad_id", kocosAdId);
        }
        if (adIdCache != null && adIdCache.containsKey(adId)) {
            String kocosAdId = adIdCache.get(adId);
            paramsMap.put("cocos_ad_id", kocosAdId);
        }
        if (step == AdConstant.AD_STATISTICS_LOADING) {
            JSONObject jsonObj = JsonUtils.mapToJson(paramsMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_ad_start_loading",
                    jsonObj);
        } else if (step == AdConstant.AD_STATISTICS_SUCCESS) {
            JSONObject jsonObj = JsonUtils.mapToJson(paramsMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_ad_show_success",
                    jsonObj);
        } else if (step == AdConstant.AD_STATISTICS_FAIL) {
            paramsMap.put("ad_error_message", reason);
            JSONObject jsonObj = JsonUtils.mapToJson(paramsMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_ad_show_fail", jsonObj);
        }

    }

    /**
     * Callback for a points deduction in place of a rewarded video. On success the game is told
     * the video was shown and closed, getting ad_onShow, restored audio and
     * ad_rewardedVideo_onClose, and the ad is destroyed without being displayed. On failure the
     * video is shown instead.
     */
    class PointsDeductionAidl extends GamePoints.PointDeductionInfo {

        public PointsDeductionAidl() {
        }

        @Override
        public void onSuccess(final String adId) {
            Log.i("PointsDeduction", "Game Activity 积分扣除成功，回调游戏");
            showAdSuccess(AdConstant.AD_VIDEO, adId);
            closeVideoAd(AdConstant.AD_VIDEO, adId);
            FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_VIDEO, adId);

        }

        /**
         * Switches to the UI thread, then does what the ad_rewardedVideo_show command does: mute,
         * set videoAdisShow and show the video.
         */
        @Override
        public void onFail(final String adId) {
            Log.i("PointsDeduction", " Game Activity thread " + Looper.getMainLooper() + "    " + Looper.myLooper());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //积分扣除失败，展示激励视频
                    Log.i("PointsDeduction", "Game Activity111 扣除积分失败,展示激励视频");
                    CallJSMethod("onAudio", AudioJsonUtils.disabledAudioJson());
                    videoAdisShow = true;
                    FactoryManage.getInstance().getAdFactory().showAd(AdConstant.AD_VIDEO, adId);

                }
            });
        }

    }

    /**
     * Sets the defaults; mActivity and pointsDeductionCallback stay null until init runs.
     */
    public GameActivity() {
        this.mRuntime = null;
        this.mGameHandle = null;
        this.mDialog = null;
        this.mShowFPS = false;
        this.mSkippedFrameWarningLimit = 0;
        this.mEnableDebugger = false;
        this.mScreenMode = 0;
        this.mActivity = null;
        pointsDeductionCallback = null;
    }

    public CocosGameHandle.GameCustomCommandListener gameCustomCommandListener;
    /**
     * Registers the command listener on the current handle; it is called from onGameHandleCreated,
     * so commands can arrive only once a handle exists. Each command is acknowledged with
     * handle.success() before it is parsed. Bundle key "0" holds the method name and "1" the JSON
     * data, and commands with an empty name are ignored.
     */
    private void onMyJsPrompt() {
        gameCustomCommandListener = new CocosGameHandle.GameCustomCommandListener() {
            @Override
            public void onCallCustomCommand(CocosGameHandle.GameCustomCommandHandle handle, final Bundle bundle) {
                //注意必须调用
                handle.success();
                if (!TextUtils.isEmpty(bundle.getString("0"))) {
                    Log.i("JS->NATIVE", "JS call Native cmd = " + bundle.getString("0") + " param=  " + bundle.getString("1"));
                    interpretingData(bundle.getString("0"), bundle.getString("1"));
                }
            }
        };
        mGameHandle.setCustomCommandListener(gameCustomCommandListener);
    }

    /**
     * Choosing the game that is already running only shows a toast. Game mode 1 logs out, finishes
     * and asks socketManager to start the other runtime game. Any other mode logs a game-to-game
     * switch, opens the game through GameNavigator and then finishes.
     */
    private void startOtherGame(int appId) {
        if (Integer.valueOf(mAppID) == appId) {
            ToastHelper.showResource(R.string.vs_game_running);
            return;
        }
        int gameMode = GameInfoCache.getInstance().getGameInfo(appId).getGameMode();
        if (gameMode == 1) {
            FactoryManage.getInstance().getStatisticsFactory().gameLogout(this, mUserID);
            finish();
            socketManager.startRuntimeGame(String.valueOf(appId));
        } else {
            FactoryManage.getInstance().getStatisticsFactory().gameToGameLogout();
            GameNavigator.openGame(AppManager.getContext(), appId, GameInfoCache.getInstance().getGameInfo(appId).getGameMode(), GameInfoCache.getInstance().getGameInfo
                    (appId).getGameType());
            finish();
        }
    }

    /**
     * Builds the run options and starts the game. Launch options come from the
     * pvp_server_parameter extra when it is non-empty, otherwise from GameEnv. The start time is
     * reported to socketManager before anything else happens.
     */
    private void runGame() {
        long gameStart = System.currentTimeMillis();
        socketManager.saveQzStatistics("startLoadGame", String.valueOf(gameStart));
        //设置参数
        Bundle extra = new Bundle();
        Bundle bundle = getIntent().getExtras();
        String parameter = bundle == null ? null : bundle.getString("pvp_server_parameter");
        if (!TextUtils.isEmpty(parameter)) {
            extra.putString("rt_run_opt_app_launch_options", parameter);
        } else {
            extra.putString("rt_run_opt_app_launch_options", GameEnv.getLaunchOptions(this));
        }
        extra.putString("rt_run_opt_version", mPackageInfo.getString("rt_game_package_version"));
        extra.putString("rt_run_opt_extend", mExtend);

        if (!TextUtils.isEmpty(HostInfoCache.getInstance().getAdId())) {
            extra.putString(RT_KEY_RUN_OPT_ADID, HostInfoCache.getInstance().getAdId());
        }

        extra.putBoolean("rt_run_debug_show_debug_view", mShowFPS);

        extra.putInt("rt_run_debug_skipped_frame_warning_limit", mSkippedFrameWarningLimit);

        extra.putBoolean("rt_run_debug_enable_debugger", mEnableDebugger);

        extra.putBoolean("rt_run_debug_show_game_loading_time_log", mShowGameLoadingLog);

        extra.putInt("rt_run_opt_screen_mode", mScreenMode);

        // 设置自测 游戏工具 vconsole
        if (DeviceUtils.isToolsApp()) {
            extra.putBoolean("rt_run_debug_enable_vconsole", true);
        }
        // A dynamic core passes its name, version and key. The built-in core passes "1.0.0", the
        // same version that _checkCoreVersion installs.
        if (mRuntime.isCoreDynamic()) {
            extra.putString("rt_run_opt_core_version", mCoreDetail.getCoreName());
            extra.putString("rt_run_opt_core_version_desc", mCoreDetail.getCoreVersion());
            extra.putString("rt_run_opt_core_secret_key", mCoreDetail.getKey());
        } else {
            extra.putString("rt_run_opt_core_version", "1.0.0");
            extra.putString("rt_run_opt_core_version_desc", "");
        }
        // 检查 _CERT_FILE_DEFAULT 路径是否存在并拷贝
        String filesDir = getFilesDir().getAbsolutePath();
        String certPath = checkCopyCertPath(this, filesDir);
        extra.putString("rt_run_opt_default_cert_path", certPath);
        Log.i("gamedata", "  runGame   " + mPackageInfo.getString("rt_game_package_app_id", ""));
        mRuntime.runGame(this, mPackageInfo.getString("rt_game_package_app_id", ""), extra, new CocosGameRuntime.GameRunListener() {
            // Stores the handle, then inserts the game view at index 1. setEnterView has already
            // added the loading view to mFrameLayout, so index 1 is within range.
            @Override
            public void onGameHandleCreated(CocosGameHandle handle) {
                mLoadingView.setTipText(getString(R.string.runtime_tip_run_game));
                mGameHandle = handle;
                RelativeLayout gameView = (RelativeLayout) mGameHandle.getGameView();
                //游戏画面层级设置为第一层
                mFrameLayout.addView(gameView, 1);
                onMyJsPrompt();
            }

            // Marks the game start used for session length, then attaches the remaining handle
            // listeners, which therefore exist only after a successful run.
            @Override
            public void onSuccess() {
                gameStartTime = System.currentTimeMillis();
                socketManager.saveQzStatistics("loadGameEnd", String.valueOf(gameStartTime));
                mGameHandle.setPreviewImageListener(mPreviewImageListener);
                mGameHandle.setGameUserInfoListener(mGameUserInfoListener);
                mGameHandle.setGameOpenSettingDialogListener(mGameOpenSettingDialogListener);
                mGameHandle.setGameQueryPermissionDialogListener(mFirstAuthDlgListener);
                mGameHandle.setGameOpenSysPermTipDialogListener(mSettingHadDeniedListener);
                mGameHandle.setGameLoadSubpackageListener(mGameLoadSubpackageListener);
            }

            // Only changes the tip text; no retry dialog is shown for a failed run.
            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "runGame onFailure:", error);
                String tips = String.format(getString(R.string.runtime_tip_run_game_fail), error.getMessage());
                mLoadingView.setTipText(tips);
            }
        });
        // The empty click listener makes the overlay clickable, so taps on it are consumed and do
        // not reach the views beneath it.
        gameLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns the absolute path of the certificate, or null. The asset is copied only when the
     * file is missing; an existing file is returned without checking its content.
     */
    private String checkCopyCertPath(Context context, String filesDir) {
        File certFile = new File(filesDir, _CERT_FILE_DEFAULT);
        if (!certFile.exists()) {
            File parentFile = certFile.getParentFile();
            // 如果上级目录不存在检查目录是否创建
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                return null;
            }

            // 如果 ssl 证书不存在, 则将 assets 目录下的拷贝到上面的 ssl 证书目录中
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = context.getAssets().open(_CERT_FILE_DEFAULT);
                os = new FileOutputStream(certFile);

                // 开始拷贝文件
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                // On success both streams are closed and nulled, so finally does nothing. If an
                // exception occurs after the output is opened, os is still set, so finally closes
                // it and deletes the partial file, and the exists check below returns null.
                is.close();
                is = null;
                os.close();
                os = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (null != os) {
                    try {
                        os.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    certFile.delete();
                }
            }
        }

        if (!certFile.exists()) {
            return null;
        }
        return certFile.getAbsolutePath();
    }

    /**
     * With a dynamic core, asks the runtime to check the installed core against mCoreDetail.
     * Otherwise it installs the built-in core as version 1.0.0 right away. Either way the chain
     * continues in the matching listener, and nothing happens before a runtime exists.
     */
    private void _checkCoreVersion() {
        if (mRuntime == null) {
            return;
        }
        Bundle coreInfo = new Bundle();
        if (mRuntime.isCoreDynamic()) {
            coreInfo.putString("rt_core_package_version", mCoreDetail.getCoreName());
            coreInfo.putString("rt_core_package_version_desc", mCoreDetail.getCoreVersion());
            coreInfo.putString("rt_core_package_hash", mCoreDetail.getSign());
            Log.d(TAG, "_checkCoreVersion = " + mCoreDetail.getCoreKey());
            mRuntime.checkCoreVersion(coreInfo, mPackageCheckVersionListener);
        } else {
            // 非动态引擎直接安装内置版本
            Log.d(TAG, "_checkCoreVersion = 无版本");
            coreInfo.putString("rt_core_package_version", "1.0.0");
            mRuntime.installCorePackage(coreInfo, mCoreInstallListener);
        }
    }

    /**
     * The download url is built from the core key. Without a runtime or a dynamic core nothing is
     * requested, and the chain stops.
     */
    private void _downloadCorePackage() {
        Log.d(TAG, "downloadPackage_zhunbei");
        String coreUrl = GameEnv.buildDetailUrl(mCoreDetail.getCoreKey());
        if (mRuntime != null && mRuntime.isCoreDynamic()) {
            Log.d(TAG, "downloadPackage_kaishi");
            Bundle coreInfo = new Bundle();
            coreInfo.putString("rt_core_package_url", coreUrl);
            coreInfo.putString("rt_core_package_version", mCoreDetail.getCoreName());
            coreInfo.putString("rt_core_package_version_desc", mCoreDetail.getCoreVersion());
            mRuntime.downloadCorePackage(coreInfo, mCorePackageDownloadListener);
        }
    }

    /**
     * The activity finishes only after the runtime confirms the exit. Without a runtime or handle
     * nothing happens, and an exit failure is only logged.
     */
    private void _exit() {
        if (mRuntime != null && mGameHandle != null) {
            mRuntime.exitGame(mPackageInfo.getString("rt_game_package_app_id", ""), new CocosGameRuntime.GameExitListener() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.e(TAG, "exitGame onFailure:", error);
                }
            });
        }
    }

    /**
     * Called from the delayed init task and from the retry button, so a retry restarts the whole
     * chain. Success stores the runtime, starts the core check, tells the loading view whether the
     * core is dynamic and registers the exit-query listener. Failure is only logged.
     */
    private void initRuntime() {
        CocosGame.initRuntime(this, mUserID, GameEnv.buildStoragePaths(this), new CocosGameRuntime.RuntimeInitializeListener() {
            @Override
            public void onSuccess(CocosGameRuntime runtime) {
                mRuntime = runtime;
                Log.d(TAG, "initRuntime onSuccess");
                mSDKLaucher.handleCheckCoreVersion();
                mLoadingView.setCoreDynamic(mRuntime.isCoreDynamic());
                mRuntime.setGameQueryExitListener(mGameQueryExitListener);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "initRuntime onFailure:", error);
            }
        });
    }

    /**
     * Used by the return-home button. When nothing is running it logs out, finishes and ends the
     * process with System.exit(0). Otherwise it does the same after the runtime confirms the exit;
     * an exit failure is only logged.
     */
    private void exitRuntime() {
        if (mRuntime == null || mGameHandle == null) {
            FactoryManage.getInstance().getStatisticsFactory().gameLogout(this, mUserID);
            finish();
            System.exit(0);
            return;
        }
        mRuntime.exitGame(mPackageInfo.getString("rt_game_package_app_id", ""), new CocosGameRuntime.GameExitListener() {
            @Override
            public void onSuccess() {
                mGameHandle = null;
                FactoryManage.getInstance().getStatisticsFactory().gameLogout(GameActivity.this, mUserID);
                finish();
                System.exit(0);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "exitGame onFailure:", error);
            }
        });
    }

    /**
     * 准备游戏出现了错误，展示报错原因
     *
     * @param errMsg 报错信息
     */
    private void _prepareGameError(String errMsg) {
        // Shows the retry/exit dialog, which is never stacked, and puts the error text on the
        // loading view.
        if (mActivity.get() == null) {
            return;
        }
        showDownErrorDialog();
        mLoadingView.setTipText(errMsg);
    }

    /**
     * Result 1 reads as a win, 0 as a draw and any other value as a loss. For example, {"win":-1}
     * from onQueryExit shows a loss. The only button calls _exit.
     */
    private void showGameResultDialog(int result) {
        String resultText = result == 1 ? getString(R.string.pvp_game_result_win)
                : result == 0 ? getString(R.string.pvp_game_result_draw) : getString(R.string.pvp_game_result_lost);
        String message = String.format(getString(R.string.pvp_game_result), resultText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.pvp_game_result_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _exit();
            }
        });
        builder.show();
    }

    /**
     * Opponent user type from op_user_type, used in the room info and when opening the settlement
     * screen.
     */
    public int userType;

    /**
     * Turns battle socket events into game callbacks: onMessage, onReady, onStart and onFinish
     * carry JSON built from the matching beans. Enter acks in a code range and end notices close
     * the game through gameFinish.
     */
    private void initSocketListener() {
        onGameBattleListenerInterface = new GameBattleListener() {
            @Override
            public void onBattleEnterAck(int code) {
                // Codes 5001 through 5005 inclusive end the game with the current status; all
                // other codes are ignored.
                if (code >= 5001 && code <= 5005) {
                    gameFinish(status);
                    Logger2.setTag(TAG);
                    Logger2.log(" -------onBattleEnterAck");
                }
            }

            @Override
            public void onBattleGameMessageNotice(int userId, String message) {
                Logger2.setTag(TAG);
                Logger2.log("onBattleGameMessageNotice " + "userId = " + userId + "   message = " + message);
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setUserId(userId);
                messageInfo.setMessage(message);
                String toJsonData = AppManager.getGson().toJson(messageInfo);
                CallJSMethod("onMessage", toJsonData);
            }

            @Override
            public void onBattleGameReadyNotice(int userId, String userData) {
                Logger2.setTag("BattleGame");
                Logger2.log("onBattleGameReadyNotice " + "userId = " + userId + "   userData = " + userData);
                Logger2.setTag(TAG);
                Logger2.log(" -------onBattleGameReadyNotice");
                ReadyInfo readyInfo = new ReadyInfo();
                readyInfo.setUserId(userId);
                readyInfo.setUserData(userData);
                String toJsonData = AppManager.getGson().toJson(readyInfo);
                CallJSMethod("onReady", toJsonData);
            }

            @Override
            public void onBattleGameStartNotice() {
                Logger2.setTag("BattleGame");
                Logger2.log("onBattleGameStartNotice  ");
                Logger2.setTag(TAG);
                Logger2.log(" -------onBattleGameStartNotice");
                CallJSMethod("onStart", "{}");
            }

            // Forwards the result to the game only; the activity stays open until an end notice or
            // an enter ack leads to gameFinish.
            @Override
            public void onBattleGameOverNotice(int result) {
                Logger2.setTag(TAG);
                Logger2.log("onBattleGameOverNotice " + "result = %s ", result);
                FinishInfo finishInfo = new FinishInfo();
                finishInfo.setResult(result);
                String toJsonData = AppManager.getGson().toJson(finishInfo);
                CallJSMethod("onFinish", toJsonData);
            }

            @Override
            public void onBattleGameEndNotice(int status) {
                // Skipped once the user has conceded, so the concede navigation is not repeated.
                if (gameEnd) {
                    return;
                }
                gameFinish(status);
            }

            @Override
            public void onLoginAck(String userId) {
                // The volume event is sent only when AudioJsonUtils.formatVersion is 0.
                if (AudioJsonUtils.formatVersion == 0) {
                    AudioJsonUtils.onVolumeEvent(mRoomId, mRoomKey);
                }
            }

            @Override
            public void onBattleLeaveNotice(int userId, int reason) {

            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        socketManager.setSocketCallBackListener(onGameBattleListenerInterface);
    }

    /**
     * Concede dialog for battle mode. It is built only when gameType is 1, and the back key shows
     * it. Continue just dismisses it.
     */
    private void initcustomDialog() {
        customDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.vs_prompt))
                .setMessage(getString(R.string.vs_quick_game))
                .setNegativeButton(getString(R.string.vs_continue_play), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.vs_defeat_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        socketManager.unbindService();
                        gameEnd = true;
                        if (requestCode == 1) {
                            PairNotifier.getInstance().dispatchPair(2, mRoomId);
                        } else {
                            GameNavigator.openSettlement(GameActivity.this, mRoomId, Integer.valueOf(mAppID), 2, opName, opSex, opHeadUrl, opUserId, userType);
                        }
                        Logger2.setTag("Settlements");
                        Logger2.log("认输跳转结算界面");
                        FactoryManage.getInstance().getStatisticsFactory().gameLogout(GameActivity.this, mUserID);
                        finish();
                    }
                }).create();
    }

    /**
     * Sets endNotice so no further commands are handled. In lifecycle state 1 it unbinds the
     * socket, passes status to PairNotifier or the settlement screen and finishes. In any other
     * state it only sets mGameOver, and onResume repeats the call. For example, an end notice that
     * arrives while paused (state 2) is completed on the next resume, after onResume has set the
     * state back to 1.
     */
    public void gameFinish(int status) {
        endNotice = true;
        if (lifecycleStatus == 1) {
            socketManager.unbindService();
            Logger2.setTag("Settlements");
            Logger2.log("收到游戏结束notice  再次跳转");
            if (requestCode == 1) {
                PairNotifier.getInstance().dispatchPair(status, mRoomId);
            } else {
                GameNavigator.openSettlement(this, mRoomId, Integer.valueOf(mAppID), status, opName, opSex, opHeadUrl, opUserId, userType);
            }
            finish();
        } else {
            mGameOver = true;
        }
    }

    /**
     * Records the current game as played, but only when mAppID is non-empty.
     */
    private void initquitGameDialog() {
        if (!TextUtils.isEmpty(mAppID)) {
            presenter.RecordPlayedGame(Integer.valueOf(mAppID));
        }
    }

    /**
     * Escapes both arguments with toJsStringContent and puts them in single-quoted literals. For
     * example, CallJSMethod("onStart", "{}") runs GameSDK.nativeCallback('onStart','{}'). The
     * script's result and errors are ignored. mGameHandle must be set before this is called.
     */
    private void CallJSMethod(String methodName, String paramsJson) {
        String jscmd = "GameSDK.nativeCallback('" + toJsStringContent(methodName) + "','" + toJsStringContent(paramsJson) + "')";
        Log.i("NATIVE->JS", " Native call JS cmd= " + methodName + "  param=  " + paramsJson);
        mGameHandle.runScript(jscmd, new CocosGameHandle.GameRunScriptListener() {
            @Override
            public void onSuccess(String result, Bundle extraData) {
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Escapes a value for a single-quoted JavaScript literal; a null value becomes the text
     * "null". For example, it's becomes it\'s, and a line break becomes backslash-n.
     */
    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                case '\u2029':
                    sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public void dismissLoading() {
        // Removes any pending slow-text message first, so the text cannot change after the overlay
        // has been hidden.
        myHandler.removeMessages(DELAYED_UPDATE_LOADING_TEXT);
        showLoading(false, false);
    }

    /**
     * Shows the error dialog unless one is already showing. It cannot be cancelled. Continue calls
     * initRuntime to restart the chain; return home calls exitRuntime.
     */
    public void showDownErrorDialog() {
        if (downErrorDialog != null && downErrorDialog.isShowing()) {
            return;
        }
        downErrorDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.vs_prompt))
                .setMessage(getString(R.string.vs_download_reload_exit))
                .setNegativeButton(getString(R.string.vs_constant_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downErrorDialog.dismiss();
                        initRuntime();
                    }
                })
                .setPositiveButton(getString(R.string.vs_download_return_home), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downErrorDialog.dismiss();
                        exitRuntime();
                    }
                }).create();
        downErrorDialog.setCancelable(false);
        downErrorDialog.show();
    }

    /**
     * A background thread asks GameHistoryRecorder which ids to uninstall for mAppID, and a null
     * result means there is nothing to do. Records are removed only for the ids the runtime
     * reports as removed.
     */
    private void cleanGameCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] recordedIds = GameHistoryRecorder.getUninstallGames(mAppID);
                if (recordedIds != null) {
                    mRuntime.removeGameList(recordedIds, new CocosGameRuntime.GameRemoveListener() {
                        @Override
                        public void onSuccess(String[] uninstalledIds) {
                            GameHistoryRecorder.removeRecords(uninstalledIds);
                        }

                        @Override
                        public void onRemoveStart(String gameId, String version) {
                        }

                        @Override
                        public void onRemoveFinish(String gameId, String version) {
                        }

                        @Override
                        public void onFailure(Throwable error) {
                        }
                    });
                }
            }
        }).start();
    }

    private void gameInitUploadService() {
        UploadHelper.initUpload(GameActivity.this, mAppID);
    }

    /**
     * Fails the request when the weak activity reference has been cleared.
     */
    public final CocosGameHandle.GameChooseImageListenerV2 mChooseImageListenerV2 = new CocosGameHandle.GameChooseImageListenerV2() {
        @Override
        public void onChooseImage(final CocosGameHandle.GameChooseImageHandle handle, @NonNull final Bundle images) {
        }

        @Override
        public void onChooseImage(final CocosGameHandle.GameChooseImageHandle handle, final int sizeType) {
            Activity activity = mActivity.get();
            if (activity != null) {

            } else {
                handle.failure();
            }
        }
    };

    /**
     * Reports failure when the weak activity reference has been cleared, and success otherwise.
     */
    public final CocosGameHandle.GamePreviewImageListener mPreviewImageListener = new CocosGameHandle.GamePreviewImageListener() {
        @Override
        public void onPreviewImage(CocosGameHandle.GamePreviewImageHandle handle, int current, ArrayList<String> urlList) {
            Activity activity = mActivity.get();
            if (activity == null) {
                handle.failure();
                return;
            }

            handle.success();
        }
    };


    /**
     * Screen mode 0 sets full screen and 1 leaves the window as it is. Orientation 0 requests
     * landscape and 1 portrait. Any other value in either argument throws
     * UnsupportedOperationException, which aborts init.
     */
    private void setScreenProperties(int screenMode, int orientation) {
        switch (screenMode) {
            case 0:
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case 1:
                break;
            default:
                throw new UnsupportedOperationException(
                        String.format(Locale.US, "unsupported screen mode: %d", screenMode
                        ));
        }

        switch (orientation) {
            case 0:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                throw new UnsupportedOperationException(
                        String.format(Locale.US, "unsupported screen orientation %d", orientation
                        ));
        }
    }

    /**
     * Reads the launch extras in two stages. Display settings and the loading view are applied at
     * once, and everything else runs in a task posted 50 ms later on myHandler. Application-wide
     * lifecycle callbacks are also registered here to measure play time.
     */
    @Override
    public void init() {
        Log.i("GameActivity", "init()");
        ToastSdk.initialize(this);
        Log.i("GameActivity", "ToastSdk_initialize");

        AppManager.getInstance().init(this.getApplication());
        mActivity = new WeakReference<GameActivity>(this);
        pointsDeductionCallback = new PointsDeductionAidl();
        // 获取游戏包参数
        Bundle bundle = getIntent().getExtras();
        // Without extras the method returns here, so no loading view, runtime or delayed task is
        // ever created.
        if (null == bundle) {
            Log.e(TAG, "GameActivity onCreate extras == null");
            return;
        }
        mShowFPS = bundle.getBoolean("show-fps", false);
        mSkippedFrameWarningLimit = bundle.getInt("skipped-frame-warning-limit", 0);
        mEnableDebugger = bundle.getBoolean("enable-debugger", false);
        String devServiceUrl = bundle.getString("dev-service-url");
        if (devServiceUrl != null) {
            GameEnv.setServiceUrl(devServiceUrl);
        }

        //获取 mIsSdkLaunchTest
        mIsSdkLaunchTest = bundle.getBoolean("sdk_launch_test", false);
        mShowGameLoadingLog = bundle.getBoolean("show-loading-time-log", false);
        mScreenMode = bundle.getInt("screen_mode", 0);
        mOrientation = bundle.getInt("orientation", 1);
        setScreenProperties(mScreenMode, mOrientation);
        gameImageUrl = bundle.getString("icon", "");
        mExtend = bundle.getString("name", "");
        // setEnterView reads mIsSdkLaunchTest, gameImageUrl and mExtend, so those must be read
        // from the extras before this call.
        setEnterView(bundle);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRequest();
                isShowTestAd = bundle.getBoolean("isShowTestAd");
                mUserID = bundle.getString("user-id", "");
                System.out.println("----------------:userId runtime init " + mUserID);
                mAppID = bundle.getString("app_id", "");

                meSex = bundle.getString("me_sex", "");
                meName = bundle.getString("me_nick_name", "");
                meHeadUrl = bundle.getString("me_head_url", "");
                openId = bundle.getString("open_id", "");
                meAddress = bundle.getString("me_address", "");
                gameType = bundle.getInt("game_type");
                socketManager = new SocketManager();
                socketManager.bindService(GameActivity.this);
                // The room, opponent and concede-dialog data exist only in battle mode (gameType
                // 1).
                if (gameType == 1) {
                    mRoomId = bundle.getInt("op_room_id");
                    mRoomKey = bundle.getInt("op_room_key");
                    opUserId = bundle.getInt("op_user_id");
                    opSex = bundle.getString("op_sex", "");
                    opName = bundle.getString("op_nick_name", "");
                    opHeadUrl = bundle.getString("op_head_url", "");
                    userType = bundle.getInt("op_user_type");
                    initcustomDialog();
                }
                String gameUrl = bundle.getString("url", "");
                String md5 = bundle.getString("hash");
                String version_code = bundle.getString("version_code", "");
                mPackageInfo = GameEnv.buildPackageBundle(mAppID, version_code, gameUrl, md5);
                // In the dynamic-core path, _checkCoreVersion, the core download and runGame all
                // use this object, so for a dynamic core it must be present in the extras.
                mCoreDetail = (CoreDetail) bundle.getSerializable("core-selected-object");
                // Starts the loading chain; the views and listeners set up after this line are
                // ready long before the chain reaches runGame only if the runtime callbacks are
                // asynchronous, so they do not depend on it.
                initRuntime();
                floatScanView.setFloatScanClick(new FloatButton.FloatScanListener() {
                    @Override
                    public void floatScanClick() {
                        vGameCoreView.setVisibility(View.VISIBLE);
                        vGameCoreView.reload();
                    }
                });
                vGameCoreView.setIGiftViewClick(new GameCoreView.GiftViewListener() {
                    @Override
                    public void closeViewClick() {
                        vGameCoreView.setVisibility(View.GONE);
                        vGameCoreView.resetIndicator();
                    }

                    // Jumps to the main screen only in a normal host when socketManager.isShowHome
                    // is false. closeAndJump finishes the activity itself, and the logout and
                    // finish below run in every case.
                    @Override
                    public void quitGameClick() {
                        Log.i("RECORD_ONLINE_DURATION", "退出游戏：" + gameStartTime);

                        // 工具或检查 app 不跳转
                        if (!DeviceUtils.isToolsApp() && !DeviceUtils.isCheckApp() && !socketManager.isShowHome()) {
                            closeAndJump();
                        }
                        FactoryManage.getInstance().getStatisticsFactory().gameLogout(GameActivity.this, mUserID);
                        finish();
                    }
                });
                vGameCoreView.setISetGiftMaxId(new GameCoreView.GiftMaxIdCallback() {
                    public void setGiftMaxId(int appId, int maxId) {
                        socketManager.setGiftMaxId(appId, maxId);
                    }
                });
                iMoreStartGame = new MoreGameItem.GameStartListener() {
                    @Override
                    public void startGame(int appId) {
                        startOtherGame(appId);
                    }
                };
                floatScanView.show();
                iUpdateGiftState = new GameCoreView.GiftStateListener() {
                    @Override
                    public void updateGiftState(boolean isHaveGift) {
                        floatScanView.setIsHaveGiftPackage(isHaveGift);
                    }
                };
                iSpreadGameClick = new RecommendButton.SpreadGameClickListener() {
                    @Override
                    public void spreadGameClick(int appId) {
                        startOtherGame(appId);
                    }
                };
                recommendGame.setSpreadGameClick(iSpreadGameClick);
                vGameCoreView.setup(getSupportFragmentManager(), Integer.valueOf(mAppID), iUpdateGiftState, iMoreStartGame);
                // Sets this activity as the ad result listener, so ad factory events reach the
                // IAdResult methods below.
                FactoryManage.getInstance().getAdFactory().init(GameActivity.this);
                FactoryManage.getInstance().getAdFactory().setLoadAdResult(GameActivity.this);
                gameInitUploadService();

                FactoryManage.getInstance().getStatisticsFactory().gameInit(GameActivity.this, mUserID, String.valueOf(mAppID));
                adIdCache = new HashMap<>();

            }
        }, 50);


        // Registered on the Application, so these callbacks fire for every activity in the
        // process. Example: game starts at 10,000 ms, stop at 40,000, start again at 70,000, which
        // moves gameStartTime to 40,000. Destroying at 100,000 then reports 60,000 ms, the 30 s
        // played before the stop plus the 30 s played after.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }

    /**
     * Handled like an onError from the ad factory, including the retry with the next placement.
     */
    @Override
    public void adError(String platform, int adType, String sceneId,
                        int statCode, int errorCode, String errorMessage) {
        onError(platform, adType, sceneId, statCode, errorCode, errorMessage);
    }

    @Override
    public void adStatistics(String adId, int type, int step, String reason) {
        ADShowStatistics(adId, type, step, reason);
    }


    @Override
    public void videoStartPlay() {
        videoAdisShow = true;
    }

    @Override
    public void onADExposure(String adID, String positionID, String sspID) {
        // Integer.parseInt throws on an empty or non-numeric mAppID.
        presenter.recordShowSuccessAd(adID, Integer.parseInt(mAppID), positionID, sspID, DeviceIdUtil.getDeviceId());
    }

    /**
     * Answers the game's user info query. Only the user id comes from this activity; every other
     * field is a fixed constant. Any exception reports failure to the handle.
     */
    public CocosGameHandle.GameUserInfoListener mGameUserInfoListener = new CocosGameHandle.GameUserInfoListener() {
        @Override
        public void queryUserInfo(CocosGameHandle.GameUserInfoHandle handle) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("rt_game_userinfo_user_id", mUserID);
                bundle.putString("rt_game_userinfo_avatar_url", "http://google.com");
                bundle.putString("rt_game_userinfo_nick_name", "nickName");
                bundle.putString("rt_game_userinfo_city", "深圳");
                bundle.putString("rt_game_userinfo_country", "中国");
                bundle.putString("rt_game_userinfo_province", "广东省");
                bundle.putInt("rt_game_userinfo_gender", 1);
                handle.setUserInfo(bundle);
                handle.success();
            } catch (Exception ex) {
                ex.printStackTrace();
                handle.failure();
            }
        }
    };

    /**
     * Downloads a subpackage from a url built from the app id, version and root, reusing the main
     * package hash. A new install listener is stored for this request. Download success sets
     * mGamePackagePath and installs through handleInstallSubpackage. Progress and any failure text
     * go to the game's handle.
     */
    public CocosGameHandle.GameLoadSubpackageListener mGameLoadSubpackageListener = new CocosGameHandle.GameLoadSubpackageListener() {
        @Override
        public void onLoadSubpackage(final CocosGameHandle.GameLoadSubpackageHandle handle, final String root) {
            String version = mPackageInfo.getString("rt_game_package_version");
            String hash = mPackageInfo.getString("rt_game_package_hash");
            String subpackageUrl = GameEnv.buildSubpackageUrl(mAppID, version, root);
            Bundle subpackageInfo = GameEnv.buildPackageBundle(mAppID, version, subpackageUrl, hash);
            subpackageInfo.putString("rt_game_package_subpackage_root", root);
            mGameSubpackageInstallListener = new CocosGameRuntime.PackageInstallListener() {
                @Override
                public void onInstallStart() {
                    Log.d(TAG, "mGameSubpackageInstallListener.onInstallStart");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "mGameSubpackageInstallListener.onSuccess");
                    handle.success();
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.e(TAG, "mGameSubpackageInstallListener.onFailure:", error);
                    String tips = "subpackage " + root + " install fail, error " + error;
                    handle.failure(tips);
                }
            };
            mRuntime.downloadGamePackage(subpackageInfo, new CocosGameRuntime.PackageDownloadListener() {
                @Override
                public void onDownloadStart() {
                    Log.d(TAG, "mGameSubpackageDownloadListener.onDownloadStart");
                }

                @Override
                public void onSuccess(String filePath) {
                    Log.d(TAG, "mGameSubpackageDownloadListener.onSuccess");
                    mGamePackagePath = filePath;
                    mSDKLaucher.handleInstallSubpackage(root);
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.e(TAG, "mGameSubpackageDownloadListener.onFailure:", error);
                    String tips = "subpackage " + root + " download fail, error " + error;
                    handle.failure(tips);
                }

                @Override
                public void onDownloadProgress(long cur, long max) {
                    Log.d(TAG, "mGameSubpackageDownloadListener.onDownloadProgress");
                    handle.progress(cur, max);
                }

                @Override
                public void onDownloadRetry(int retry) {
                    Log.d(TAG, "mGameSubpackageDownloadListener.onDownloadRetry: " + retry);
                }
            });
        }
    };


    /**
     * Asks the user whether the game may use a permission. The dialog cannot be cancelled, so
     * exactly one button press reports the choice back through handleGamePermission.
     */
    public CocosGameHandle.GameQueryPermissionDialogListener mFirstAuthDlgListener = new CocosGameHandle.GameQueryPermissionDialogListener() {
        @Override
        public void onAuthDialogShow(final CocosGameHandle.GameAuthDialogHandle handle, CocosGameHandle.Permission requestPermission) {
            final CocosGameHandle.Permission per = requestPermission;
            int alertDialogTheme;

            {
                alertDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this, alertDialogTheme);
            String title = getString(R.string.game_dlg_auth_title);
            String positive = getString(R.string.game_dlg_grant_hint);
            String negative = getString(R.string.game_dlg_negative_hint);

            builder.setIcon(null);
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(getPermissionHint(requestPermission));
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handle.handleGamePermission(per, true);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handle.handleGamePermission(per, false);
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    };

    /**
     * Same dialog shape as mFirstAuthDlgListener, but the answer goes to handleSystemPermission
     * and the message is the fixed settings text.
     */
    public CocosGameHandle.GameOpenSysPermTipDialogListener mSettingHadDeniedListener = new CocosGameHandle.GameOpenSysPermTipDialogListener() {
        @Override
        public void onAuthDialogShow(final CocosGameHandle.GameAuthDialogHandle handle, CocosGameHandle.Permission requestPermission) {
            final CocosGameHandle.Permission per = requestPermission;
            String desc = getString(R.string.game_dlg_auth);
            String title = getString(R.string.game_dlg_auth_title);
            String positive = getString(R.string.game_dlg_positive_hint);
            String negative = getString(R.string.game_dlg_cancel_hint);

            AlertDialog.Builder builder;
            int alertDialogTheme;

            {
                alertDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
            }

            builder = new AlertDialog.Builder(GameActivity.this, alertDialogTheme);
            builder.setIcon(null);
            builder.setTitle(title);
            builder.setMessage(desc);
            builder.setCancelable(false);

            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handle.handleSystemPermission(per, true);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handle.handleSystemPermission(per, false);
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    };

    /**
     * Puts the permission's name into the auth template. A permission not listed in the switch
     * leaves the name empty.
     */
    private String getPermissionHint(@NonNull CocosGameHandle.Permission permission) {
        StringBuilder permissions = new StringBuilder();

        switch (permission) {
            case USER_INFO:
                permissions.append(getString(R.string.permission_userinfo));
                break;
            case CAMERA:
                permissions.append(getString(R.string.permission_camera));
                break;
            case LOCATION:
                permissions.append(getString(R.string.permission_location));
                break;
            case RECORD:
                permissions.append(getString(R.string.permission_record));
                break;
            case WRITE_PHOTOS_ALBUM:
                permissions.append(getString(R.string.permission_write_photos_album));
                break;
        }

        String template = getString(R.string.game_dlg_auth_content);
        return String.format(template, permissions.toString());
    }

    /**
     * Opens an AuthDialog with the current switches and calls handle.finish when it closes.
     * onPermissionChanged updates that dialog, so it relies on a dialog having been opened
     * earlier.
     */
    public CocosGameHandle.GameOpenSettingDialogListener mGameOpenSettingDialogListener = new CocosGameHandle.GameOpenSettingDialogListener() {
        @Override
        public void onSettingDialogOpen(final CocosGameHandle.GameAuthoritySettingHandle handle, Map<CocosGameHandle.Permission, Boolean> permissions) {
            mDialog = new AuthDialog(GameActivity.this, handle);
            mDialog.updateSwitches(permissions);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handle.finish();
                }
            });
            mDialog.show();
        }

        @Override
        public void onPermissionChanged(CocosGameHandle.Permission permission, boolean authorized) {
            mDialog.setPermissionChecked(permission, authorized);
        }
    };

    /**
     * Start time of the current download attempt in ms; 0 until onDownloadStart runs.
     */
    public long startDownloadTime = 0;

    /**
     * On KitKat and later, looks up the system UI flags by reflection, ORs together the ones it
     * finds and applies them to the decor view. For example, hide=false gives HIDE_NAVIGATION |
     * IMMERSIVE_STICKY, and hide=true adds the layout and full-screen flags. A flag that cannot be
     * found is skipped rather than failing.
     */
    public void hideVirtualButton(boolean hide) {
        Activity activity = mActivity.get();
        final int SDK_VERSION = Build.VERSION.SDK_INT;
        if (SDK_VERSION >= Build.VERSION_CODES.KITKAT && activity != null) {
            int flag = 0;
            List<Integer> flags = new ArrayList<>();
            {
                // Desc: Hide navigation bar
                Integer value = getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                flags.add(value);

                // Desc: sticky immersive mode.
                value = getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                flags.add(value);

                if (hide) {
                    // Desc: The navigation bar hides when hide_nav is set; a tap inside the view clears it.Note: The setting of this flag is observed only when FLAG_FULLSCREEN is not set;otherwise, clearing this flag has no effect.
                    value = getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                    flags.add(value);

                    // Desc: Makes the content appear under the navigation bar. The system may draw the navigation bar in a translucent color when this flag is set in order to preserve contrast.Note: For best results, ensure your application's theme specifies a translucent navigation bar (for example, by setting windowTranslucentNavigation to true) when setting this flag.
                    value = getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                    flags.add(value);

                    // Desc: Makes the content appear under the status bar. The system may draw the status bar in a translucent color when this flag is set in order to preserve contrast.Note: For best results, ensure your application's theme specifies a translucent status bar (for example, by setting windowTranslucentStatus to true) when setting this flag.
                    value = getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                    flags.add(value);

                    // Desc: Hide status bar
                    value = getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                    flags.add(value);
                }
            }
            for (Integer f : flags) {
                if (f != null) {
                    flag |= f;
                }
            }

            Class<?>[] types = new Class<?>[]{int.class};
            Object[] args = new Object[]{flag};
            invokeInstanceMethod(activity.getWindow().getDecorView(),
                    "setSystemUiVisibility", types, args);
        }
    }

    /**
     * Reads a static field by name; get(null) works only for static fields. Any failure is logged
     * and returns null.
     */
    private <T> T getConstantValue(Class clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            return (T) field.get(null);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "can not find " + name + " in " + clazz.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, name + " is not accessable");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments error when get " + name);
        } catch (Exception ignore) {
            Log.e(TAG, "can not get constant" + name);
        }

        return null;
    }

    /**
     * getMethod finds public methods, including inherited ones. Any lookup or invocation failure
     * is logged and returns null.
     */
    private <T> T invokeInstanceMethod(Object instance, String methodName, Class<?>[] parameterTypes, Object[] parameterValues) {

        Class<?> clazz = instance.getClass();

        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameterValues);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "can not find " + methodName + " in " + clazz.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, methodName + " is not accessible");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments are error when invoking " + methodName);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "an exception was thrown by the invoked method when invoking " + methodName);
        }

        return null;
    }

    /**
     * Creates the guarded launcher and the loading view, then adds the view as the first child of
     * mFrameLayout, which is the child that runGame places the game view above.
     */
    private void setEnterView(Bundle bundle) {
        mSDKLaucher = new GuardedInstallListener(mSdkRunListener, mIsSdkLaunchTest);
        mLoadingView = (new LoadingContract(this)).createLoadingView(mIsSdkLaunchTest, gameImageUrl, mExtend);
        mFrameLayout.addView(mLoadingView.getView());
    }


    /**
     * Returns a new GamePresenter built with this activity for both constructor arguments.
     */
    @Override
    public GamePresenter getPresenter() {
        return new GamePresenter(this, this);
    }

    @Override
    public void bindView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_game);
        gameLoading = (RelativeLayout) findViewById(R.id.rl_game_loading);
        floatScanView = (FloatButton) findViewById(R.id.fsv_back);
        vGameCoreView = (GameCoreView) findViewById(R.id.v_game_core_view);
        ivCloseGame = (ImageView) findViewById(R.id.iv_close_game);
        llCloseGame = (LinearLayout) findViewById(R.id.iv_close_game2);
        recommendGame = (RecommendButton) findViewById(R.id.recommend_game);
        if (TextUtils.equals("ogq", "qiezi")) {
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
     * isFastClick guards against double taps. The main screen opens only when the host info
     * cache's isShow is false. The logout uses the user id from UserInfoCache, not mUserID.
     */
    public void closeAndJump() {
        if (!DeviceUtils.isFastClick()) {
            if (!HostInfoCache.getInstance().isShow() && !TextUtils.equals("ogq", "qiezi")) {
                GameNavigator.openMain(this);
            }
            FactoryManage.getInstance().getStatisticsFactory().gameLogout(this, String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // runtime 发起的权限请求交给游戏处理
        if (65501 == requestCode || 65503 == requestCode) {
            // Only these two request codes are forwarded to the game handle; every other result is
            // dropped.
            mGameHandle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_runtime_activity_game_runtime;
    }

    /**
     * All three ad types send the same ad_onShow callback, for example
     * {"type":"2","adId":"x","success":"0"}. Unknown types send nothing.
     */
    @Override
    public void showAdSuccess(int type, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("adId", adId);
        map.put("success", "0");
        String json = AppManager.getGson().toJson(map);
        switch (type) {
            case AdConstant.AD_BANNER:
                //banner广告
                CallJSMethod("ad_onShow", json);
                break;
            case AdConstant.AD_VIDEO:
                //视频广告
                CallJSMethod("ad_onShow", json);
                break;
            case AdConstant.AD_INTERSTITIAL:
                //插屏广告
                CallJSMethod("ad_onShow", json);
                break;
            default:
                break;
        }
    }

    @Override
    public void hideAdSuccess(int adType, String adId) {

    }

    /**
     * Restores volume 100 and clears videoAdisShow before telling the game the video closed.
     */
    @Override
    public void closeVideoAd(final int type, final String adId) {
        videoAdisShow = false;
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("adId", adId);
        String gson = AppManager.getGson().toJson(map);
        CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
        CallJSMethod("ad_rewardedVideo_onClose", gson);
    }

    @Override
    public void createBannerAd(String appId, String admobAppId, String positionId, String adId, int adType) {
        // Banner ads are attached to mFrameLayout; interstitial and video ads need no container.
        FactoryManage.getInstance().getAdFactory().createBannerAd(appId, admobAppId, positionId, adId, adType, mFrameLayout);
    }

    @Override
    public void createInterstitialAd(String appId, String admobAppId, String positionId, String adId, int adType) {
        FactoryManage.getInstance().getAdFactory().createInterstitialAd(appId, admobAppId, positionId, adId, adType);
    }

    @Override
    public void createVideoAd(String appId, String admobAppId, String positionId, String adId, int adType) {
        FactoryManage.getInstance().getAdFactory().createVideoAd(appId, admobAppId, positionId, adId, adType);
    }

    /**
     * Sends a type-specific load callback carrying only the adId; unknown types send nothing.
     */
    @Override
    public void onLoad(int type, String adId) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("adId", adId);
        String gson = AppManager.getGson().toJson(map);
        switch (type) {
            case AdConstant.AD_BANNER:
                CallJSMethod("ad_banner_onLoad", gson);
                break;
            case AdConstant.AD_INTERSTITIAL:
                CallJSMethod("ad_interstitial_onLoad", gson);
                break;
            case AdConstant.AD_VIDEO:
                Log.i("VideoAd", "平台收到视频广告~");
                CallJSMethod("ad_rewardedVideo_onLoad", gson);
                break;
            default:
                break;
        }
    }

    /**
     * Placement fallback. The failed ad is destroyed and the first placement is removed from
     * AdConstant's static list, so the removal lasts for the whole process. The next placement is
     * tried, and the game gets the type's onError only when the list is empty. Example: [A, B]
     * failing on A retries with B, and if B also fails the list is empty, so the game is told. The
     * video branch also restores audio.
     */
    @Override
    public void onError(String platform, int adType, String sceneId,
                        int statCode, int errorCode, String errorMessage) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("adId", sceneId);
        map.put("errorCode", String.valueOf(errorCode));
        String gson = AppManager.getGson().toJson(map);
        switch (adType) {
            case AdConstant.AD_BANNER:
                FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_BANNER, sceneId);

                //banner广告请求失败，调用下一个广告平台接口
                if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                    AdConstant.bannerAdPositions.remove(0);
                    Log.i("GoogleAd", "创建 banner 出现错误 onError  ，重新尝试创建banner" + "   banner广告位  " + AdConstant.bannerAdPositions.toString() + "  插屏广告位   " + AdConstant
                            .interstitialAdPositions.toString() +
                            "  视频广告位  " + AdConstant.videoAdPositions.toString());
                }
                if (AdConstant.bannerAdPositions != null && !AdConstant.bannerAdPositions.isEmpty()) {
                    createBannerAd(platform, AdConstant.admobAppId, AdConstant.bannerAdPositions.get(0), sceneId, statCode);
                } else {
                    CallJSMethod("ad_banner_onError", gson);
                }
                break;
            case AdConstant.AD_INTERSTITIAL:
                FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_INTERSTITIAL, sceneId);
                //插屏广告请求失败，调用下一个广告平台接口
                if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                    AdConstant.interstitialAdPositions.remove(0);
                    Log.i("GoogleAd", "创建 插屏 出现错误 onError  ，重新尝试创建插屏" + "   banner广告位  " + AdConstant.bannerAdPositions.toString() + "  插屏广告位   " + AdConstant
                            .interstitialAdPositions.toString() +
                            "  视频广告位  " + AdConstant.videoAdPositions.toString());
                }

                if (AdConstant.interstitialAdPositions != null && !AdConstant.interstitialAdPositions.isEmpty()) {
                    createInterstitialAd(platform, AdConstant.admobAppId, AdConstant.interstitialAdPositions.get(0), sceneId, statCode);
                } else {
                    CallJSMethod("ad_interstitial_onError", gson);
                }
                break;
            case AdConstant.AD_VIDEO:
                videoAdisShow = false;
                FactoryManage.getInstance().getAdFactory().destroy(AdConstant.AD_VIDEO, sceneId);
                //视频广告请求失败，调用下一个广告平台接口
                if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                    AdConstant.videoAdPositions.remove(0);
                    Log.i("GoogleAd", "创建 视频 出现错误 onError  ，重新尝试创建视频" + "   banner广告位  " + AdConstant.bannerAdPositions.toString() + "  插屏广告位   " + AdConstant.interstitialAdPositions.toString
                            () +
                            "  视频广告位  " + AdConstant.videoAdPositions.toString());
                }
                if (AdConstant.videoAdPositions != null && !AdConstant.videoAdPositions.isEmpty()) {
                    String videoAppId = AdConstant.admobAppId;
                    String positionId = AdConstant.videoAdPositions.get(0);
                    createVideoAd(platform, videoAppId, positionId, sceneId, statCode);
                } else {
                    CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
                    CallJSMethod("ad_rewardedVideo_onError", gson);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void payResult(String result, String data) {
        PayReq payReq = new PayReq();
        // result must be numeric; Integer.valueOf throws otherwise and no onPay is sent.
        payReq.setResult(Integer.valueOf(result));
        payReq.setMessage(data);
        String toJson = AppManager.getGson().toJson(payReq);
        CallJSMethod("onPay", toJson);
    }

    /**
     * Passes the resume to the game handle. If the game was paused (state 2), it sends onResume
     * with volume 100 and sets the state back to 1. That order lets a pending mGameOver finish
     * through gameFinish, which leaves the activity only in state 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mGameHandle != null) {
            mGameHandle.onResume();
        }
        if (lifecycleStatus == 2) {
            CallJSMethod("onResume", AudioJsonUtils.emptyJsonObject());
            CallJSMethod("onAudio", AudioJsonUtils.audioInfoJson(100));
            lifecycleStatus = 1;
        }
        if (mGameOver) {
            gameFinish(status);
            socketManager.unbindService();
        }
        FactoryManage.getInstance().getStatisticsFactory().onResume(this);
    }

    /**
     * Only a running game (state 1) is paused and muted, so repeated pauses send nothing; the
     * handle is paused after the game has been told.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleStatus == 1) {
            CallJSMethod("onPause", AudioJsonUtils.emptyJson());
            CallJSMethod("onAudio", AudioJsonUtils.disabledAudioJson());
            lifecycleStatus = 2;
        }
        if (mGameHandle != null) {
            mGameHandle.onPause();
        }
        FactoryManage.getInstance().getStatisticsFactory().onPause(this);
    }

    /**
     * Passes the stop to the game handle, if one exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGameHandle != null) {
            mGameHandle.onStop();
        }
    }

    /**
     * Stops the recommend button, destroys the handle and sends the game_close and play-time
     * statistics, then kills the current process, so nothing runs after this method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recommendGame != null) {
            recommendGame.stop();
        }

        if (mGameHandle != null) {
            mGameHandle.onDestroy();
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("game_id", String.valueOf(mAppID));
        JSONObject jsonObj = JsonUtils.mapToJson(paramsMap);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("game_close", jsonObj);
        if (gameStartTime != 0) {
            // The cast to int stays correct only up to 2,147,483,647 ms, about 24.8 days.
            int gameTime = (int) (System.currentTimeMillis() - gameStartTime);
            socketManager.sendQzStatistics("gameTime", String.valueOf(gameTime));
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Back-key presses are handled here. While a video ad is showing they get default handling. In
     * battle mode they open the concede dialog if it is not already showing; otherwise they toggle
     * the gift panel. They are consumed in both of those cases, and all other keys get default
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (videoAdisShow) {
                    return super.dispatchKeyEvent(event);
                }
                if (gameType == 1) {
                    if (customDialog != null && !customDialog.isShowing()) {
                        customDialog.show();
                    }
                } else {

                    if (vGameCoreView.isShown()) {
                        vGameCoreView.setVisibility(View.GONE);
                        vGameCoreView.resetIndicator();
                    } else {
                        if (vGameCoreView != null && !vGameCoreView.isShown()) {
                            vGameCoreView.setVisibility(View.VISIBLE);
                            vGameCoreView.reload();
                        }
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The game handle receives window focus changes only once it exists.
        if (null != mGameHandle) {
            mGameHandle.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // runtime 发起的选图请求结果交给游戏处理
        if (65502 == requestCode || 65504 == requestCode) {
            // All other request codes are ignored.
            mGameHandle.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * showLoading and hideLoading are the presenter's variants: a transparent overlay when shown,
     * and the white background reset when hidden.
     */
    @Override
    public void showLoading() {
        showLoading(true, true);
    }

    @Override
    public void hideLoading() {
        showLoading(false, false);
    }

    /**
     * Background and visibility are set independently, so hiding also resets the background to the
     * non-transparent colour.
     */
    public void showLoading(boolean isShow, boolean isTransparent) {
        if (isTransparent) {
            gameLoading.setBackgroundColor(getResources().getColor(R.color.vs_health_transparent2));
        } else {
            gameLoading.setBackgroundColor(getResources().getColor(R.color.vs_white));
        }
        if (isShow) {
            gameLoading.setVisibility(View.VISIBLE);
        } else {
            gameLoading.setVisibility(View.GONE);
        }
    }

}
