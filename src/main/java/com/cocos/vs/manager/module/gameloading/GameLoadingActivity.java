/*
 * Runs the loading screen for one game. init reads the launch extras and looks the game up in
 * GameInfoCache, then opens the game page at once and finishes, shows a network error, or waits.
 * While it waits, download broadcasts reach DownloadReceiver, which updates the percentage text,
 * restarts the download through CPDownloadService, or launches the game once DeviceUtils flags the
 * cached version. The launchSource value from the "where" extra decides which GameNavigator page
 * opens and what exitLoading does on leaving. The receiver, animation and exit dialog are set up
 * at the end of init and released in onDestroy.
 */
package com.cocos.vs.manager.module.gameloading;

import app.log.Logger2;
import app.pair.event.PairNotifier;
import app.util.GameNavigator;
import app.util.StoragePaths;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.image.glide.GlideImageLoader;
import app.dialog.CustomDialog;
import app.loading.ui.FloatScanClickListener;
import app.loading.ui.LoadingPresenter;
import app.loading.ui.LoadingView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.download.CPDownloadService;
import com.cocos.vs.core.widget.CircleImageView;
import com.cocos.vs.core.widget.FloatButton;

/**
 * Loading screen for one game. If DeviceUtils flags the cached version, it opens the game at
 * once and finishes. Otherwise it waits for download broadcasts before launching.
 */
public class GameLoadingActivity extends BaseMVPActivity<LoadingPresenter> implements LoadingView {

    public CircleImageView gameIconView; // 游戏图标
    public TextView gameNameView; // 游戏名称
    public TextView progressText; // 游戏加载进度
    public AnimationDrawable loadingAnimation; // 游戏加载等待动画
    public ImageView waitImage;

    public FloatButton backButton;
    /**
     * Defaults to 0 when the extra is missing; the receiver drops every broadcast whose game id
     * differs from this one.
     */
    public int gameId;
    public int roomId;
    public int roomKey;
    public String headUrl;
    public String nickName;
    public String sex;
    public int userId;
    public int userType;
    /**
     * Read from the "where" extra: 0 opens the battle page with a final argument of 0, 2 opens the
     * single-game page from the local index URL, and any other value opens the battle page with 1.
     */
    public int launchSource;
    public String gameUrl;
    /**
     * 游戏详情
     */
    public GameListBean.GameInfo gameInfo;

    /**
     * 是否已经跳转到游戏界面
     */
    public boolean launched = false;

    public CustomDialog exitDialog;
    public CustomDialog downErrorDialog;    //游戏下载失败弹框

    public DownloadReceiver downloadReceiver;

    /**
     * Counts automatic restarts after status 5: values 0, 1 and 2 each allow one more restart, so
     * the fourth such broadcast, with retryCount at 3, shows the error dialog instead.
     */
    public int retryCount;
    /**
     * Copied from gameInfo in init, so it is set only when gameInfo is; an empty or null value
     * blocks every download start and stop.
     */
    public String gameLinkUrl;

    /**
     * 点击返回按钮
     */
    public View.OnClickListener backClickListener = (v) -> {
        showExitDialog();
    };

    @Override
    public LoadingPresenter getPresenter() {
        return new LoadingPresenter(this,this);
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_game_manager_activity_game_loading;
    }

    @Override
    public void bindView() {
        gameIconView = findViewById(R.id.im_game_icon);
        gameNameView = findViewById(R.id.tv_game_name);
        progressText = findViewById(R.id.tv_game_bfb);
        waitImage = findViewById(R.id.czl_wait);
        backButton = findViewById(R.id.fsv_back);
    }

    @Override
    public void init() {
        setCustomDensity(this, getApplication());
        Intent intent = getIntent();
        // Without extras every field keeps its default and no game lookup happens, but the back
        // button, receiver, animation and dialog are still set up below.
        if (intent.getExtras() != null) {
            //获取数据
            gameId = intent.getIntExtra("gameId", 0);
            headUrl = intent.getStringExtra("headUrl");
            nickName = intent.getStringExtra("nickName");
            sex = intent.getStringExtra("sex");
            userId = intent.getIntExtra("userId", 0);
            roomId = intent.getIntExtra("roomId", 0);
            userType = intent.getIntExtra("userType", 0);
            roomKey = intent.getIntExtra("roomKey", 0);
            gameUrl = intent.getStringExtra("gameUrl");
            launchSource = intent.getIntExtra("where", 0);
            gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
            if (gameInfo != null) {
                GlideImageLoader.loadActivityWithTransition(this,gameIconView, gameInfo.getGameImageUrl(), R.anim.vs_game_manager_balloon);
                gameNameView.setText(gameInfo.getGameName());
                gameLinkUrl = gameInfo.getGameLinkUrl();
                // With no network or no download link, the screen shows the error state and starts
                // nothing.
                if(!NetworkUtils.isNetworkAvailable() || TextUtils.isEmpty(gameLinkUrl)) {
                    setNetErrorText(R.string.vs_network_error);
                    showNetError(true);
                }else {
                    // When DeviceUtils flags this game id and version, the game opens straight
                    // away and this screen finishes; for example, launchSource 2 opens the
                    // single-game page at the local index URL for that id and version.
                    if (DeviceUtils.isFlagSet(gameId, gameInfo.getGameVer())) {
                        if (launchSource == 0) {
                            GameNavigator.openBattleGameWeb(this, gameUrl, userId, nickName, headUrl,
                                    sex, roomId, roomKey, gameId, userType, 0);
                        } else if(launchSource == 2) {
                            GameNavigator.openSingleGameWeb(this, StoragePaths.getGameIndexUrl(gameId, gameInfo.getGameVer()), gameId);
                        }
                        else {
                            GameNavigator.openBattleGameWeb(this, gameUrl, userId, nickName, headUrl,
                                    sex, roomId, roomKey, gameId, userType, 1);
                        }
                        finish();
                    } else {
                        // Here only launchSource 2 starts a download; for the other sources
                        // nothing is started in this method and the screen waits for broadcasts.
                        if(launchSource!=0){
                            if(launchSource == 2) {
                                if (!TextUtils.isEmpty(gameLinkUrl)) {
                                    CPDownloadService.startDownload(this, gameLinkUrl, gameId,  gameInfo.getGameVer());
                                }
                            }
                        }
                    }
                }
            }
        }

        // These steps run even after finish() above, so a receiver and dialog exist until
        // onDestroy releases them.
        backButton.setFloatScanClick(new FloatScanClickListener(this));
        backButton.show();
        registerDownloadReceiver();
        initLoadingAnimation();
        startLoadingAnimation();
        createExitDialog();
    }

    @Override
    public void reTryLoad() {
        super.reTryLoad();
        // gameLinkUrl is only set from gameInfo, so a non-empty link means gameInfo is non-null
        // for the version lookup.
        if (!TextUtils.isEmpty(gameLinkUrl)) {
            CPDownloadService.startDownload(this, gameLinkUrl, gameId,  gameInfo.getGameVer());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerDownloadReceiver in init, so the receiver stops getting broadcasts
        // once the activity is destroyed.
        unregisterDownloadReceiver();
        stopLoadingAnimation();
        dismissExitDialog();
    }

    @Override
    public int getActivityTag() {
        return 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same exit confirmation as the floating back button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showExitDialog();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Empty hook; exitLoading calls it before leaving to the settlement page or sending the pair
     * event.
     */
    public void onPrepareExit() {

    }

    /**
     * 初始化加载动画
     */
    public final void initLoadingAnimation() {
        // The drawable is cast to AnimationDrawable, so the resource must be an animation list.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_game_manager_loading_animation);
        waitImage.setImageDrawable(loadingAnimation);
    }

    /**
     * 开始加载游戏加载动画
     */
    public final void startLoadingAnimation() {
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    /**
     * 停止加载游戏加载动画
     */
    public final void stopLoadingAnimation() {
        // The reference is cleared only when the animation was running; a stopped animation keeps
        // its reference.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    public void createExitDialog() {
        exitDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.vs_constant_exit))
                .setMessage(getString(R.string.vs_game_manager_cancel_loading_game))
                .setNegativeButton(getString(R.string.vs_constant_ok),(dialog, which) -> {
                    // Confirming stops any download and leaves through exitLoading.
                    exitLoading();
                    dialog.dismiss();
                    dismissExitDialog();
                })
                .setPositiveButton(getString(R.string.vs_constant_canncel),(dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * 退出加载页面
     */
    public void exitLoading() {
        // Stops the download for this link whatever the source, then picks the exit path from
        // launchSource.
        if(!TextUtils.isEmpty(gameLinkUrl)) {
            CPDownloadService.stopDownload(getApplication(), gameLinkUrl);
        }
        // Source 0 goes to the settlement page with 2 as its fourth argument; sources other than 0
        // and 2 send a pair event with 2 and the room id; source 2 only finishes.
        if(launchSource == 0){
            onPrepareExit();
            GameNavigator.openSettlement(this ,roomId, gameId, 2, nickName
                    ,sex,headUrl,userId,userType);
        }
        else if(launchSource != 2){
            onPrepareExit();
            PairNotifier.getInstance().dispatchPair(2, roomId);
        }
        finish();
    }

    public void showExitDialog() {
        // Does nothing once dismissExitDialog has cleared the field, so the back button and back
        // key then show nothing.
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    public void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * 游戏下载失败弹框
     */
    public void showDownErrorDialog(){
        // A second failure while this dialog is up leaves it as it is; otherwise a new dialog is
        // built each time.
        if(downErrorDialog != null && downErrorDialog.isShowing()){
            return;
        }
        downErrorDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.vs_prompt))
                .setMessage(getString(R.string.vs_download_reload_exit))
                .setNegativeButton(getString(R.string.vs_constant_continue),(dialog, which) ->{
                    // Continuing restarts the download, but retryCount stays at 3, so the next
                    // status 5 broadcast shows this dialog again at once.
                    CPDownloadService.startDownload(GameLoadingActivity.this, gameLinkUrl, gameId,  gameInfo.getGameVer());
                    dialog.dismiss();
                } )
                .setPositiveButton(getString(R.string.vs_download_return_home),(dialog, which) -> {
                    exitLoading();
                    dialog.dismiss();
                })
                .create();
        // Not cancelable, so the user must either restart the download or leave through
        // exitLoading.
        downErrorDialog.setCancelable(false);
        downErrorDialog.show();
    }

    /**
     * 注册下载器广播
     */
    public final void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.vs:action_download_broad_cast");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * 取消注册下载器广播
     */
    public final void unregisterDownloadReceiver() {
        // The null check makes a second call harmless, since the field is cleared after
        // unregistering.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Inner class, so it can read the activity's game id and launch data, show its dialogs and
     * call finish.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.vivo.vs:action_download_broad_cast")) {
                // Missing extras read as -1; a broadcast for another game id is ignored before its
                // status is looked at.
                int gameId = intent.getIntExtra("extra_gameid", -1);
                int progress = intent.getIntExtra("extra_progress", -1);
                int status = intent.getIntExtra("extra_status", -1);
                if(gameId != GameLoadingActivity.this.gameId) {
                    return;
                }
                switch (status) {
                    case 6:
                        Logger2.debug("sendBroadCast");
                        Logger2.info( " send broadcast onReceive complete ！");
                        // The launch runs once, and only if DeviceUtils now flags this game id and
                        // version; otherwise the broadcast is ignored and the screen keeps
                        // waiting.
                        if(!launched) {
                            if(gameId == GameLoadingActivity.this.gameId && DeviceUtils.isFlagSet(gameId,gameInfo.getGameVer())){
                                launched = true;
                                // gameUrl is replaced with the local index URL, so the battle page
                                // opens the downloaded copy instead of the URL from the intent.
                                gameUrl = StoragePaths.getGameIndexUrl(gameId, gameInfo.getGameVer());
                                if(launchSource == 0){
                                    GameNavigator.openBattleGameWeb(GameLoadingActivity.this, gameUrl, userId, nickName, headUrl,
                                            sex, roomId, roomKey, GameLoadingActivity.this.gameId, userType, 0);
                                }
                                else if(launchSource == 2){
                                    GameNavigator.openSingleGameWeb(GameLoadingActivity.this, StoragePaths.getGameIndexUrl(gameId, gameInfo.getGameVer()),gameId);
                                }
                                else {
                                    GameNavigator.openBattleGameWeb(GameLoadingActivity.this, gameUrl, userId, nickName, headUrl,
                                            sex, roomId, roomKey, GameLoadingActivity.this.gameId, userType, 1);
                                }
                                finish();
                            }
                        }
                        break;
                    case 5:
                        // Status 5 restarts the download while retryCount is 0, 1 or 2, and each
                        // restart adds one.
                        if (retryCount <= 2) {
                            retryCount++;
                            if(!TextUtils.isEmpty(gameLinkUrl)) {
                                CPDownloadService.startDownload(GameLoadingActivity.this, gameLinkUrl, gameId,
                                        gameInfo.getGameVer()); //下载失败重试
                            }
                        }else {
                            showDownErrorDialog();
                        }
                        break;
                    case 7:
                        // Status 7 restarts the download without touching retryCount.
                        if(!TextUtils.isEmpty(gameLinkUrl)) {
                            CPDownloadService.startDownload(GameLoadingActivity.this, gameLinkUrl, gameId, gameInfo.getGameVer());
                        }
                        break;
                    case 8:
                        // Status 8 shows the network error state with false, while init passes
                        // true.
                        showNetError(false);
                        break;
                    case 3:
                        if (progressText != null) {
                            // Status 3 writes the progress extra as a percentage: 42 becomes
                            // "42%", and a missing extra shows "-1%".
                            progressText.setText(String.valueOf(progress) + "%");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
