/*
 * Home screen fragment that shows banners, recently played games and a vertical list of game
 * modules. After the layout views are bound, init wires listeners and starts a HomeInfoTask, and
 * its onLoaded callback passes the result to showBanners, showModule and showModules, then asks
 * the presenter to load the game list. The dataIsLoadFinish flag ties these together: showLoading
 * sets it once data arrives, and hideLoading shows the network error layout only while it is still
 * unset. Scroll position drives the title bar colour and the status bar flags through
 * updateTitleBar and applyStatusBarFlags. Static helpers forward to instance members and take the
 * fragment as an argument.
 */
package com.cocos.vs.game.module.game;

import app.log.Logger2;
import app.mvp.BasePresenter;
import app.home.game.BannerItemClickListener;
import app.home.game.BannerLoader;
import app.home.game.EmptyClickListener;
import app.home.game.GameClickHandler;
import app.home.game.HomePresenter;
import app.home.game.HomeView;
import app.home.game.IndexCallback;
import app.home.game.LoginClickListener;
import app.home.game.LoginResultListener;
import app.home.game.NoScrollLayoutManager;
import app.home.game.OftenGameMoreListener;
import app.home.game.RecentlyPlayedClickListener;
import app.home.game.RefreshClickListener;
import app.home.game.RefreshRunnable;
import app.home.game.ScrollChangeListener;
import app.home.HomeInfoTask;
import app.callback.ActionCallback;
import app.text.event.TextEventHub;
import app.util.AppSettings;
import app.util.DeviceUtils;
import app.ui.host.HostFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPFragment;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.widget.oftengame.OftenGameView;
import com.cocos.vs.core.widget.xbanner.XBanner;
import com.cocos.vs.game.bean.Banner;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.widget.MyBannerTransformer;
import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.List;

/**
 * @Desc  首页游戏列表
 */
public class GameFragment extends BaseMVPFragment<HomePresenter> implements HomeView , HomeInfoTask.OnHomeInfoListener {

    public RecyclerView moduleRecyclerView;
    public GameModuleAdapter gameModuleAdapter;
    public Activity activity;
    public RelativeLayout netErrorLayout;
    public RelativeLayout mineLayout;
    public RelativeLayout loadingLayout;
    public ScrollView scrollView;

    public RelativeLayout titleBar;
    public String userToken;
    public XBanner bannerView;
    /**
     * False until the first onResume, so the loading overlay stays up during the first load and is
     * hidden on each later resume.
     */
    public boolean isDisplayed = false;
    public ImageView defaultBannerImage;

    /**
     * Set once by showLoading and never cleared here; isDataPending returns its negation.
     */
    public boolean dataIsLoadFinish = false;
    public OftenGameView oftenGameView;

    /**
     * Set by updateTitleBar; when true, applyStatusBarFlags leaves out
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    public boolean isImmersive = false;

    /**
     * Runs a RefreshRunnable 2000 ms after each resume; onPause removes every pending callback.
     */
    public Handler handler = new Handler();


    public OftenGameView.DataListener oftenListener = new OftenGameMoreListener(this);
    public OftenGameView.ItemClickListener oftenItemListener = new RecentlyPlayedClickListener(this);
    public IndexCallback clickListener = new GameClickHandler(this);

    /**
     * Returns without change on API 21–22. Otherwise it always sets layout-fullscreen, adding the
     * light status bar flag only when the title bar is opaque enough (isImmersive false).
     */
    public final void applyStatusBarFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return; // 5.0-5.1 不处理
        }
        if (isImmersive) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public GameFragment() {
    }

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    public static void callDismissLoading(GameFragment fragment) {
        fragment.dismissLoading();
    }

    public static Activity getHostActivity(GameFragment fragment) {
        return fragment.activity;
    }

    public static BasePresenter getBaseController(GameFragment fragment) {
        return fragment.presenter;
    }

    public static IndexCallback getClickListener(GameFragment fragment) {
        return fragment.clickListener;
    }

    public static BasePresenter getBaseControllerAlt(GameFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Returns true only when the callback ran at once because user info was already cached.
     */
    public static boolean ensureLoginThen(GameFragment fragment, ActionCallback callback) {
        return fragment.loginThenCallback(callback);
    }

    public static void applyTitleAlpha(GameFragment fragment, float alpha) {
        fragment.updateTitleBar(alpha);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity or this cast throws ClassCastException; later
        // window, host and login calls all use this field.
        this.activity = (Activity) context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.vs_game_fragment_game;
    }

    @Override
    public void bindView() {
        moduleRecyclerView = rootView.findViewById(R.id.rv_game_module);
        bannerView = rootView.findViewById(R.id.banner_view);
        defaultBannerImage = rootView.findViewById(R.id.iv_default_banner);
        scrollView = rootView.findViewById(R.id.scroll);
        titleBar = rootView.findViewById(R.id.title_ba);
        oftenGameView = rootView.findViewById(R.id.often_game_view);
        netErrorLayout = rootView.findViewById(R.id.rl_net_error);
        mineLayout = rootView.findViewById(R.id.rl_mine);
        loadingLayout = rootView.findViewById(R.id.rl_game_loading);
    }

    @Override
    public void init() {
        setupViews();
        loadData();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public final void loadData() {
        // The overlay is shown before the task starts and stays up until onLoaded reaches
        // showLoading, or until hideLoading replaces it with the error layout.
        setLoadingVisible(true);
        new HomeInfoTask(this).execute();
    }


    public final void setupViews() {
        setupStatusBar();
        // 网络异常刷新
        netErrorLayout.setOnClickListener(new RefreshClickListener(this));
        mineLayout.setOnClickListener(new LoginClickListener(this));
        mineLayout.setVisibility(View.GONE);
        // The title bar takes the status bar height only when a positive height is resolved;
        // otherwise it keeps the height from the layout file.
        int height = DeviceUtils.resolveStatusBarHeight(getActivity());
        if (height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.height = height;
            titleBar.setLayoutParams(layoutParams);
        }
        // Setting a click listener makes the overlay clickable, so it receives the taps instead of
        // the views beneath it.
        loadingLayout.setOnClickListener(new EmptyClickListener(this));
    }

    public final void setupStatusBar() {
        // 监听滚动Y值变化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new ScrollChangeListener(this));
        }
        // 低于5.0 不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // 仅 5.x 版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isAdded()) {
            HostFactory.getOrCreateHost(activity)
                    .setStatusBarColor(getResources().getColor(R.color.vs_text_content))
                    .showStatusBar();
        }
    }

    @Override
    public void onDestroy() {
        TextEventHub.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 非隐藏状态（即显示状态），刷新状态栏
        if (!hidden) {
            applyStatusBarFlags();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopAutoPlay();
        // A null token removes every callback and message, including the RefreshRunnable posted in
        // onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the overlay must stay visible while the first load runs; later
        // resumes hide it.
        if (isDisplayed) {
            setLoadingVisible(false);
        }
        isDisplayed = true;

        bannerView.startAutoPlay();
        handler.postDelayed(new RefreshRunnable(this), 2000);
    }

    /**
     * Leaves the overlay alone and only asks the presenter to load the game list; onLoaded calls
     * this even when the result is null.
     */
    public final void dismissLoading() {
        presenter.loadGameList();
    }


    public final boolean isDataPending() {
        return !dataIsLoadFinish;
    }

    /**
     * The background colour is set only while attached, because getResources needs a host;
     * visibility changes either way.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            if (isAdded()) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.vs_health_transparent2));
            }
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // 根据滚动比例设置标题栏背景透明度
    public final void updateTitleBar(float alpha) {
        // Alpha 0 gives argb(0,0,0,0), fully transparent; 0.5 gives 127 in every channel, a
        // half-transparent grey; 1.0 gives opaque white. Above 0.7 the bar counts as light, so the
        // light status bar flag is applied for dark icons.
        int value = (int) (255.0F * alpha);
        int color = Color.argb(value, value, value, value);
        if (alpha > 0.7) {
            isImmersive = false;
            applyStatusBarFlags();
        } else {
            isImmersive = true;
            applyStatusBarFlags();
        }
        titleBar.setBackgroundColor(color);
    }


    /**
     * Runs only after showMessage has stored a non-empty token; the result of isHaveUserInfo is
     * not used.
     */
    public final void checkUserInfo() {
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        // 是否有用户信息
        UserInfoCache.getInstance().isHaveUserInfo();
    }


    /**
     * A null callback or activity is logged with a new Throwable, which records the stack trace,
     * and false is returned. With cached user info the callback runs at once. Otherwise login
     * starts with a LoginResultListener that holds the callback, and false is returned whether or
     * not a login interface was found.
     */
    public final boolean loginThenCallback(ActionCallback callback) {
        if (callback == null || activity == null) {
            Logger2.error("login loginResult is null", new Throwable());
            return false;
        }
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            callback.execute();
            return true;
        } else {
            ILoginInterface login = FactoryManage.getInstance().getLoginFactory().setLoginResult(new LoginResultListener(this,callback));

            if (login != null) {
                login.login(activity);
                return false;
            }
            return false;
        }
    }


    /**
     * hide loading view or status layout
     */
    @Override
    public void hideLoading() {
        // Acts only while no data has loaded and only once netErrorLayout is bound; the error
        // layout's click listener then starts a refresh.
        if (isDataPending()) {
            if (netErrorLayout != null) {
                setLoadingVisible(false);
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // The message string is stored as the user token that checkUserInfo tests.
        this.userToken = msg;
        checkUserInfo();
    }

    @Override
    public void showHotWords(List<String> battleUrlList) {
        // Only a non-empty list is applied. It is written both to the saved LoginBean and to the
        // in-memory cached user, so the two stay the same.
        if (battleUrlList != null && battleUrlList.size() > 0) {
            // 获取用户信息
            LoginBean loginBean = AppSettings.getUserInfo();
            // 更新 battleUrlList
            loginBean.setBattleUrlList(battleUrlList);
            //保存用户信息
            AppSettings.saveUserInfo(loginBean);
            // 更新用户模型信息
            UserInfoCache.getInstance().getUserInfo().setBattleUrlList(battleUrlList);
        }
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(getContext(),this);
    }

    @Override
    public void onLoaded(HomeInfoBean homeInfoBean) {
        // showLoading runs first so the data is marked loaded and the overlay hidden before views
        // are filled. A null result skips this, leaving the data pending so a later hideLoading
        // shows the error layout.
        if (homeInfoBean != null) {
            showLoading();
            showBanners(homeInfoBean.getBannerList());
            showModule(homeInfoBean.getPlayedGamesModule());
            showModules(homeInfoBean.getConfigGameModuleList());
        }
        dismissLoading();
    }


    public final void setupBanner(List<Banner> bannerList) {
        // The banner view takes the list as given; showBanners has already padded it to at least
        // three entries.
        bannerView.setBannerData(R.layout.vs_game_view_banner,bannerList);
        bannerView.loadImage(new BannerLoader(this));
        bannerView.setCustomPageTransformer(new MyBannerTransformer());
        bannerView.setOnItemClickListener(new BannerItemClickListener(this));
    }

    public final void setupModuleList(List<GameModuleBean> gameModules) {
        if (moduleRecyclerView == null) {
            return;
        }
        // Builds a new adapter on each call, and the adapter keeps the same list reference rather
        // than a copy.
        gameModuleAdapter = new GameModuleAdapter(getContext(), gameModules, clickListener);
        LinearLayoutManager layoutManager = new NoScrollLayoutManager(this, activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        moduleRecyclerView.setLayoutManager(layoutManager);
        moduleRecyclerView.setAdapter(gameModuleAdapter);
    }


    @Override
    public void showLoading() {

        // Despite its name, this hides the overlay and marks the data loaded; only the first call
        // changes anything.
        if (isDataPending()) {
            setLoadingVisible(false);
            dataIsLoadFinish = true;
        }
    }


    @Override
    public void showBanners(List<Banner> bannerList) {
        // Returns when the views are not bound yet.
        if (netErrorLayout == null) {
            return;
        }
        netErrorLayout.setVisibility(View.GONE);
        Log.i("loadBannerView", "   " + bannerList.toString());
        // An empty list shows the default image instead of the banner. One entry A becomes [A, A,
        // A] and two entries [A, B] become [A, B, A], so the banner always gets at least three
        // pages. The padding changes the caller's list in place.
        if (bannerList.size() == 0) {
            defaultBannerImage.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);
        } else {
            if (bannerList.size() == 1) {
                bannerList.add(bannerList.get(0));
                bannerList.add(bannerList.get(0));
            } else {
                if (bannerList.size() == 2) {
                    bannerList.add(bannerList.get(0));
                }
            }
            setupBanner(bannerList);
        }
    }

    @Override
    public void showModule(GameModuleBean gameModule) {
         showOftenGame(gameModule);
    }

    /**
     * 最近游戏
     */
    public final void showOftenGame(GameModuleBean gameModule) {
        // The view may be absent before bindView; the module is passed as received, null included.
        if (oftenGameView != null) {
            oftenGameView.bindModule(gameModule, oftenItemListener, oftenListener);
        }
    }

    @Override
    public void showModules(List<GameModuleBean> gameModules) {
       setupModuleList(gameModules);
    }

}
