/*
 * Keeps one process-wide startup object that wires the SDK pieces together and drives login. init
 * must run first with the Application: it sets up the activity stack and switches, the user cache,
 * module initializers, statistics and ad factories, and stores the application that startMain
 * later needs for the login factory. login sends channel credentials; LoginSubscriber then saves
 * the user, calls modifyUserInfo, and either opens the main screen through startMain or calls
 * loadGameList, whose GameListSubscriber opens the game. Requests run on the io scheduler and
 * their subscribers run on the main thread.
 */
package app.startup;

import app.log.Logger2;
import app.net.ActivityEvents;
import app.net.ResponseMapper;

import app.config.ContextInitializer;
import app.main.NoopListener;
import app.net.api2.ApiService;
import app.sdk.core.module.registry.upgrade.UpgradeInterface;
import app.sdk.core.module.registry.upgrade.UpgradeRegistry;
import app.util.AppSettings;
import app.util.SwitchConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.vs.base.ui.ActivityStack;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.bean.requestbean.RequestModifyInfo;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.game.bean.requestbean.RequestGameInfos;
import com.cocos.vs.interfacefactory.FactoryManage;
import com.cocos.vs.main.module.main.MainActivity;
import module.game.GameModuleInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Central entry point that manages pre-initialization, bootstrap flows and login work.
 */
public class LoginManager2 {

    /**
     * Empty array used only as the monitor for creating the singleton.
     */
    public static final byte[] lock = new byte[0];
    /**
     * volatile so a thread reading it outside the lock sees a fully constructed object.
     */
    public static volatile LoginManager2 instance;
    /**
     * Null until init stores it; startMain passes it to the login factory.
     */
    public Application application;
    public UpgradeInterface upgradeListener;
    /**
     * Gains two entries on every registerModules call and is run in insertion order.
     */
    public List<ContextInitializer> initializers = new ArrayList<>();

    public LoginManager2() {
        // Created here so the listener already exists when initCore registers it.
        this.upgradeListener = new EmptyModuleListener(this);
    }

    /**
     * Double-checked locking: the unlocked read serves the usual case, and the second check under
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static LoginManager2 getInstance() {
        LoginManager2 current = instance;
        if (current != null) {
            return current;
        }
        synchronized (lock) {
            if (instance == null) {
                instance = new LoginManager2();
            }
        }
        return instance;
    }

    /**
     * Runs each setup step once in this fixed order and returns the singleton for chaining, which
     * is this object when called through getInstance.
     */
    public LoginManager2 init(Application application) {
        this.application = application;
        initCore(application);
        initCache(application);
        registerModules(application);
        initStatistics();
        initAdFactory();
        initPlaceholder(application);
        return getInstance();
    }

    /**
     * Prepares the statistics stack with the strategy defined by {@link ConfigProvider}.
     */
    private void initStatistics() {
        Log.i("CocosAnalytics", "initStatistics------init");
        FactoryManage.getInstance().initStatisticsFactory(ConfigProvider.getStatisticsMode());
        Log.i("CocosAnalytics", "initStatistics------end");
    }

    public LoginManager2 initCache(Application application) {
        // Every call to initCache, including the one from init, limits logging to errors.
        Logger2.setLogLevel(Log.ERROR);
        UserInfoCache.getInstance().initCache();
        return getInstance();
    }

    private void initCore(Application application) {
        ActivityStack.init(application);
        // Both switches are turned off on every init.
        SwitchConfig.getInstance().setCacheEnabled(false);
        SwitchConfig.getInstance().setVideoEnabled(false);
        // Registers the listener built in the constructor.
        UpgradeRegistry.setUpgrade(upgradeListener);
    }

    private void initLoginFactory(Application application) {
        // Called from startMain, not from init, so the login factory exists only once the main
        // screen is opened; it depends on init having stored application.
        FactoryManage.getInstance().initLoginFactory(ConfigProvider.getLoginMode(), null).init(application);
    }

    private void initPlaceholder(Application application) {
    }

    private void registerModules(Application application) {
        // Each call appends another pair and then runs every entry, so calling init twice
        // initializes each module again.
        initializers.add(new NoopListener());
        initializers.add(new GameModuleInitializer());
        notifyModules(application);
    }

    public void startMain(Activity activity) {
        // application is null here unless init ran first on this object.
        initLoginFactory(application);
        // Zero for both transitions means the new screen appears without an animation.
        startMainActivity(activity, 0, 0);
    }

    private void initAdFactory() {
        FactoryManage.getInstance().initAdFactory(ConfigProvider.getAdMode());
    }

    public void startMainActivity(Activity currentActivity, int in, int out) {
        // A null activity makes this return without logging or starting anything.
        if (currentActivity == null) {
            return;
        }
        Log.i("cocos_platform_sdk----:", "vsconfig_startMainActivity_start");
        Intent intent = new Intent(currentActivity, MainActivity.class);
        currentActivity.startActivity(intent);
        // Called right after startActivity so the transition applies to this launch.
        currentActivity.overridePendingTransition(in, out);
        Log.i("cocos_platform_sdk----:", "vsconfig_startMainActivity_end");
    }

    public LoginManager2 setLogEnabled(boolean isEnable) {
        SwitchConfig.getInstance().setDebugMode(isEnable);
        return getInstance();
    }

    private void notifyModules(Application application) {
        // Runs every registered initializer in list order, including those added by earlier
        // registerModules calls.
        for (ContextInitializer controller : initializers) {
            controller.init(application);
        }
    }

    /**
     * Performs the login request, then updates the user profile and opens the target game
     * or the main screen.
     */
    public void login(Activity activity, String oId, String id_token, String photoUrl, String nickName, String sex, String birthday, String address, String gameId, String deviceId) {
        // Records the start time in milliseconds, paired with the loginEnd event in
        // LoginSubscriber.
        ActivityEvents.record(activity, "loginStart", String.valueOf(System.currentTimeMillis()));
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.setDeviceId(deviceId);
        requestLogin.setChannelAuthToken(id_token);
        // The nickname is sent empty here; the real one is sent later by modifyUserInfo once login
        // succeeds.
        requestLogin.setChannelNickName("");
        requestLogin.setChannelOpenId(oId);
        requestLogin.setDeviceType("1");
        RequestBean requestBean = new RequestBean();
        requestBean.setService(CoreNetWork.LOGIN);
        requestBean.setDataContent(requestLogin);
        // ResponseMapper turns each reply into a LoginBean. The call runs on io, and
        // LoginSubscriber receives the result on the main thread.
        CoreNetWork.getCoreApi().login(requestBean)
                .map(new ResponseMapper<>(LoginBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSubscriber(this, oId, activity, gameId, photoUrl, nickName, birthday, sex, address, deviceId));
    }

    public void loadGameList(Activity activity, String gameId, String deviceId) {
        // The request body is left empty; only the service name selects the list.
        RequestGameInfos infos = new RequestGameInfos();
        RequestBean<RequestGameInfos> requestBean = new RequestBean<>();
        requestBean.setService(ApiService.gameListUrl);
        requestBean.setDataContent(infos);
        // Same threading as login; GameListSubscriber finishes the activity on every outcome.
        ApiService.getApi().getGameList(requestBean)
                .map(new ResponseMapper<>(GameListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameListSubscriber(this, gameId, activity));
    }

    public void modifyUserInfo(String photoUrl, String nickName, String birthday, String sex, String address) {
        // Skips everything unless nickname, photo URL and sex are all non-empty; birthday and
        // address may be empty or null. Example: nickName "" means nothing is saved and no request
        // is sent.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(photoUrl) && !TextUtils.isEmpty(sex)) {
            // Starts from the profile LoginSubscriber stored. The local copy is edited and saved
            // before the request, so it changes even if the server call fails.
            LoginBean bean = AppSettings.getUserInfo();
            bean.setPhotoUrl(photoUrl);
            bean.setNickName(nickName);
            bean.setBirthday(birthday);
            bean.setSex(sex);
            bean.setAddress(address);
            AppSettings.saveUserInfo(bean);
            // Rebuilds the user cache after the save so it reflects the edited profile.
            UserInfoCache.getInstance().initCache();
            RequestModifyInfo requestModifyInfo = new RequestModifyInfo();
            // Auth token and user id come from the stored login result, not from the parameters.
            requestModifyInfo.setAuthToken(bean.getAuthToken());
            requestModifyInfo.setBirthday(birthday);
            requestModifyInfo.setNickName(nickName);
            requestModifyInfo.setAddress(address);
            // Read back from the bean, which already holds the photoUrl argument.
            requestModifyInfo.setPhotoUrl(bean.getPhotoUrl());
            requestModifyInfo.setSex(sex);
            requestModifyInfo.setUserId(bean.getUserId());
            RequestBean<RequestModifyInfo> requestBean = new RequestBean<>();
            requestBean.setService(CoreNetWork.MODIFY_USERINFO);
            requestBean.setDataContent(requestModifyInfo);
            CoreNetWork.getCoreApi().modifyUserInfo(requestBean)
                    .map(new ResponseMapper<>(ReturnCommonBean.class))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ModifyInfoSubscriber(this));
        }
    }
}
