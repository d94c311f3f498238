/*
 * Startup activity that prepares the host app and logs the player in from launch data. init() sets
 * up AppManager, starts the loading animation, starts the ErrorUploadIntentSer service, installs a
 * permission callback before requesting permissions, and then starts BackgroundInitTask on a new
 * thread. initFromExtras, which runInitFromExtras forwards to, copies launch Intent extras into
 * HostInfoCache, SharedPrefs and the user caches. It then logs in through LoginManager2, either
 * with a supplied openId and token or with a stored or device-derived id. Only that second path
 * sends the open-event statistic.
 */
package com.cocos.vs;

import app.startup.BackgroundInitTask;
import app.startup.LoginManager2;
import app.startup.MainPresenter;
import app.startup.MainView;
import app.startup.PermissionGrantListener;
import app.startup.ConfigProvider;
import app.config.AppManager;
import app.util.DeviceIdUtil;
import app.util.JsonUtils;
import app.util.AppSettings;
import app.util.SharedPrefs;
import app.ui.animation.LoadingAnimator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.service.ErrorUploadIntentSer;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 启动页
 */

public class MainActivity extends BaseMVPActivity<MainPresenter> implements MainView {

    /**
     * Assigned in init just before setOnGrantedListener, so permission results are routed to a
     * PermissionGrantListener bound to this activity.
     */
    public BaseMVPActivity.PermissionCallback onGrantedListener;

    /**
     * Runs initFromExtras on the given activity, whose launch Intent must carry an extras Bundle.
     */
    public static void runInitFromExtras(MainActivity activity, String adId) {
        activity.initFromExtras(adId);
    }

    @Override
    public void bindView() {
    }

    @Override
    public void init() {
        AppManager.getInstance().init(getApplication());
        LoadingAnimator.start(this, (ImageView) findViewById(R.id.iv_loading));
        // 开启异常上报服务
        startService(new Intent(this, ErrorUploadIntentSer.class));
        // 申请权限
        onGrantedListener = new PermissionGrantListener(this);
        // The callback is registered before PermissionSdkRequest so it is already in place when
        // the grant result arrives.
        setOnGrantedListener(onGrantedListener);
        PermissionSdkRequest();
        // 进行后台线程的初始化
        startBackgroundInit(this);

    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_cocos_activity_main;
    }

    public final void saveDensity(float density) {
        Log.i("AD_DENSITY", String.valueOf(density));
        // When the launch extras have no ad_density, the value stored here is 0, because
        // Bundle.getFloat defaults to 0.
        SharedPrefs.putFloat(this, "cocos_density", density);
    }

    /**
     * 后台开启线程进行初始化
     */
    public void startBackgroundInit(final Activity activity) {
        // Each call starts a new unpooled thread, so calling this twice runs BackgroundInitTask
        // twice.
        new Thread(new BackgroundInitTask(this,activity)).start();
    }

    @Override
    public MainPresenter getPresenter() {
        // A new presenter is built on each call, with this activity passed both as the context and
        // as the MainView.
        return new MainPresenter(this,this);
    }

    public final void saveBarHeight(int barHeight){
        SharedPrefs.putInt(this,"cocos_bar_height",barHeight);
    }
    /**
     * 初始化第三方统计
     */

    public final void initThirdPartyStatistics(Context context){
        // The factory comes from ConfigProvider's mode and is initialised with the channel id
        // already in HostInfoCache, so initFromExtras stores channelID before calling this.
        FactoryManage.getInstance().initTripartiteStatisticsFactory(ConfigProvider.getThreeStatisticsMode()).init(context,
                HostInfoCache.getInstance().getChannelId());
    }

    public final void initLoadingStatistics(String game_id){
        Log.i("CocosAnalytics", "initLoadingStatistics------init");
        //初始化
        FactoryManage.getInstance().initStatisticsFactory(ConfigProvider.getStatisticsMode());
        HashMap<String, Object> map;
        map = new HashMap<>();
        // A null or empty game_id yields {"source":"open_platform"}; any other value, for example
        // "123", yields {"source":"open_game"}.
        if (TextUtils.isEmpty(game_id)){
            map.put("source", "open_platform");
        }else {
            map.put("source", "open_game");
        }
        JSONObject jsonObject = JsonUtils.mapToJson(map);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("cocosplay_open", jsonObject);
        Log.i("CocosAnalytics", "initLoadingStatistics------end");
    }

    public final void initFromExtras(String adId) {
        Bundle extras = getIntent().getExtras();
        String userID = extras.getString("cocosgame_device_id");
        String channelID = extras.getString("cocosgame_channel_id");
        String payType = extras.getString("pay_source_type");
        // Autoboxed from Bundle.getFloat, so a missing key gives 0.0f rather than null.
        Float adDensity = extras.getFloat("ad_density");
        //判断是否有键值返回
        String isLoginState = extras.getString("is_login_state");

        //判断如果过来的用户数据强制登录参数为0,则清空用户信息,让用户进行刷新
        if (!TextUtils.isEmpty(isLoginState)&& TextUtils.equals(isLoginState,"0")){
            AppSettings.saveUserInfo(new LoginBean());
            UserInfoCache.getInstance().clearUserInfo();
        }

        saveDensity(adDensity);
        if (!TextUtils.isEmpty(payType)){
            HostInfoCache.getInstance().setPaySourceType(payType);
        }
        //将Intent传值返回的ChannelID保存到内存中
        if (!TextUtils.isEmpty(channelID)) {
            HostInfoCache.getInstance().setChannelId(channelID);
        }
        //保存adId在内存中
        if (!TextUtils.isEmpty(adId)){
            HostInfoCache.getInstance().setAdId(adId);
        }
        //将Intent传值返回的设备ID保存到内存中
        if (TextUtils.isEmpty(userID)) {
            userID = DeviceIdUtil.getDeviceId(this);
            HostInfoCache.getInstance().setDeviceId(userID);
        } else {
            HostInfoCache.getInstance().setDeviceId(userID);
        }
        // bar_height arrives as a String and is parsed to an int before it is stored under
        // "cocos_bar_height".
        if (!TextUtils.isEmpty(extras.getString("bar_height"))){
            saveBarHeight(Integer.valueOf(extras.getString("bar_height")));
        }
        //游戏上报数据初始化
        initThirdPartyStatistics(this);
        //缓存在内存中
        UserInfoCache.getInstance().initCache();
        //若传入了openId和token,则使用传入的用户信息登录
        String open_id = extras.getString("openId");
        String accessToken = extras.getString("token");
        // Both openId and token must be non-empty to log in as the supplied user; otherwise the
        // else branch logs in with a local id.
        if (!TextUtils.isEmpty(open_id)&&!TextUtils.isEmpty(accessToken)){
            Log.i("cocos_platform_sdk----:","MainActivity_onCreate_have_user");
            //获得游戏ID号
            String game_id = extras.getString("cocosgame_game_id");
            //头像地址
            String headImageUrl = extras.getString("headPortraitUrl");
            //用户名
            String userName = extras.getString("userName");
            //用户性别
            String userSex = extras.getString("userSex");
            //用户年龄
            String userAge = extras.getString("userAge");
            //用户地址
            String userAddress = extras.getString("userAddress");

            LoginManager2 loginManager = LoginManager2.getInstance();
            loginManager.login(this,open_id,accessToken,headImageUrl,userName,userSex
                    ,userAge,userAddress,game_id,userID);
        }else {
            //游戏id
            String game_id = extras.getString("cocosgame_game_id");
            //判断是否已保存用户ID,如果存在,则使用,反之,使用设备id并保存
            String ditUserId = AppSettings.getPhoneMark();
            // The device id is saved as the phone mark on the first launch, so later launches
            // reuse the same stored id.
            if (TextUtils.isEmpty(ditUserId)) {
                ditUserId = DeviceIdUtil.getDeviceId(this);
                AppSettings.savePhoneMark(ditUserId);
            }
            LoginManager2 loginManager = LoginManager2.getInstance();
            // The same local id is passed as both the open id and the token, and the profile
            // fields are empty strings.
            loginManager.login(this,ditUserId,ditUserId,"","","","",
                    "",game_id,userID);

            /*统计大厅初始化*/
            initLoadingStatistics(game_id);
        }
    }
}
