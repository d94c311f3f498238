/*
 * Shows a dialog-style panel with the cached user's avatar, nickname and id, above a ViewPager of
 * fragment pages filled from a recommended-game request. setup must run before reload or
 * loadGameList, because it stores the fragment manager, game id and listeners those paths read,
 * and it wires the click listeners. loadGameList runs the request on an IO thread. On the main
 * thread it hands the result to setContent, or null after a connection or business error;
 * setContent then replaces the more-games fragment and rebuilds the pager adapter. setOrientAtion
 * and setIGiftViewClick only affect fragments created after they are called. The static accessors
 * expose private state to the helper listener classes.
 */
package com.cocos.vs.core.widget.giftview;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.net.callback.RequestObserver;
import app.net.ResponseMapper;
import app.util.AppSettings;
import app.util.DensityUtils;
import app.image.glide.GlideImageLoader;
import app.giftview.CopyIdClickListener;
import app.giftview.EmptyClickListener;
import app.sdk.core.module.widget.giftview.GamePageChangeListener;
import app.giftview.GiftTabClickListener;
import app.giftview.IdleClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPFragment;
import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestRecommendGameList;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameItem;

import java.util.ArrayList;
import java.util.List;

public class GameCoreView extends RelativeLayout {

    private Context viewContext;
    private View rootView;

    private RelativeLayout dialogLayout, bgLayout, titleLayout;
    private ImageView headImage;
    private TextView nameText;
    private TextView idText;
    private TextView copyIdText;
    private View indicatorView;
    private ViewPager viewPager;

    private GiftStateListener stateListener;
    private GiftViewListener giftViewListener;
    private GiftMaxIdCallback maxIdListener;
    /**
     * Starts at -1; setContent overwrites it with the value AppSettings stores for the current
     * game id.
     */
    private int selectedPage = -1;
    /**
     * Set to 1 by setContent and changed from outside through setCurrentPageIndex.
     */
    private int currentPageIndex;
    /**
     * Read only in setContent when the fragment is built, so the orientation must be set before
     * content loads to take effect.
     */
    private boolean landscape = false;

    private FragmentManager fragmentManager;
    private int gameId;
    private MoreGameFragment moreGameFragment;
    /**
     * The same list instance is handed to each GamePagerAdapter, so clearing it in setContent also
     * changes what any earlier adapter sees.
     */
    private List<BaseMVPFragment> pageFragments = new ArrayList<>();
    private MoreGameItem.GameStartListener itemClickListener;

    /**
     * reload calls updateGiftState(false) before it starts a new request.
     */
    public interface GiftStateListener {
        void updateGiftState(boolean read);
    }

    /**
     * Passed to MoreGameFragment.newInstance in setContent, so only fragments created after
     * setIGiftViewClick receive it.
     */
    public interface GiftViewListener {
        void closeViewClick();
        void quitGameClick();
    }

    public interface GiftMaxIdCallback {

    }

    public GameCoreView(Context context) {
        super(context);
        initViews(context);
    }

    public GameCoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor routes here; inflating with this view as parent attaches the layout, so
     * the findViewById lookups below search its children.
     */
    private void initViews(Context context) {
        viewContext = context;
        rootView = inflate(context, R.layout.vs_game_core_view, this);

        bgLayout = rootView.findViewById(R.id.rl_bg);

        headImage = rootView.findViewById(R.id.iv_head);
        copyIdText = rootView.findViewById(R.id.tv_copy_id);
        nameText = rootView.findViewById(R.id.tv_name);
        idText = rootView.findViewById(R.id.tv_id);
        titleLayout = rootView.findViewById(R.id.title);
        indicatorView = rootView.findViewById(R.id.indicator_move);
        dialogLayout = rootView.findViewById(R.id.rl_dialog);

        viewPager = rootView.findViewById(R.id.view_pager);
    }

    /**
     * Reads the user from the UserInfoCache singleton on each call. The avatar is loaded only when
     * the photo URL is non-empty, otherwise the layout's own image stays. Each click listener
     * receives this view, which it can reach back into through the static accessors.
     */
    public void setup(FragmentManager manager, int id, GiftStateListener listener, MoreGameItem.GameStartListener itemClickListener) {
        stateListener = listener;
        fragmentManager = manager;
        gameId = id;
        this.itemClickListener = itemClickListener;

        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getUserInfo().getPhotoUrl())) {
            GlideImageLoader.loadWithDefaultHead(getContext(), headImage, UserInfoCache.getInstance().getUserInfo().getPhotoUrl());
        }
        nameText.setText(UserInfoCache.getInstance().getUserInfo().getNickName());
        // For user id 1234 the label reads "ID：1234".
        idText.setText("ID：" + String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));

        bgLayout.setOnClickListener(new IdleClickListener(this));
        copyIdText.setOnClickListener(new CopyIdClickListener(this));
        indicatorView.setOnClickListener(new GiftTabClickListener(this));
        dialogLayout.setOnClickListener(new EmptyClickListener(this));
    }

    /**
     * Only position 1 marks the indicator selected; any other value, such as the -1 from
     * resetIndicator, clears it.
     */
    private void setIndicatorSelected(int position) {
        indicatorView.setSelected(1 == position);
    }

    public void reload() {
        if (stateListener != null) {
            stateListener.updateGiftState(false);
        }
        loadGameList(gameId);
    }

    /**
     * Uses the gameId argument for the request, while setContent builds the fragment with the
     * gameId field set in setup.
     */
    public void loadGameList(int gameId) {
        RequestRecommendGameList requestRecommendGameList = new RequestRecommendGameList();
        requestRecommendGameList.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestRecommendGameList.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestRecommendGameList.setGameId(gameId);

        RequestBean<RequestRecommendGameList> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.RECOMMEND_GAME_LIST);
        requestBean.setDataContent(requestRecommendGameList);
        // The request subscribes on the IO scheduler and delivers on the Android main thread, so
        // setContent may touch views directly.
        CoreNetWork.getCoreApi().recommendGameList(requestBean)
                .map(new ResponseMapper<>(RecommendGameListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<RecommendGameListBean>() {
                    @Override
                    public void onNext(RecommendGameListBean bean) {
                        setContent(bean);
                    }

                    @Override
                    public void onConnectError() {
                        // Connection and business errors both end in setContent(null), so the
                        // fragment is still rebuilt and receives a null bean.
                        setContent(null);
                    }

                    @Override
                    public void onBusinessError(int code, String message) {
                        setContent(null);
                    }
                });
    }

    public void setIGiftViewClick(GiftViewListener viewListener) {
        this.giftViewListener = viewListener;
    }

    public void setISetGiftMaxId(GiftMaxIdCallback callback) {
        this.maxIdListener = callback;
    }

    private void setContent(RecommendGameListBean bean) {
        // The previous fragment is removed only when it is attached and a manager exists.
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        if (moreGameFragment != null && moreGameFragment.isAdded() && fragmentManager != null) {
            fragmentManager.beginTransaction().remove(moreGameFragment).commitAllowingStateLoss();
        }
        moreGameFragment = MoreGameFragment.newInstance(gameId, itemClickListener, bean, landscape, giftViewListener);
        pageFragments.clear();
        pageFragments.add(moreGameFragment);

        // A new adapter is built on every load, sharing pageFragments, and it replaces the pager's
        // previous adapter.
        PagerAdapter adapter = new GamePagerAdapter(fragmentManager, pageFragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new GamePageChangeListener(this));
        adapter.notifyDataSetChanged();

        // Records the stored value for this game before the pager is moved to page 1 and the
        // indicator is marked for that page.
        selectedPage = AppSettings.getMaxId(gameId);
        setIndicatorSelected(1);
        viewPager.setCurrentItem(1, true);
        currentPageIndex = 1;
    }

    public void resetIndicator() {
        setIndicatorSelected(-1);
    }

    /**
     * Uses each fragment's root view as the page key, so isViewFromObject compares the view
     * returned by instantiateItem by identity.
     */
    private class GamePagerAdapter extends PagerAdapter {

        private FragmentManager fragmentManager;
        private List<BaseMVPFragment> fragments;

        public GamePagerAdapter(FragmentManager fm, List<BaseMVPFragment> list) {
            fragmentManager = fm;
            fragments = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the fragment stays added to the manager.
            container.removeView(fragments.get(position).getView());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment not yet added is added without a container id, and
            // executePendingTransactions runs that add at once so its view exists before getView
            // is read. If the fragment was already added, or there is no manager, its view is
            // returned without being added to the container.
            Fragment fragment = fragments.get(position);
            if (!fragment.isAdded()) {
                if (fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The tag is the class's simple name, for example "MoreGameFragment".
                    transaction.add(fragment, fragment.getClass().getSimpleName());
                    transaction.commitAllowingStateLoss();

                    fragmentManager.executePendingTransactions();

                    if (fragment.getView().getParent() == null) {
                        container.addView(fragment.getView());
                    }
                }
            }

            return fragment.getView();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Any other orientation value leaves the landscape flag and the sizes unchanged. The 600 by
     * 295 dp size is converted to pixels for the screen density and centred in the parent.
     */
    public void setOrientAtion(int orientation) {
        // 0 selects the landscape dialog size
        if (orientation == 0) {
            landscape = true;

            // The new params start from a copy of bgLayout's params but are applied to
            // dialogLayout.
            LayoutParams lp = new LayoutParams(bgLayout.getLayoutParams());
            lp.height = DensityUtils.dpToPx(viewContext, 295.0F);
            lp.width = DensityUtils.dpToPx(viewContext, 600.0F);
            lp.addRule(CENTER_IN_PARENT);
            dialogLayout.setLayoutParams(lp);

            LayoutParams titleLp = new LayoutParams(dialogLayout.getLayoutParams());
        }
    }

    // Accessors used by CopyIdClickListener and GiftTabClickListener
    public static Context getViewContext(GameCoreView view) {
        return view.viewContext;
    }

    public static ViewPager getViewPager(GameCoreView view) {
        return view.viewPager;
    }

    public static void selectIndicator(GameCoreView view, int position) {
        view.setIndicatorSelected(position);
    }

    /**
     * Lets a listener record which page it switched to, mirroring the value setContent sets.
     */
    public static void setCurrentPageIndex(GameCoreView view, int index) {
        view.currentPageIndex = index;
    }
}
