/*
 * Stores and reads app settings as named preference entries through PrefsUtils, with AppManager
 * supplying the application context and its Gson instance. User info and the game list are kept as
 * JSON strings and parsed back into LoginBean or GameListBean on read. Other values are stored as
 * plain strings, ints, longs or booleans under fixed keys. A few methods take the Context from the
 * caller instead.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;

import java.util.ArrayList;

import app.config.AppManager;
import app.log.Logger2;

/**
 * ============================================================
 *
 * 功能描述:应用设置
 *
 * ==============================================================
 */

public class AppSettings {

    /**
     * 获取登录信息
     */
    public static LoginBean getUserInfo() {
        // An empty or missing entry yields a fresh LoginBean rather than null, so callers can read
        // fields without a null check.
        String userInfo = PrefsUtils.getStringOrNull(AppManager.getContext(), "user_info");
        LoginBean bean;
        if (!TextUtils.isEmpty(userInfo)) {
            bean = AppManager.getGson().fromJson(userInfo, LoginBean.class);
        } else {
            bean = new LoginBean();
        }
        return bean;
    }

    /**
     * 保存本地时间
     */
    public static void saveLocalTime(long timeMillis) {
        PrefsUtils.putLong(AppManager.getContext(), "local_time", timeMillis);
    }

    /**
     * 保存服务器的时间
     */
    public static void saveServerTime(long timeMillis) {
        PrefsUtils.putLong(AppManager.getContext(), "server_time", timeMillis);
    }

    /**
     * 获取游戏列表
     */
    public static GameListBean getGameList() {
        String gameListStr = PrefsUtils.getStringOrNull(AppManager.getContext(), "game_list");
        // Gson returns null for a null or empty string, which the check below turns into an
        // empty-list bean; malformed JSON instead throws out of this method.
        GameListBean bean = AppManager.getGson().fromJson(gameListStr, GameListBean.class);
        if (bean == null) {
            bean = new GameListBean();
            // The list is set explicitly so callers can iterate the fallback bean's game list
            // without a null check.
            bean.setGameList(new ArrayList<>());
        }
        return bean;
    }

    /**
     * 保存游戏列表
     */
    public static void saveGameList(GameListBean gameList) {
        String gameListJson = AppManager.getGson().toJson(gameList);
        PrefsUtils.putString(AppManager.getContext(), "game_list", gameListJson);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(LoginBean userInfo) {
        // Writes the same key and JSON form that getUserInfo parses, so the two must change
        // together.
        String userInfoJson = AppManager.getGson().toJson(userInfo);
        PrefsUtils.putString(AppManager.getContext(), "user_info", userInfoJson);
    }

    /**
     * 获取游戏页面加载模式
     */
    public static int getGameLoad() {
        return PrefsUtils.getIntOrNegative(AppManager.getContext(), "game_load");
    }

    /**
     * 获取Log
     */
    public static int getLogInfo() {
        return PrefsUtils.getIntOrNegative(AppManager.getContext(), "log_info");
    }

    /**
     * 保存手机标识
     */
    public static void savePhoneMark(String realMark) {
        // getPhoneMark reads back exactly this key, so the stored string is returned as saved.
        PrefsUtils.putString(AppManager.getContext(), "phone_mark", realMark);
    }

    /**
     * 获取手机标识
     */
    public static String getPhoneMark() {
        return PrefsUtils.getStringOrNull(AppManager.getContext(), "phone_mark");
    }

    /**
     * 声音开关是否打开
     */
    public static boolean isVoiceOn() {
        return PrefsUtils.getBooleanTrue(AppManager.getContext(), "voice");
    }

    public static void saveChannelId(String channelId){
        PrefsUtils.putString(AppManager.getContext(), "cocos_channel_id", channelId);
    }

    public static String getChannelId() {
        return PrefsUtils.getStringOrNull(AppManager.getContext(), "cocos_channel_id");
    }

    public static void saveAdId(String adId){
        PrefsUtils.putString(AppManager.getContext(), "cocos_ad_id", adId);
    }

    public static String getAdId(){
        return PrefsUtils.getStringOrNull(AppManager.getContext(), "cocos_ad_id");
    }

    /**
     * Unlike most methods here, these statistics and custom-id methods use the Context passed in
     * rather than the one from AppManager.
     */
    public static void saveStatisticsProcedure(Context context, String procedure){
        PrefsUtils.putString(context, "statistics_procedure", procedure);
    }

    public static String getStatisticsProcedure(Context context){
        return PrefsUtils.getStringOrNull(context, "statistics_procedure");
    }

    public static void saveCustomId(Context context, String customId){
        PrefsUtils.putString(context, "custom_id", customId);
    }

    public static String getCustomId(Context context){
        return PrefsUtils.getStringOrNull(context, "custom_id");
    }

    public static void saveMaxId(int gameId, int maxId){
        Logger2.log("gameid:"+gameId+"-----maxId"+maxId);
        // The key is the game id itself as text, so game 12 stores its value under "12", alongside
        // the named keys above in the same store.
        PrefsUtils.putInt(AppManager.getContext(), String.valueOf(gameId), maxId);
    }

    public static int getMaxId(int gameId){
        // The same key is read twice, once for the log line and once for the returned value.
        Logger2.log("gameid:"+gameId+"-----maxId"+ PrefsUtils.getIntOrNegative(AppManager.getContext(), String.valueOf(gameId)));
        return PrefsUtils.getIntOrNegative(AppManager.getContext(), String.valueOf(gameId));
    }

    public static void setRecommendPosition(int index) {
        Log.i("RecommendPosition","setPosition:"+index);
        // Both this setter and getRecommendPosition log under the tag "RecommendPosition", so
        // writes and reads can be matched in the log.
        PrefsUtils.putInt(AppManager.getContext(), "recommend_game_show_position", index);
    }

    public static int getRecommendPosition() {
        int position = PrefsUtils.getIntOrNegative(AppManager.getContext(), "recommend_game_show_position");
        Log.i("RecommendPosition","getPosition:"+position);
        return position;
    }

}
