/*
 * Shows the collection list for one server type, taken from the fragment arguments, under a header
 * banner that pages by itself, with a bottom menu of sibling categories. onCreate reads the
 * arguments. onCreateView sizes the banner, wires the pager, dots and auto-advance, restores
 * scroll, builds the bottom menu and starts the loader last. The loader hands a CollectionItem
 * array to setAdapter, which can jump straight to one collection when a collection index was
 * passed. Scroll updates reach updateFlexibleSpace, which moves the banner and toggles the bottom
 * menu. The Handler and banner Runnable are shared fields and are released in onDestroyView.
 */
package com.telredex.app.pts.main.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.iconpack.EmoticonStorage;
import com.telredex.app.pts.iconpack.IconStorageFragment;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.adapter.CollectionListAdapter;
import com.telredex.app.pts.main.adapter.MainHeaderPagerAdapter;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.ringbell.AlarmStorageMainFragment;
import com.telredex.app.pts.snoweffect.SnowEffectItemListView;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.app.pts.viewhelper.ViewPagerCustomDuration;
import com.telredex.packet.pts.CollectionItem;
import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

/**
 * Passes this fragment both as the ObsRecyclerView scroll callback target and as the LoaderManager
 * callbacks, so scroll events and load results both land on methods in this class.
 */
public class CollectionsFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {

    /**
     * Read from the "SERVER_TYPE" argument. It picks the banner height, the loader id, which
     * bottom-menu layout is inflated, and what the adapters receive.
     */
    private String mServerType;
    private View mParentView;
    private ObsRecyclerView mRecylerView;
    private CollectionListAdapter mCollectionListAdapter;
    private View mHeaderView;
    private ViewPagerCustomDuration mHeaderViewPager;
    private View mHeaderViewPagerContainer;
    /**
     * Stays null when there are no arguments, but it is only read inside the argument branch of
     * onCreate, where getBoolean falls back to false.
     */
    private Boolean SERACH;//검색 구역 부분

    /**
     * The last scrollY stored by updateFlexibleSpace(int). onCreateView reapplies it when this
     * instance builds a new view after having scrolled.
     */
    private int mCurrentScrollPosition = 0;
    /**
     * Empty means no automatic navigation. Otherwise setAdapter looks for the item whose
     * collection_page_idx equals this value.
     */
    private String mcollection_idx = "";

    private LinearLayout mMinidotContainer;
    /**
     * A height of 0 means no banner: the pager is hidden, auto-advance never starts and the
     * flexible space collapses to 0.
     */
    private int mBannerHeight = 0;
    private LinearLayout mBottomMenuContainer;
    private View mBottomMenuLayout;
    /**
     * Set to false only for the launcher menu on API 26 and above. The storage click branch then
     * returns before navigating or logging.
     */
    private boolean isStorageClick = true;

    /**
     * Index of the banner page the auto-advance runnable last moved to. Its starting value is set
     * at random in initMiniDot.
     */
    private int mCurrentBannerPos = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * banner runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    // Advances the header banner every 3 seconds
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Any exception here is swallowed and skips the repost below, so auto-advance stops
            // until a touch lift posts the runnable again.
            try {
                // Wraps from the last page back to 0. With 4 pages, position 3 becomes 0 and
                // position 1 becomes 2. Manual swipes do not change mCurrentBannerPos, so the next
                // automatic step continues from the last automatic position.
                if (mCurrentBannerPos >= mHeaderViewPager.getAdapter().getCount() - 1) {
                    mCurrentBannerPos = 0;
                } else {
                    mCurrentBannerPos = mCurrentBannerPos + 1;
                }
                // Moves with the smooth-scroll animation. The resulting page change also updates
                // the dots through the listener set in initMiniDot.
                mHeaderViewPager.setCurrentItem(mCurrentBannerPos, true);
                // The runnable reschedules itself, so one post keeps it running; it is removed on a
                // drag (ACTION_MOVE), before each repost on lift, and when the view is destroyed.
                mHandler.postDelayed(mRunable, 3000);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            mServerType = bundle.getString("SERVER_TYPE");
            SERACH = bundle.getBoolean("SERACH", false);
            if (SERACH)
                mcollection_idx = bundle.getString("COLLECTION_IDX");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        mParentView = inflater.inflate(R.layout.fragment_collections_layout, container, false);
        mRecylerView = (ObsRecyclerView) mParentView.findViewById(R.id.scroll);
        mBannerHeight = new MainFragmentManager().getCategoryBannerHeight(getActivity(), mServerType);

        // mFlexibleSpaceHeight, a base-class field, later sets the header spacer height and is the
        // modulus for scroll restoration, so it has to match the banner height.
        if (mBannerHeight == 0)
            mFlexibleSpaceHeight = 0;
        else
            mFlexibleSpaceHeight = mBannerHeight;

        // Must run before updateFlexibleSpace below. When there is no banner, this is the only
        // place mHeaderViewPagerContainer is assigned, and updateFlexibleSpace translates that
        // container.
        setInitLayoutView();

        mHeaderViewPager = (ViewPagerCustomDuration) mParentView.findViewById(R.id.common_header_viewpager);
        if (mBannerHeight != 0) {
            // The listener only pauses, resumes and logs. It returns false, so the pager still
            // handles the swipe itself.
            mHeaderViewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        // Removing before reposting leaves exactly one pending advance, 3000 ms
                        // after the finger lifts. Every lift is logged as a banner click,
                        // including one that ends a swipe.
                        case MotionEvent.ACTION_UP:
                            if (mHandler != null) {
                                mHandler.removeCallbacks(mRunable);
                                mHandler.postDelayed(mRunable, 3000);
                            }

                            Analytics.send(getActivity(), "category_banner_clicked", mServerType);
                            break;
                        // Auto-advance is paused for the whole drag and resumes only on the next
                        // ACTION_UP.
                        case MotionEvent.ACTION_MOVE:
                            if (mHandler != null)
                                mHandler.removeCallbacks(mRunable);
                            break;
                    }

                    // Runs for every event, so ancestors such as the vertical list or root never
                    // take a horizontal banner swipe away from the pager.
                    mHeaderViewPager.getParent().requestDisallowInterceptTouchEvent(true);

                    return false;
                }
            });

            // Starts auto-advance. The first automatic page change happens 3000 ms after the view
            // is created.
            mHandler.postDelayed(mRunable, 3000);


            mHeaderViewPagerContainer = mParentView.findViewById(R.id.layout_header_view);
            // The cast requires the container's parent to be a RelativeLayout. The container gets
            // the same pixel height as the banner.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderViewPagerContainer.getLayoutParams();
            lp.height = mBannerHeight;
            mHeaderViewPagerContainer.setLayoutParams(lp);
            mHeaderViewPagerContainer.setVisibility(View.VISIBLE);


            mMinidotContainer = (LinearLayout) mParentView.findViewById(R.id.minidot_container);

            // The adapter must be in place before initMiniDot, which reads getAdapter().getCount()
            // to pick a start page and create one dot per page.
            mHeaderViewPager.setAdapter(new MainHeaderPagerAdapter(CollectionsFragment.this, mServerType));
            initMiniDot();

        } else {
            mHeaderViewPager.setVisibility(View.GONE);
        }


        // One-column grid whose span lookup always returns 1, so every row is one full-width item,
        // the header spacer included. Changing the span count also means changing the lookup.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecylerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {

                return 1;
            }
        });


        Bundle bundle = getArguments();
        // "ARG_SCROLL_Y" restores a scroll position handed in by the caller. The list position is
        // handed to ScrollUtils.addOnGlobalLayoutListener, while the header translation is applied
        // at once.
        if (bundle != null && bundle.containsKey("ARG_SCROLL_Y")) {

            final int scrollY = bundle.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
                @Override
                public void run() {
                    // Only the remainder within one flexible-space height is restored. With a
                    // height of 600, scrollY 250 gives offset 250 and scrollY 700 gives 100. Item
                    // 0 is then placed that many pixels above the top. The zero check avoids an
                    // ArithmeticException from int modulo by zero.
                    int offset = mFlexibleSpaceHeight == 0 ? 0 : scrollY % mFlexibleSpaceHeight;
                    RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
                    if (layoutManager != null) {
                        if (layoutManager instanceof GridLayoutManager) {
                            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);

                        }
                    }
                }
            });

            // Applies the same scrollY to the banner translation and to the bottom-menu
            // bookkeeping, so the header matches the restored list.
            updateFlexibleSpace(scrollY, mParentView);

        } else {

            updateFlexibleSpace(0, mParentView);
        }

        // Non-zero only when this instance already got scroll updates for an earlier view. Unlike
        // the argument path, this restore runs at once rather than after layout.
        if (mCurrentScrollPosition != 0) {
            int offset = mFlexibleSpaceHeight == 0 ? 0 : mCurrentScrollPosition % mFlexibleSpaceHeight;
            RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);
                }
            }

        }
        // Of the scroll callbacks this class overrides, only updateFlexibleSpace(int) keeps any
        // state.
        mRecylerView.setScrollViewCallbacks(this);
        mRecylerView.setHasFixedSize(false);
        mRecylerView.setTouchInterceptionViewGroup((ViewGroup) mParentView.findViewById(R.id.fragment_root));
        // Inflated with no parent and then given GridLayoutManager.LayoutParams at the
        // flexible-space height, so this spacer row exactly covers the banner drawn behind the
        // list. With a height of 0 it takes no room.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
        mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight));
        mBottomMenuContainer = (LinearLayout) mParentView.findViewById(R.id.common_main_bottom_layout);
        mBottomMenuLayout = mParentView.findViewById(R.id.layout_bottom_menu_container);
        // mBottomMenuContainer and mBottomMenuLayout must be assigned first. updateFlexibleSpace
        // above already passed mBottomMenuLayout while it was still unset.
        initBottomMenu();
        // Runs last. If the loader manager already holds data for the id, onLoadFinished can be
        // called during initLoader, and setAdapter then needs mHeaderView to exist.
        onRequestLoader();
        return mParentView;
    }

    /**
     * Maps each recognised server type, ignoring case, to its own loader id. Any other value keeps
     * id 0. The id is also the only request parameter CommonLoader receives, so it decides what
     * gets loaded.
     */
    public void onRequestLoader() {
        int loaderId = 0;

        if ("bg".equalsIgnoreCase(mServerType)) {
            loaderId = 1310;
        } else if ("kt30".equalsIgnoreCase(mServerType)) {
            loaderId = 1311;
        } else if ("dodol_launcher".equalsIgnoreCase(mServerType)) {
            loaderId = 1312;
        } else if ("charge_lock".equalsIgnoreCase(mServerType)) {
            loaderId = 1313;
        } else if ("ptskeyboard".equalsIgnoreCase(mServerType)) {
            loaderId = 1314;
        } else if ("pts_clock".equalsIgnoreCase(mServerType)) {
            loaderId = 1315;
        } else if ("pts_stamp".equalsIgnoreCase(mServerType)) {
            loaderId = 1316;
        }

        // Passes null args. An existing loader with the same id is reused instead of a new one
        // being created.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        showProgressDialog();
        return new CommonLoader(getActivity(), i);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();
        // A null result leaves the list without an adapter and does not destroy the loader.
        if (data == null) {
            return;
        }
        // Stops a result that arrives after the fragment was removed from touching the activity or
        // the views.
        if (!isAdded()) {
            return;
        }
        try {
            // Destroying the loader after delivery makes a later onRequestLoader start a fresh
            // load instead of redelivering cached data. Failures are ignored.
            getLoaderManager().destroyLoader(loader.getId()); //destroyLoader loader 하나 있다가 없어진다.
        } catch (Exception e) {

        }

        // Assumes CommonLoader returns a CollectionItem array for these ids. Any other type throws
        // ClassCastException here.
        CollectionItem[] collectionItem = (CollectionItem[]) data;
        setAdapter(collectionItem);
    }

    /**
     * Looks up the banner pager and its container once the layout is inflated, whether or not a
     * banner is shown.
     */
    private void setInitLayoutView() {
        mHeaderViewPager = (ViewPagerCustomDuration) mParentView.findViewById(R.id.common_header_viewpager);
        mHeaderViewPagerContainer = mParentView.findViewById(R.id.layout_header_view);
    }

    /**
     * random.nextInt(count - 1) yields 0 to count - 2, so the last page is never the start page.
     * With 5 pages the start is 0 to 3. Counts of 0 and 1 are handled apart because nextInt(0)
     * would throw IllegalArgumentException.
     */
    private void initMiniDot() {

        int count = mHeaderViewPager.getAdapter().getCount();
        Random random = new Random();
        if (count == 1 || count == 0)
            mCurrentBannerPos = 0;
        else
            mCurrentBannerPos = random.nextInt(count - 1);
        mHeaderViewPager.setCurrentItem(mCurrentBannerPos);

        // Adds one dot per banner page, so dot index equals page index. Each dot is 4 dp square
        // with an 8 dp right margin, converted to pixels by DisplayHelper.PxFromDp.
        for (int i = 0; i < count; i++) {
            View minidot = new View(getActivity());
            minidot.setBackgroundResource(R.drawable.selector_minidot);

            // The dot for the random start page starts selected. The page-change listener is
            // attached only after setCurrentItem above, so it does not fire for that first
            // position.
            if (i == mCurrentBannerPos) {
                minidot.setSelected(true);
            } else {
                minidot.setSelected(false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayHelper.PxFromDp(getActivity(), 4.0F), DisplayHelper.PxFromDp(getActivity(), 4.0F));
            lp.rightMargin = DisplayHelper.PxFromDp(getActivity(), 8.0F);
            mMinidotContainer.addView(minidot, lp);
        }

        // onPageSelected fires for both automatic and manual page changes, and only the dots are
        // updated there.
        mHeaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int page) {

                setSelectMinidot(page);
            }
        });
    }

    //미니점 위치설정
    public void setSelectMinidot(int page) {
        // Clears every dot, then selects the one at page. For an index out of range, getChildAt
        // returns null and no dot is selected.
        try {
            if (mMinidotContainer != null) {
                int count = mMinidotContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (mMinidotContainer.getChildAt(i) != null) {
                        mMinidotContainer.getChildAt(i).setSelected(false);

                    }
                }
                if (mMinidotContainer.getChildAt(page) != null) {
                    mMinidotContainer.getChildAt(page).setSelected(true);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Builds a new adapter for every delivered result, reusing the single header spacer view made
     * in onCreateView.
     */
    private void setAdapter(final CollectionItem[] collectionItem) {


        mCollectionListAdapter = new CollectionListAdapter(getActivity(), mHeaderView, mServerType, collectionItem);//headerview, collectionitem 정보 꺼냄

        mRecylerView.setAdapter(mCollectionListAdapter);


        // When a collection index was passed, the jump is sent as a message to a Handler on the
        // current Looper, so it runs on a later loop pass rather than inside onLoadFinished.
        if (!mcollection_idx.equals("")) {
            Handler threadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        CollectionItem select_item = new CollectionItem();
                        for (int i = 0; i < collectionItem.length; i++) {

                            // The search stops at the first item whose collection_page_idx
                            // matches.
                            if (collectionItem[i].collection_page_idx.equals(mcollection_idx)) {
                                select_item = collectionItem[i];
                                break;
                            }
                        }

                        // SB2 and SB4 open a two-column theme search with click type 101. Its
                        // keyword is the theme name for servertype with every "kr" removed, so
                        // "bgkr" is looked up as "bg", followed by a collection suffix.
                        if ("SB2".equalsIgnoreCase(select_item.page_showtype) || "SB4".equalsIgnoreCase(select_item.page_showtype)) {
                            Bundle themeSearchBundle = new Bundle();
                            themeSearchBundle.putString("SERVER_TYPE", select_item.servertype);
                            themeSearchBundle.putString("COLLECTION_TYPE", select_item.page_showtype);
                            themeSearchBundle.putString("KEYWORD", ServerTypeNameMatcher.getThemeName(getContext(), select_item.servertype.replace("kr", "")) + " 컬렉션");
                            themeSearchBundle.putInt("COLUMN", 2);
                            themeSearchBundle.putInt("COLLECTION_CLICK_TYPE", 101);
                            ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, themeSearchBundle);
                        } else if ("TS3".equalsIgnoreCase(select_item.page_showtype) || "TS6".equalsIgnoreCase(select_item.page_showtype) || "TR3".equalsIgnoreCase(select_item.page_showtype)) {
                            // TS3, TS6 and TR3 use the group title as keyword and pass group_idx
                            // under "GROUP_IDEX" with click type 102. No COLUMN is set, so the
                            // receiver applies its own default.
                            Bundle themeSearchBundle = new Bundle();

                            themeSearchBundle.putString("KEYWORD", select_item.group_title);
                            themeSearchBundle.putString("SERVER_TYPE", select_item.servertype);
                            themeSearchBundle.putString("GROUP_IDEX", select_item.group_idx);
                            themeSearchBundle.putString("COLLECTION_TYPE", select_item.page_showtype);
                            themeSearchBundle.putInt("COLLECTION_CLICK_TYPE", 102);
                            ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, themeSearchBundle);
                        } else if ("TB3".equalsIgnoreCase(select_item.page_showtype) || "TB6".equalsIgnoreCase(select_item.page_showtype)) {
                            // TB3 and TB6 use a three-column grid and a tag suffix on the theme
                            // name, with click type 101.
                            Bundle themeSearchBundle = new Bundle();

                            themeSearchBundle.putString("SERVER_TYPE", select_item.servertype);
                            themeSearchBundle.putString("COLLECTION_TYPE", select_item.page_showtype);
                            themeSearchBundle.putString("KEYWORD", ServerTypeNameMatcher.getThemeName(getContext(), select_item.servertype.replace("kr", "")) + " #태그");
                            themeSearchBundle.putInt("COLUMN", 3);
                            themeSearchBundle.putInt("COLLECTION_CLICK_TYPE", 101);
                            ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, themeSearchBundle);
                        } else {
                            // Every other show type gets a fixed recommendation keyword, two
                            // columns and click type 101.
                            Bundle themeSearchBundle = new Bundle();

                            themeSearchBundle.putString("SERVER_TYPE", select_item.servertype);
                            themeSearchBundle.putString("COLLECTION_TYPE", select_item.page_showtype);
                            themeSearchBundle.putString("KEYWORD", "에디터 추천 콘텐츠");
                            themeSearchBundle.putInt("COLUMN", 2);
                            themeSearchBundle.putInt("COLLECTION_CLICK_TYPE", 101);
                            ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, themeSearchBundle);
                        }
                    }
                }
            };
            // Only what == 1 is handled, and nothing else sends to this Handler.
            threadHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Inflates the bottom-menu layout for mServerType, marks its collection entry as selected and
     * attaches one shared click listener to its entries. Server types other than the seven listed
     * below add no menu.
     */
    private void initBottomMenu() {

        String serverType = mServerType;

        // These are static fields on Analytics_new, so the values hold for the whole process until
        // another screen sets them. Here they are set to the collection tab.
        Analytics_new.LABEL_TYPE = "0";
        Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;

        // Each branch fills the SERVER_TYPE argument where needed, opens the target with
        // moveFragment and sets labelValue. An id that matches no branch leaves labelValue null,
        // so nothing is logged.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                Bundle bundle = new Bundle();

                String labelValue = null;
                if (vId == R.id.layout_ringbell_deco) {
                    bundle.putString("SERVER_TYPE", "sorimoa");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "sorimoa";

                } else if (vId == R.id.layout_ringbell_make) {
                    moveFragment(AlarmStorageMainFragment.class, null);
                    labelValue = "ringbell_make";

                } else if (vId == R.id.layout_alarm_deco) {
                    bundle.putString("SERVER_TYPE", "alarm");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "alarm";

                } else if (vId == R.id.bottom_wallpaper_layout) {
                    Analytics_new.Set_Bottomtab_name("\ubc30\uacbd\ud654\uba74");
                    bundle.putString("SERVER_TYPE", "bg");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "bg";
                } else if (vId == R.id.bottom_live_wallpaper_layout) {
                    Analytics_new.Set_Bottomtab_name("LIVE\ubc30\uacbd\ud654\uba74");
                    bundle.putString("SERVER_TYPE", "lbg");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "lbg";
                } else if (vId == R.id.bottom_gif_wallpaper_layout) {
                    Analytics_new.Set_Bottomtab_name("GIF\ubc30\uacbd\ud654\uba74");
                    bundle.putString("SERVER_TYPE", "gif_wallpaper");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "gif_wallpaper";
                } else if (vId == R.id.bottom_effect_wallpaper_layout) {

                    Analytics_new.Set_Bottomtab_name("\ub208\uaf43\uc774\ud399\ud2b8");
                    moveFragment(SnowEffectItemListView.class, bundle);
                    labelValue = "fall_effect";

                }

                //카카오
                else if (vId == R.id.bottom_kakaotalk_layout) {

                    Analytics_new.Set_Bottomtab_name("\uce74\uce74\uc624\ud1a1");
                    bundle.putString("SERVER_TYPE", "kt30");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "kt30";
                } else if (vId == R.id.bottom_kakao_story_layout) {
                    Analytics_new.Set_Bottomtab_name("\uce74\uce74\uc624\uc2a4\ud1a0\ub9ac");
                    bundle.putString("SERVER_TYPE", "ks");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "ks";
                } else if (vId == R.id.bottom_profile_image_layout) {
                    Analytics_new.Set_Bottomtab_name("\ud504\ub85c\ud544\uc774\ubbf8\uc9c0");
                    bundle.putString("SERVER_TYPE", "ktp");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "ktp";
                } else if (vId == R.id.bottom_pc_themebot_layout) {
                    Analytics_new.Set_Bottomtab_name("PC\ud14c\ub9c8\ubd07");
                    bundle.putString("SERVER_TYPE", "kt30_pc");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "kt30_pc";
                } else if (vId == R.id.bottom_ktp_wallpaper_layout) {
                    Analytics_new.Set_Bottomtab_name("\ud504\ub85c\ud544\ubc30\uacbd");
                    bundle.putString("SERVER_TYPE", "ktp_bg");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "ktp_bg";
                }

                //런처
                else if (vId == R.id.bottom_dodol_launcher_layout) {
                    Analytics_new.Set_Bottomtab_name("\ub3c4\ub3cc\ub7f0\ucc98");
                    bundle.putString("SERVER_TYPE", "dodol_launcher");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "dodol_launcher";
                } else if (vId == R.id.bottom_buzz_launcher_layout) {
                    Analytics_new.Set_Bottomtab_name("\ubc84\uc988\ub7f0\ucc98");
                    bundle.putString("SERVER_TYPE", "buzz_launcher");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "buzz_launcher";
                } else if (vId == R.id.bottom_hola_launcher_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc62c\ub77c\ub7f0\ucc98");
                    bundle.putString("SERVER_TYPE", "hola_launcher");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "hola_launcher";
                } else if (vId == R.id.bottom_icon_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc544\uc774\ucf58\ud14c\ub9c8");
                    bundle.putString("SERVER_TYPE", "pts_iconstyle");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "pts_iconstyle";
                } else if (vId == R.id.bottom_icon_storage_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc544\uc774\ucf58 \ubcf4\uad00\ud568");
                    // The tab name above has already been set when this early return skips
                    // navigation and logging.
                    if (!isStorageClick)
                        return;
                    // Passes null arguments, so IconStorageFragment gets no server type from here.
                    moveFragment(IconStorageFragment.class, null);
                    labelValue = "ICON_STORAGE";
                }
                //잠금화면
                else if (vId == R.id.bottom_charge_lock_layout) {
                    Analytics_new.Set_Bottomtab_name("\ucda9\uc804\uc7a0\uae08");
                    bundle.putString("SERVER_TYPE", "charge_lock");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "charge_lock";
                } else if (vId == R.id.bottom_style_locker_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc2a4\ud0c0\uc77c\ub77d\ucee4");
                    bundle.putString("SERVER_TYPE", "ptslocker");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "ptslocker";
                } else if (vId == R.id.bottom_dodol_locker_layout) {
                    Analytics_new.Set_Bottomtab_name("\ub3c4\ub3cc\ub77d\ucee4");
                    bundle.putString("SERVER_TYPE", "dodol_locker");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "dodol_locker";
                }

                //instagram
                else if (vId == R.id.bottom_instagram_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc778\uc2a4\ud0c0\uadf8\ub7a8");
                    bundle.putString("SERVER_TYPE", "instagram");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "instagram";
                } else if (vId == R.id.bottom_facebook_cover_layout) {
                    Analytics_new.Set_Bottomtab_name("\ud398\uc774\uc2a4\ubd81\ucee4\ubc84");
                    bundle.putString("SERVER_TYPE", "fb_cover");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "fb_cover";
                }
                //keyboard
                else if (vId == R.id.bottom_keybard_layout) {
                    Analytics_new.Set_Bottomtab_name("\ud0a4\ubcf4\ub4dc");
                    bundle.putString("SERVER_TYPE", "ptskeyboard");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "ptskeyboard";
                } else if (vId == R.id.bottom_font_layout) {
                    Analytics_new.Set_Bottomtab_name("\ud3f0\ud2b8");
                    bundle.putString("SERVER_TYPE", "nfont");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "nfont";
                } else if (vId == R.id.bottom_keyboard_themebot_layout) {
                    Analytics_new.Set_Bottomtab_name("PC\ud14c\ub9c8\ubd07");
                    bundle.putString("SERVER_TYPE", "pts_keyboard_pc");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "pts_keyboard_pc";
                }
                //util
                else if (vId == R.id.bottom_clock_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc2dc\uacc4");
                    bundle.putString("SERVER_TYPE", "pts_clock");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "pts_clock";
                } else if (vId == R.id.bottom_battery_layout) {
                    Analytics_new.Set_Bottomtab_name("\ubca0\ud130\ub9ac/\ud074\ub9ac\ub108");
                    bundle.putString("SERVER_TYPE", "pts_cleaner");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "pts_cleaner";
                } else if (vId == R.id.bottom_thememp3_layout) {
                    Analytics_new.Set_Bottomtab_name("\ud14c\ub9c8mp3");
                    bundle.putString("SERVER_TYPE", "theme_mp3");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "theme_mp3";
                } else if (vId == R.id.bottom_dodol_phone_layout) {
                    Analytics_new.Set_Bottomtab_name("\ub3c4\ub3cc\ud3f0\uc0ac\uc6a9\ub7c9");
                    bundle.putString("SERVER_TYPE", "dodol");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "dodol";
                } else if (vId == R.id.bottom_dayworkbar_layout) {
                    Analytics_new.Set_Bottomtab_name("\ub370\uc774\uc705\ubc14");
                    bundle.putString("SERVER_TYPE", "day_week_bar");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "day_week_bar";
                }
                //pts stamp
                else if (vId == R.id.bottom_pts_stamp_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc774\ubaa8\ud2f0\ucf58");
                    bundle.putString("SERVER_TYPE", "pts_stamp");
                    moveFragment(CommonThemeMainFragment.class, bundle);
                    labelValue = "pts_stamp";
                } else if (vId == R.id.bottom_pts_stamp_storage_layout) {
                    Analytics_new.Set_Bottomtab_name("\uc774\ubaa8\ud2f0\ucf58 \ubcf4\uad00\ud568");
                    bundle.putString("SERVER_TYPE", "stamp_storage");
                    moveFragment(EmoticonStorage.class, bundle);
                    labelValue = "stamp_storage";
                }

                //////////////////////////////// 컬렉션으로 이동
                else if (vId == R.id.bottom_bg_collection) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");
                    bundle.putString("SERVER_TYPE", "bg");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = "bg_collection";
                } else if (vId == R.id.bottom_collection_layout) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");
                    bundle.putString("SERVER_TYPE", "kt30");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = "pts_collection";
                } else if (vId == R.id.bottom_launcher_collection) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");

                    bundle.putString("SERVER_TYPE", "dodol_launcher");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = "launcher_collection";
                } else if (vId == R.id.bottom_locker_collection) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");
                    bundle.putString("SERVER_TYPE", "charge_lock");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = "locker_collection";
                } else if (vId == R.id.bottom_keyboard_collection) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");
                    bundle.putString("SERVER_TYPE", "ptskeyboard");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = "keyboard_collection";
                } else if (vId == R.id.bottom_util_collection) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");
                    bundle.putString("SERVER_TYPE", "pts_clock");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = "util_collection";
                } else if (vId == R.id.bottom_sns_collection) {
                    Analytics_new.LABEL_TYPE = "0";
                    Analytics_new.Set_Bottomtab_name("\uceec\ub809\uc158");
                    bundle.putString("SERVER_TYPE", "pts_stamp");
                    moveFragment(CollectionsFragment.class, bundle);
                    labelValue = " sns_collection";
                }

                // At most one analytics event is sent per click, and only after navigation has
                // been requested.
                if (labelValue != null) {
                    Analytics.send(getActivity(), "bottom_theme_btn_clicked", labelValue);
                }

            }
        };

        // Matching here uses equals, which is case sensitive, while onRequestLoader ignores case.
        // "BG" therefore gets the bg loader but no bottom menu.
        if (serverType.equals("bg")) {
            // Inflated with no parent and added with a width that fills the container, weight 1
            // and centred gravity.
            View bgRootview = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_bg_layout, null);
            mBottomMenuContainer.addView(bgRootview, lp);
            (bgRootview.findViewById(R.id.bottom_bg_collection)).setSelected(true);
            (bgRootview.findViewById(R.id.bottom_bg_collection)).setOnClickListener(onClickListener);
            (bgRootview.findViewById(R.id.bottom_wallpaper_layout)).setOnClickListener(onClickListener);
            (bgRootview.findViewById(R.id.bottom_live_wallpaper_layout)).setOnClickListener(onClickListener);
            (bgRootview.findViewById(R.id.bottom_gif_wallpaper_layout)).setOnClickListener(onClickListener);
            (bgRootview.findViewById(R.id.bottom_effect_wallpaper_layout)).setOnClickListener(onClickListener);
        } else if (serverType.equals("kt30")) {
            View kakaoRootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_kakao_layout, null);
            mBottomMenuContainer.addView(kakaoRootView, lp);
            (kakaoRootView.findViewById(R.id.bottom_collection_layout)).setSelected(true);
            (kakaoRootView.findViewById(R.id.bottom_collection_layout)).setOnClickListener(onClickListener);
            (kakaoRootView.findViewById(R.id.bottom_kakaotalk_layout)).setOnClickListener(onClickListener);
            (kakaoRootView.findViewById(R.id.bottom_kakao_story_layout)).setOnClickListener(onClickListener);
            (kakaoRootView.findViewById(R.id.bottom_profile_image_layout)).setOnClickListener(onClickListener);
            (kakaoRootView.findViewById(R.id.bottom_ktp_wallpaper_layout)).setOnClickListener(onClickListener);

        } else if (serverType.equals("dodol_launcher")) {
            View launcherRootview = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_icon_layout, null);
            mBottomMenuContainer.addView(launcherRootview, lp);
            // From API 26 (O) the icon-storage entry is shown inactive, with a different icon and
            // grey text. Its click listener is still attached, and isStorageClick blocks it
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((ImageView) launcherRootview.findViewById(R.id.iv_icon_storage)).setImageResource(R.drawable.ico_bell_aarchive_unactive);
                isStorageClick = false;
                ((TextView) launcherRootview.findViewById(R.id.tv_icon_storage)).setTextColor(Color.parseColor("#c1c1c1"));
            }
            (launcherRootview.findViewById(R.id.bottom_launcher_collection)).setSelected(true);
            (launcherRootview.findViewById(R.id.bottom_launcher_collection)).setOnClickListener(onClickListener);
            (launcherRootview.findViewById(R.id.bottom_dodol_launcher_layout)).setOnClickListener(onClickListener);
            (launcherRootview.findViewById(R.id.bottom_buzz_launcher_layout)).setOnClickListener(onClickListener);
            (launcherRootview.findViewById(R.id.bottom_icon_layout)).setOnClickListener(onClickListener);
            (launcherRootview.findViewById(R.id.bottom_icon_storage_layout)).setOnClickListener(onClickListener);


        } else if (serverType.equals("charge_lock")) {
            // charge_lock uses the combined locker and SNS layout, and only its collection and
            // three locker entries are wired.
            View lockerRootview = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_locker_sns_layout, null);
            mBottomMenuContainer.addView(lockerRootview, lp);
            (lockerRootview.findViewById(R.id.bottom_locker_collection)).setSelected(true);
            (lockerRootview.findViewById(R.id.bottom_locker_collection)).setOnClickListener(onClickListener);
            (lockerRootview.findViewById(R.id.bottom_charge_lock_layout)).setOnClickListener(onClickListener);
            (lockerRootview.findViewById(R.id.bottom_style_locker_layout)).setOnClickListener(onClickListener);
            (lockerRootview.findViewById(R.id.bottom_dodol_locker_layout)).setOnClickListener(onClickListener);
        } else if (serverType.equals("ptskeyboard")) {
            View keyboardRootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_keyboard_layout, null);
            mBottomMenuContainer.addView(keyboardRootView, lp);
            (keyboardRootView.findViewById(R.id.bottom_keyboard_collection)).setSelected(true);
            (keyboardRootView.findViewById(R.id.bottom_keyboard_collection)).setOnClickListener(onClickListener);
            (keyboardRootView.findViewById(R.id.bottom_keybard_layout)).setOnClickListener(onClickListener);
            (keyboardRootView.findViewById(R.id.bottom_font_layout)).setOnClickListener(onClickListener);
            (keyboardRootView.findViewById(R.id.bottom_keyboard_themebot_layout)).setOnClickListener(onClickListener);
        } else if (serverType.equals("pts_clock")) {
            View utilRoottView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_util_layout, null);
            mBottomMenuContainer.addView(utilRoottView, lp);
            (utilRoottView.findViewById(R.id.bottom_util_collection)).setSelected(true);
            (utilRoottView.findViewById(R.id.bottom_util_collection)).setOnClickListener(onClickListener);
            (utilRoottView.findViewById(R.id.bottom_clock_layout)).setOnClickListener(onClickListener);
            (utilRoottView.findViewById(R.id.bottom_battery_layout)).setOnClickListener(onClickListener);
            (utilRoottView.findViewById(R.id.bottom_thememp3_layout)).setOnClickListener(onClickListener);
            (utilRoottView.findViewById(R.id.bottom_dodol_phone_layout)).setOnClickListener(onClickListener);
            (utilRoottView.findViewById(R.id.bottom_dayworkbar_layout)).setOnClickListener(onClickListener);
        } else if (serverType.equals("pts_stamp")) {
            View snsRootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_main_pts_stamp, null);
            mBottomMenuContainer.addView(snsRootView, lp);
            (snsRootView.findViewById(R.id.bottom_sns_collection)).setSelected(true);
            (snsRootView.findViewById(R.id.bottom_sns_collection)).setOnClickListener(onClickListener);
            (snsRootView.findViewById(R.id.bottom_instagram_layout)).setOnClickListener(onClickListener);
            (snsRootView.findViewById(R.id.bottom_facebook_cover_layout)).setOnClickListener(onClickListener);
            (snsRootView.findViewById(R.id.bottom_pts_stamp_layout)).setOnClickListener(onClickListener);
            (snsRootView.findViewById(R.id.bottom_pts_stamp_storage_layout)).setOnClickListener(onClickListener);
        }

    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {

        int adjustedScrollY = scrollY;
        // The sum grows when scrollY decreases and shrinks when it increases. With a threshold of
        // 50, going from 0 to 80 gives -80 and calls setBottomMenu(true). Going back from 80 to 10
        // gives +70 and calls setBottomMenu(false).
        mPageMovedSum += mLastPageMovePosition - adjustedScrollY; //스크롤y
        // The sum resets only when a threshold is crossed, so small moves add up across calls
        // until one side is exceeded.
        if (mPageMovedSum > mScrollGab) { //스크롤 gab 정보 넘어가면 숨기겟다
            mPageMovedSum = 0;
            setBottomMenu(false, mBottomMenuLayout);
        } else if (mPageMovedSum < -mScrollGab) {
            setBottomMenu(true, mBottomMenuLayout);
            mPageMovedSum = 0;
        }
        mLastPageMovePosition = adjustedScrollY;
        // Moves the banner container up by the full scrollY with no limit, so it follows the list
        // and leaves the screen once scrollY passes the banner height.
        ViewHelper.setTranslationY(mHeaderViewPagerContainer, -mLastPageMovePosition);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending banner advance before the views go, so the runnable does not page a
        // detached pager.
        mHandler.removeCallbacks(mRunable);
        super.onDestroyView();
    }

    @Override
    public void adjustScroll(int scrollY) {
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int lastPageMovePosition) {
    }

    @Override
    public void onDiffYFromTopPosition(float diff) {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagerHeight) {
    }

    @Override
    public void updateFlexibleSpace(int scrollY) {

        // Stores the value only. It is applied on the next onCreateView, not to the current view.
        mCurrentScrollPosition = scrollY;

    }


    @Override
    public void onActionDown(int scrollY) {
    }

    private IUpdateSpaceListener upadteSpaceListener;

    public void setOnIUpdateSpaceListener(IUpdateSpaceListener listener) {
        // Replaces any previously set listener.
        upadteSpaceListener = listener;
    }


}
