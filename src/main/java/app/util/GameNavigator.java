/*
 * Launches the app's screens by building explicit intents that name activity classes inside the
 * calling package and pack their extras into a Bundle. openGame is the central dispatcher: it
 * loads the cached game entry, picks one launch path from the game_type and game_mode checks, and
 * after most successful launches calls recordPlayedGame, which sends an asynchronous request and
 * returns at once. Game data, user data and CKGameSDK config are read from their caches at call
 * time, so those must be filled before any of these methods run. The only shared state is the
 * static handler.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.vs.MainActivity;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestRecordPlayedGame;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.platform.CKGameSDK;

import app.gamehost.GameHistoryRecorder;
import app.net.ResponseMapper;
import app.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameNavigator {

    /**
     * One static instance, created when the class is first loaded and handed out by getHandler, so
     * every caller shares it.
     */
    public static Handler handler =  new MessageHandler();
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Precondition: the game must be in GameInfoCache and a user in UserInfoCache, because both
     * results are dereferenced without a check; openGame checks the game entry before calling
     * this.
     */
    public static void startRuntimeGame(Context context,int gameId,int game_type) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.runtime.GameActivity");
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        bundle.putString("name", gameInfo.getGameName());
        bundle.putString("icon", gameInfo.getGameImageUrl());
        bundle.putString("app_id", String.valueOf(gameInfo.getGameId()));
        bundle.putInt("game_type", game_type);
        bundle.putString("url", gameInfo.getGameLinkUrl());

        System.out.println("----------linkurl:"+gameInfo.getGameLinkUrl());
        // Hash, orientation and screen mode are fixed values here rather than read from the game
        // entry.
        bundle.putString("hash", "");
        bundle.putInt("orientation", 1);
        bundle.putInt("screen_mode", 0);
        bundle.putString("version_code", gameInfo.getGameVer());

        LoginBean userInfo = UserInfoCache.getInstance().getUserInfo();
        bundle.putString("me_nick_name", userInfo.getNickName());
        bundle.putString("me_head_url", userInfo.getPhotoUrl());
        bundle.putString("me_sex", userInfo.getSex());
        bundle.putBoolean("isShowTestAd", HostInfoCache.isTestAd());
        bundle.putString("me_address", userInfo.getAddress());
        bundle.putString("user-id", String.valueOf(userInfo.getUserId()));
        // The runtime's debug options are all passed as off, zero or null, so the game always
        // starts without them.
        bundle.putBoolean("show-fps",false);
        bundle.putInt("skipped-frame-warning-limit",0);
        bundle.putBoolean("enable-debugger",false);
        bundle.putString("dev-service-url",null);
        bundle.putSerializable("core-selected-object",null);
        bundle.putBoolean("sdk_launch_test",false);
        bundle.putBoolean("show-loading-time-log",false);

        // Added unconditionally because context may be an application context, where starting an
        // activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        Log.i("cocos_platform_sdk----:","toRuntimeGameActivitystart");
        context.startActivity(intent);
        Log.i("cocos_platform_sdk----:","toRuntimeGameActivityend");
    }

    public static void openConciseMine(Activity activity) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(activity.getPackageName(),"com.cocos.vs.mine.module.concisemine.MineConciseActivity");
        intent.setComponent(cn);
        activity.startActivity(intent);
    }

    public static void openGame(Context context, int gameId, int game_mode,int game_type) {
        Log.i("cocos_platform_sdk----:","toGameActivitystart-gameid:"+gameId+"-gameMode:"+game_mode+"-gameType:"+game_type);
        // A missing cache entry ends the call silently at the next check: nothing is launched,
        // recorded or logged beyond the entry line.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        if(gameInfo==null){
            return;
        }
        // game_type is tested before any game_mode check, so a match here wins over every mode;
        // this path records nothing. The mode checks run in order and the first match wins; if
        // none match, nothing is launched.
        if (DeviceUtils.isStateOne(game_type)) {
            openGameCp(context,gameId,game_mode);
        } else if (DeviceUtils.isStateOneCheck(game_mode)){
            Log.i("cocos_platform_sdk----:","toGameActivitytoRuntimeGame");
            startRuntimeGame(context,gameId,game_type);
            // The runtime path is the only one that also writes a local history entry, before the
            // server record is sent.
            GameHistoryRecorder.addRecord(String.valueOf(gameId));
            recordPlayedGame(gameId);
        } else if (DeviceUtils.isStateTwo(game_mode)) {
            Log.i("cocos_platform_sdk----:","toGameActivitytoH5");
            // When the flag holds for this game id and version, the locally stored index page is
            // opened and recorded. Otherwise the loading screen gets the id with where=2, and no
            // record is sent from here.
            if ( DeviceUtils.isFlagSet(gameId, gameInfo.getGameVer())) {
                String gameUrl = StoragePaths.getGameIndexUrl(gameId, gameInfo.getGameVer());
                openSingleGameWeb(context,gameUrl,gameId);
                recordPlayedGame(gameId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("gameId",gameId);
                bundle.putInt("where",2);
                openGameLoading(context,bundle);
            }
        } else if (DeviceUtils.isStateThree(game_mode)) {
            Log.i("cocos_platform_sdk----:","toGameActivitytoUrlGame");
            openSingleGameWeb(context,gameInfo.getGameLinkUrl(),gameId);
            recordPlayedGame(gameId);
            Log.i("cocos_platform_sdk----:","toGameActivitytoUrlGame_end");
        } else if (DeviceUtils.isStateFour(game_mode)) {
            // Recording depends on the result, so a cloud launch that threw is not counted as
            // played.
            if (openCloudGame(context,gameId)) {
                recordPlayedGame(gameId);
            }
        }
        // Runs for every cached game whichever branch was taken, including when no branch matched.
        NoopLogger.log(String.valueOf(gameId), gameInfo.getGameName(), gameInfo.getGameImageUrl());
        Log.i("cocos_platform_sdk----:","toGameActivityend");
    }

    public static boolean openCloudGame(Context context,int gameId) {
        // Every failure here is logged and not rethrown, including a missing cache entry. openGame
        // records the game as played only when the start succeeds.
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.cloud.ColudGameActivity");
            intent.setComponent(cn);
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
            intent.putExtra("coludGameUrl",gameInfo.getGameLinkUrl());
            // An Activity context can start the screen in its own task; any other context needs
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("cocos_platform_sdk----:","toCloudGameActivityfailed-gameid:"+gameId, e);
            return false;
        }
    }

    public static void openGameCp(Context context,int gameId, int game_mode) {
        // Only the id and mode are forwarded; the target screen reads everything else itself.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.battle.module.gamecp.GameCpActivity");
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putInt("gameId",gameId);
        bundle.putInt("game_mode",game_mode);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes the SDK login state to MainActivity. With both openId and token non-empty, the user
     * identity fields go in; otherwise only the channel and device id. Unlike startGame, no
     * cocosgame_game_id is passed.
     */
    public static void startHome(Activity activity) {
        Logger2.log("startHome   begin >>>>>>>>>>>>>>");
        Intent intent = new Intent(activity, MainActivity.class);
        float adDensity = activity.getResources().getDisplayMetrics().density;
        Bundle bundle = new Bundle();
        // TextUtils.isEmpty is true for null as well as "", so a null token counts the same as a
        // missing one.
        if (!TextUtils.isEmpty(CKGameSDK.getConfig().getOpenId()) && !TextUtils.isEmpty(CKGameSDK.getConfig().getToken())) {
            bundle.putString("openId", CKGameSDK.getConfig().getOpenId());
            bundle.putString("token", CKGameSDK.getConfig().getToken());
            bundle.putString("cocosgame_channel_id", CKGameSDK.getConfig().getChannelId());
            bundle.putString("headPortraitUrl", CKGameSDK.getConfig().getHeadPortraitUrl());
            bundle.putString("userName", CKGameSDK.getConfig().getUserName());
            bundle.putString("userSex", CKGameSDK.getConfig().getUserSex());
            bundle.putString("userAge", CKGameSDK.getConfig().getUserAge());
            bundle.putString("userAddress", CKGameSDK.getConfig().getUserAddress());
        } else {
            bundle.putString("cocosgame_channel_id", CKGameSDK.getConfig().getChannelId());
            bundle.putString("cocosgame_device_id", CKGameSDK.getConfig().getDeviceId());
        }
        // Screen density is put in on both branches, read from the launching activity's resources.
        bundle.putFloat("ad_density", adDensity);
        bundle.putString("pay_source_type", CKGameSDK.getConfig().getPaySourceType());
        bundle.putString("is_login_state", CKGameSDK.getConfig().getIsLoginState());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        Logger2.log("startHome   end  <<<<<<<<<<<<<");

    }

    public static void openMain(Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.main.module.main.MainActivity");
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    /**
     * The caller's bundle is passed through unchanged; openGame supplies gameId and where.
     */
    public static void openGameLoading(Context context,Bundle bundle) {
        Log.i("cocos_platform_sdk----:","toGameLoadingActivitystart");
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.manager.module.gameloading.GameLoadingActivity");
        intent.setComponent(cn);
        intent.putExtras(bundle);
        // Always set, so any Context works here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.i("cocos_platform_sdk----:","toGameLoadingActivityend");
    }

    /**
     * 打开结算页
     * @param context
     * @param roomid
     * @param gameid
     * @param status
     * @param nickName
     * @param sex
     * @param headUrl
     * @param uid
     * @param userType
     */
    public static void openSettlement(Context context,int roomid,int gameid,int status,String nickName,String sex,String headUrl,int uid,int userType) {
        // Unlike openSingleGameWeb, no FLAG_ACTIVITY_NEW_TASK is added, so the context is expected
        // to be an Activity.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.battle.module.gamesettlement.GameSettlementActivity");
        intent.setComponent(cn);
        Bundle bundle = new Bundle();
        bundle.putInt("roomId",roomid);
        bundle.putInt("gameId",gameid);
        bundle.putString("sex",sex);
        bundle.putString("nickName",nickName);
        bundle.putString("headUrl",headUrl);
        bundle.putInt("userId",uid);
        bundle.putInt("userType",userType);
        bundle.putInt("status",status);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开单机游戏
     */
    public static void openSingleGameWeb(Context context, String gameUrl,int gameId) {
        // gameUrl is either a locally stored index page or the game's remote link, depending on
        // which openGame branch called.
        Log.i("cocos_platform_sdk----:","toSingleGameWebActivitystart");
        Bundle bundle = new Bundle();
        bundle.putString("gameUrl", gameUrl);
        bundle.putInt("gameId", gameId);
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(context.getPackageName(), "com.cocos.vs.h5.module.singlegame.SingleGameWebActivity");
        intent.setComponent(cn);

        intent.putExtras(bundle);

        // The new-task flag is added only for non-Activity contexts, so a launch from an Activity
        // stays in that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        Log.i("cocos_platform_sdk----:","toSingleGameWebActivityend");

    }

    /**
     * 打开对战游戏
     * @param activity
     * @param gameUrl
     * @param uid
     * @param nickName
     * @param headUrl
     * @param sex
     * @param roomId
     * @param roomKey
     * @param gameId
     * @param userType
     * @param reGame
     */
    public static void openBattleGameWeb(Activity activity,String gameUrl,int uid,String nickName,String headUrl,String sex,int roomId,int roomKey,int gameId,int userType,int reGame){
        // Every value is forwarded to the battle web screen as a flat extra; roomKey travels as an
        // int.
        Bundle bundle = new Bundle();
        bundle.putString("gameUrl",gameUrl);
        bundle.putString("headUrl",headUrl);
        bundle.putString("nickName",nickName);
        bundle.putString("sex",sex);
        bundle.putInt("userId",uid);
        bundle.putInt("gameId",gameId);
        bundle.putInt("roomId",roomId);
        bundle.putInt("userType",userType);
        bundle.putInt("roomKey",roomKey);
        Intent intent = new Intent();
        // Started from the given activity without extra flags, so it joins the caller's task.
        ComponentName cn = new ComponentName(activity.getPackageName(), "com.cocos.vs.battle.module.gameweb.BattleGameWebActivity");
        intent.setComponent(cn);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 游戏記錄
     * @param gameId
     */
    public static void recordPlayedGame(int gameId){
        // User id and auth token come from the cached login, so a user must be cached before this
        // runs.
        RequestRecordPlayedGame requestRecordPlayedGame = new RequestRecordPlayedGame();
        requestRecordPlayedGame.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestRecordPlayedGame.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestRecordPlayedGame.setGameId(gameId);
        RequestBean<RequestRecordPlayedGame> requestBean = new RequestBean<>();
        // The service name is set on the envelope, and the game payload goes in its data content.
        requestBean.setService(CoreNetWork.UPDATE_OTHER_GAME);
        requestBean.setDataContent(requestRecordPlayedGame);
        // The request runs on the io scheduler and its result is mapped to ReturnCommonBean, then
        // delivered on the main thread to a DelayedReturnCallback bound to this gameId. The method
        // itself returns before any response.
        CoreNetWork.getCoreApi().recordPlayedGame(requestBean)
                .map(new ResponseMapper<>(ReturnCommonBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DelayedReturnCallback(gameId));
    }

    /**
     * Like startHome, but it always passes the channel id, adds cocosgame_game_id from the SDK
     * config, and leaves out the channel id inside the login branch.
     */
    public static void startGame(Activity activity) {
        Logger2.log("startGame   begin >>>>>>>>>>>>>>");
        Intent intent = new Intent(activity, MainActivity.class);
        Bundle bundle = new Bundle();
        float adDensity = activity.getResources().getDisplayMetrics().density;
        // Both openId and token must be non-empty for the identity extras; otherwise only the
        // device id is passed.
        if (!TextUtils.isEmpty(CKGameSDK.getConfig().getOpenId()) && !TextUtils.isEmpty(CKGameSDK.getConfig().getToken())) {
            bundle.putString("openId", CKGameSDK.getConfig().getOpenId());
            bundle.putString("token", CKGameSDK.getConfig().getToken());
            bundle.putString("headPortraitUrl", CKGameSDK.getConfig().getHeadPortraitUrl());
            bundle.putString("userName", CKGameSDK.getConfig().getUserName());
            bundle.putString("userSex", CKGameSDK.getConfig().getUserSex());
            bundle.putString("userAge", CKGameSDK.getConfig().getUserAge());
            bundle.putString("userAddress", CKGameSDK.getConfig().getUserAddress());
        } else {
            bundle.putString("cocosgame_device_id", CKGameSDK.getConfig().getDeviceId());
        }
        bundle.putString("cocosgame_channel_id", CKGameSDK.getConfig().getChannelId());
        bundle.putString("cocosgame_game_id", CKGameSDK.getConfig().getGameId());
        bundle.putString("pay_source_type", CKGameSDK.getConfig().getPaySourceType());
        bundle.putString("is_login_state", CKGameSDK.getConfig().getIsLoginState());
        bundle.putFloat("ad_density", adDensity);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        Logger2.log("startGame   end  <<<<<<<<<<<<<");

    }
}
