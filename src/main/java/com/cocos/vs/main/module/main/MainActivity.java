/*
 * Shows the main screen as a row of tabs, each backed by a fragment. A tab exists only when its
 * SwitchConfig flag is on and FragmentRegistry returns a fragment for it. init sets up data,
 * services, views, statistics and the signal listener in order. Tabs are chosen by string key
 * through tabIndexes, which maps each key to a position shared by fragments and tabViews.
 * loginThen runs a callback at once when user info is cached, or else starts the login factory.
 * onResume consumes a RingerState flag and a pending tab key, and onDestroy clears the shared
 * caches and hubs and sends closing statistics.
 */
package com.cocos.vs.main.module.main;

import app.log.Logger2;
import app.mvp.BasePresenter;
import app.config.AppManager;
import app.homenum.event.HomeNumHub;
import app.signal.event.SignalHub;
import vs.sdk.internal.core.listener.activity.ActivityListener;
import app.callback.ActionCallback;
import app.sdk.core.module.registry.fragment.FragmentRegistry;
import app.provider.ProviderRegistry;
import app.sdk.core.module.registry.upgrade.UpgradeRegistry;
import vs.sdk.internal.core.shared.SharedCallback;
import app.shared.SharedMarker;
import app.util.JsonUtils;
import app.util.RingerState;
import app.util.SwitchConfig;
import vs.sdk.internal.core.window.ActivityHelper;
import app.main.ui.AccompanyTabClickListener;
import app.main.ui.ActivityHolder;
import app.main.ui.AccompanyToggleCallback;
import app.main.ui.HideSplashTask;
import app.main.ui.LoginResultHandler;
import app.main.ui.MainActivityRef;
import app.main.ui.MainPresenter;
import app.main.ui.MainView;
import app.main.ui.RequestCodeHolder;
import app.main.ui.MineToggleCallback;
import app.main.ui.MainTabClickListener;

import android.location.LocationListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cocos.lib.R;
import com.cocos.vs.base.ui.ActivityStack;
import com.cocos.vs.base.ui.BaseFragment;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;
import com.cocos.vs.main.widget.SelectableLayout;
import com.cocos.vs.main.widget.SelectableRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class MainActivity extends BaseMVPActivity<MainPresenter> implements MainView, SharedMarker, SharedCallback, ActivityListener {

    /**
     * -1 means no fragment is shown yet, so the first switchFragment has nothing to hide.
     */
    public int currentIndex = -1; //当前碎片下标
    /**
     * fragments and tabViews are parallel lists, and the values in tabIndexes are indices into
     * both.
     */
    public List<BaseFragment> fragments; //碎片集合
    public List<ViewGroup> tabViews;
    public SelectableRelativeLayout accompanyTab;
    public FrameLayout fragmentRoot;
    public RelativeLayout backLayout;
    public Map<String, Integer> tabIndexes;

    /**
     * Static, so the double-press-to-exit state is shared across instances; setExitPending is its
     * static setter.
     */
    public static Boolean exitPending = false;

    public String homeHost = "gamebox.example";   //入口地址
    public LocationListener locationListener;
    public double lastLatitude = 0.0D;
    public double lastLongitude = 0.0D;

    /**
     * Starts true, so isActivityPaused reports paused until the first onResume.
     */
    public boolean isPaused = true;

    public SelectableLayout gameTab, mineTab;
    /**
     * Key of a tab to open on the next resume; it is set through setPendingTab and cleared by
     * openPendingTab.
     */
    public String pendingTab = null;
    public TextView newsNumView;

    @Override
    public int provideContentViewId() {
        return R.layout.vs_main_activity_main;
    }

    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter(this, this);
    }

    @Override
    public void bindView() {
        gameTab = findViewById(R.id.sl_game);
        accompanyTab = findViewById(R.id.sl_accompany);
        mineTab = findViewById(R.id.sl_mine);
        newsNumView = findViewById(R.id.news_num);
        fragmentRoot = findViewById(R.id.fragment_root);
        backLayout = findViewById(R.id.rl_back);
        // tabClickListener is assigned by a field initializer during construction, so it is
        // non-null here; initView later replaces the accompany tab's listener when that tab
        // exists.
        gameTab.setOnClickListener(tabClickListener);
        accompanyTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);
        backLayout.setOnClickListener(tabClickListener);
    }

    /**
     * Does nothing unless the cache switch is on; any exception from the provider lookup or load
     * is printed and swallowed, so it cannot abort the caller.
     */
    public final void loadVimProvider(int timeout) {
        if (!SwitchConfig.getInstance().getCacheEnabled()) {
            return;
        }
        try {
            ProviderRegistry.getProvider("vim_provider_name").load(new RequestCodeHolder(this, timeout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View.OnClickListener tabClickListener = new MainTabClickListener(this);

    /**
     * Handles the RingerState flag once: it selects the game tab, loads the provider with timeout
     * 0, then clears the flag so later resumes skip this.
     */
    public final void handlePendingLaunch() {
        if (RingerState.getEnabled()) {
            selectGameTab();
            loadVimProvider(0);
            RingerState.setEnabled(false);
        }
    }

    /**
     * The key is cleared after use so the tab opens only once; a key with no tab is ignored by
     * selectTabByKey but is still cleared.
     */
    public final void openPendingTab() {
        if (!TextUtils.isEmpty(pendingTab)) {
            selectTabByKey(pendingTab);
            pendingTab = null;
        }
    }

    @Override
    public void init() {
        // initData must run first, because initView and initStatistics read the user cache it
        // initializes.
        initData();
        initServices();
        initView();
        initStatistics();
        reportGameCenterOpen();
        registerEventListener();
        PermissionRequest();

        // Video is switched off just before it is read, so resetFragmentMargins receives true here
        // and the container's margins are cleared.
        SwitchConfig.getInstance().setVideoEnabled(false);
        boolean videoEnabled = SwitchConfig.getInstance().getVideoEnabled();
        resetFragmentMargins(!videoEnabled);
        HostInfoCache.getInstance().setShow(true);
    }

    public final void registerEventListener() {
        SignalHub.getInstance().setListener(new ActivityHolder(this));
    }

    public final void initData() {
        // The application is set only when no context is registered yet, so an existing one is
        // kept.
        if (AppManager.getContext() == null) {
            AppManager.setApplication(getApplication());
        }
        UserInfoCache.getInstance().initCache();
    }

    public final void initServices() {
        try {
            UpgradeRegistry.getUpgrade().onUpgrade(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This reads the video switch before init turns it off, so whether the provider starts
        // depends on the value set before this activity.
        if (SwitchConfig.getInstance().getVideoEnabled()) {
            try {
                ProviderRegistry.getProvider("vim_provider_name").start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void initView() {
        fragments = new ArrayList<>();
        tabViews = new ArrayList<>();
        tabIndexes = new HashMap<>();
        // tabPos counts only tabs actually added, so indices stay contiguous: with no game
        // fragment but accompany and mine present, accompany gets 0 and mine gets 1.
        int tabPos = 0;

        if (SwitchConfig.getInstance().getSdkEnabled()) {
            BaseFragment fragment = FragmentRegistry.createFragment("game_provider_name");
            if (fragment != null) {
                gameTab.setVisibility(View.VISIBLE);
                fragments.add(fragment);
                tabViews.add(gameTab);
                tabIndexes.put("game", tabPos++);
            }
        }

        if (SwitchConfig.getInstance().getCacheEnabled()) {
            BaseFragment fragment = FragmentRegistry.createFragment("accom_provider_name", new MainActivityRef(this));
            if (fragment != null) {
                accompanyTab.setVisibility(View.VISIBLE);
                fragments.add(fragment);
                tabViews.add(accompanyTab);
                tabIndexes.put("accompany", tabPos++);
                accompanyTab.setOnClickListener(new AccompanyTabClickListener(this));
            }
        }

        if (SwitchConfig.getInstance().getLogEnabled()) {
            BaseFragment fragment = FragmentRegistry.createFragment("mine_provider_name");
            if (fragment != null) {
                mineTab.setVisibility(View.VISIBLE);
                fragments.add(fragment);
                tabViews.add(mineTab);
                tabIndexes.put("mine", tabPos++);
            }
        }

        // With a cached user and the cache switch on, accompany is selected first; selectGameTab
        // then replaces it only when a game tab exists, because selectTabByKey ignores unknown
        // keys.
        boolean videoState = UserInfoCache.getInstance().isHaveUserInfo() &&
                SwitchConfig.getInstance().getCacheEnabled();
        if (videoState) {
            selectTabByKey("accompany");
        }

        if (SwitchConfig.getInstance().getSdkEnabled()) {
            selectGameTab();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //不是视屏模块
        if (!SwitchConfig.getInstance().getVideoEnabled()) {
            return super.onKeyDown(keyCode, event);
        }

        // 按下键盘返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        // In video mode every key, back included, returns false, so the event is reported as not
        // consumed.
        return false;
    }

    /**
     * 清理工作保证 Activity 生命周期
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除位置监听
        if (locationListener != null) {
            locationListener = null;
        }
        //清理缓存
        UserInfoCache.getInstance().clearUserInfo();
        // The shared hubs and the upgrade module are cleared here, so a new MainActivity must
        // register again through init.
        HomeNumHub.getInstance().clear();
        SignalHub.getInstance().clear();
        try {
            UpgradeRegistry.getUpgrade().release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //统计：游戏中心关闭
        HashMap map = new HashMap<>();
        map.put("source", "game_center_close");
        // The close payload is a one-entry map turned into JSON, as in reportGameCenterOpen; the
        // time upload is sent before the platform logout.
        JSONObject data = JsonUtils.mapToJson(map);

        FactoryManage.getInstance().getStatisticsFactory().onCustom("game_center_close", data);
        FactoryManage.getInstance().getStatisticsFactory().platformTimeUpload();
        //统计：账户登立统计关闭
        FactoryManage.getInstance().getStatisticsFactory().platformLogout();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // The pending launch runs before the pending tab, so a stored tab key wins over the game
        // tab selected by handlePendingLaunch.
        handlePendingLaunch();
        openPendingTab();
    }

    /** 选择游戏碎片
     *
     */
    public void selectGameTab() {
        selectTabByKey("game");
        // The online count is refreshed even when no game tab exists, because selectTabByKey
        // simply returns for an unknown key.
        presenter.refreshOnlineNum();
    }

    public void requireLogin() {
        //是否登录
        loginThen(loginCallback);
    }

    /** 清除碎片容器的外边距
     *
     */
    public void resetFragmentMargins(boolean resetEnabled) {
        // Only true changes the layout; the cast requires fragmentRoot's parent to supply margin
        // layout params.
        if (resetEnabled) {
            //获取父组件
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    fragmentRoot.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            fragmentRoot.setLayoutParams(lp);
        }
    }

    public ActionCallback firstLoginCallback = new AccompanyToggleCallback(this);

    public void startLogin() {
        // The provider is stopped before login, and firstLoginCallback runs once the user is
        // logged in.
        stopVimProvider();
        loginThen(firstLoginCallback);
    }

    /**
     * Returns true only when user info is cached and the handler has already run synchronously;
     * false means either a null handler or that login was started with the handler passed to
     * LoginResultHandler.
     */
    public boolean loginThen(ActionCallback loginHandler) {
        if (loginHandler == null) {
            Logger2.error("isLogin loginResult is null", new Throwable());
            return false;
        }

        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            loginHandler.execute();
            return true;
        }

        //登录
        FactoryManage.getInstance().getLoginFactory()
                .setLoginResult(new LoginResultHandler(this, loginHandler))
                .login(this);

        return false;
    }

    /**
     * 当前登录回调
     */
    public ActionCallback loginCallback = new MineToggleCallback(this);

    public final void stopVimProvider() {
        if (!SwitchConfig.getInstance().getCacheEnabled()) {
            return;
        }
        try {
            ProviderRegistry.getProvider("vim_provider_name").stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 按下返回键
     *
     */
    public final void handleBackPress() {
        // The first press sets the flag, shows the exit hint and schedules HideSplashTask after
        // 2000 ms on a Timer thread; a press while the flag is still set exits the application.
        if (!exitPending) {
            exitPending = true;
            showToast(getString(R.string.vs_main_app_exit));
            new Timer().schedule(new HideSplashTask(this), 2000);
        } else {
            ActivityStack.exitApplication();
        }
    }

    public final void selectTabByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Keys for tabs that were never added are ignored; the unboxing below is safe because
        // containsKey passed and only non-null values are stored.
        if (!tabIndexes.containsKey(key)) return;
        int index = tabIndexes.get(key);
        updateTabSelection(index);
        switchFragment(index);
    }

    public void updateTabSelection(int index) {
        // Exactly one tab is selected for an in-range index, and an out-of-range index deselects
        // all of them.
        for (int i = 0; i < tabViews.size(); i++) {
            ViewGroup tabView = tabViews.get(i);
            if (index == i) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    /**
     * 切换碎片
     */
    public final void switchFragment(int index) {
        // Reselecting the current tab does nothing, which avoids redundant transactions and
        // visibility callbacks.
        if (currentIndex == index) return;
        //移除当前碎片 & 显示碎片
        BaseFragment deParentFragment = null;
        // The bounds check covers the initial -1, when there is no previous fragment to hide.
        if ((currentIndex >= 0) && (currentIndex < fragments.size())) {
            deParentFragment = fragments.get(currentIndex);
        }
        currentIndex = index;
        // Throws for an index outside fragments, so callers pass values taken from tabIndexes.
        BaseFragment parentFragment = fragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (deParentFragment != null) ft.hide(deParentFragment);
        // Each fragment is added once and afterwards only shown or hidden, so its state survives
        // tab switches.
        if (parentFragment.isAdded()) {
            ft.show(parentFragment);
        } else {
            ft.add(R.id.fragment_root, parentFragment);
        }
        ft.commit();

        // commit is asynchronous, so onVisible and onInvisible may run before the transaction is
        // applied.
        parentFragment.onVisible();
        if (deParentFragment != null) deParentFragment.onInvisible();
    }

    /**
     * Static helpers that read or write instance state for other classes; setPendingTab and
     * setExitPending return the value they stored.
     */
    public static boolean isActivityPaused(MainActivity activity) {
        return activity.isPaused;
    }

    public static String setPendingTab(MainActivity activityRef, String key) {
        activityRef.pendingTab = key;
        return key;
    }

    public static void openTab(MainActivity activity, String key) {
        activity.selectTabByKey(key);
    }

    public static BasePresenter presenterOf(MainActivity activity) {
        return activity.presenter;
    }

    public static Boolean setExitPending(Boolean pending) {
        MainActivity.exitPending = pending;
        return pending;
    }

    /**
     * 初始化统计
     */
    public final void initStatistics() {

        // The window helper is bound before the statistics platform is initialized.
        initWindow();
        FactoryManage.getInstance().getStatisticsFactory().platformInit(this);

        //是否登录
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            //统计：账户登立统计
            FactoryManage.getInstance().getStatisticsFactory().platformLogin(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
            // The platform and third-party statistics receive the user id as a string, only when
            // user info is cached at startup.
            FactoryManage.getInstance().getTripartiteStatisticsFactory().setAccount(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        }
    }

    public final void reportGameCenterOpen() {
        //统计：游戏中心打开
        HashMap map = new HashMap<>();
        map.put("source", "game_center_open");
        JSONObject data = JsonUtils.mapToJson(map);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("game_center_open", data);
    }

    public final void initWindow() {
        ActivityHelper.bind(this);
    }
}
