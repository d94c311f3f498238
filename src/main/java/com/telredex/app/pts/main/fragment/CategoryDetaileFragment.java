/*
 * Shows one category's themes as a title bar over three swipeable tabs, and keeps a collapsing
 * header and the tab strip in step with whichever tab list is scrolling. The category arrives in
 * the arguments either as a whole item or as an id. With only an id, loader 900 fetches the
 * category list, finds the matching item and then builds the UI through a handler. Each theme page
 * reports its scroll back through onScrollChanged, which moves the overlay and tabs and pushes the
 * same capped offset into the other created pages so they line up. The pager adapter also stores
 * that offset, so theme pages built later receive it as ARG_SCROLL_Y.
 */
package com.telredex.app.pts.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.CacheFragmentStatePagerAdapter;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ObservableListView;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.scrollview.Scrollable;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.ringbell.RingBellRecent;
import com.telredex.packet.pts.CategoryItem;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class CategoryDetaileFragment extends BaseFragment {

    private final int resource = R.layout.fragment_category_detail_layout;

    private View view;

    //상위 액티비티에서 데이터 받을 bundle.
    private Bundle mBundle ;
    private String mServerType ;

    //상위 프래그먼트에서 데이터 받을 item.
    private CategoryItem mCategoryItem;
    /**
     * Set only when the caller passes an id instead of an item, and cleared as soon as loader 900
     * finds the matching item.
     */
    private String mCategoryId = null;

    private SlidingTabLayout mSlidingTabLayout;

    private TitleBar mTitleBar;


    private ViewPager mPager;
    private CategoryPagerAdapter mPagerAdapter;
    private LayoutInflater mInflater;

    //스크롤 View
    private int mFlexibleSpaceHeight;
    /**
     * Both are pixel sizes read in initUI; their difference is the furthest the header may
     * collapse and is the cap used in onScrollChanged.
     */
    private int mTabHeight;

    /*
    * 카테코리된 테마를 아이디를 사용하여 검색 해왔을 때.
    * 카테고라 아이템을 받아 오도록 한다.
    * */
    private Handler mCategoryRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Deferred initUI for the id path. The handler is built without a looper argument, so
            // it posts to the looper of the thread that created the fragment, and the views are
            // built after the loader callback has returned.
            initUI();
            return false;
        }
    });


    public CategoryDetaileFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if(mBundle != null ){
            mCategoryItem = (CategoryItem) mBundle.getSerializable("CATEGORY_ITEM");
            mServerType = mBundle.getString("SERVER_TYPE");
            mCategoryId = mBundle.getString("categoryId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource,container,false);

        // Three cases: a passed item builds the UI now, an id alone waits for the server list, and
        // neither leaves the screen by pressing back while still returning the inflated view.
        if(mCategoryItem != null ){
            initUI();
        }else if(mCategoryId != null ){
            requestCategoryInfo();
        }else{
            getActivity().onBackPressed();
            return view;
        }
        return view;
    }

    //카테고리 정보를 서버에 요청한다.
    private void requestCategoryInfo() {

        // Only the server type goes into the loader arguments; the id stays in the field and is
        // matched when the result arrives. initLoader reuses an existing loader with id 900, which
        // is why onLoadFinished destroys it.
        Bundle mBundle = new Bundle();
        mBundle.putString("SERVER_TYPE", mServerType);

        //show loading bar 화면 표시
        getLoaderManager().initLoader(900,mBundle,this);
    }


    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {
        // The progress dialog is shown for each loader created here and hidden first thing in
        // onLoadFinished, even when the data is null.
        showProgressDialog();
        return new CommonLoader(getActivity(),loaderId,args.getString("SERVER_TYPE"));
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();
        // Null data or a detached fragment ends the callback without touching the views.
        if(data == null) return ;

        if (isAdded() == false) return;

        try{
            //로딩된 데이터
            Object respData = data;
            //해당 로더를 삭제한다.
            int loaderid = loader.getId();
            try{
                // Dropped so that a later request with id 900 starts a new load instead of
                // returning this result again; any failure here is ignored.
                getLoaderManager().destroyLoader(loader.getId());
            }catch(Exception ex){}

            if(loaderid == 900 ){
                for(CategoryItem item : (CategoryItem[])respData){
                    // mCategoryId is parsed again for every item. A non-numeric id or a result
                    // that is not a CategoryItem array throws into the outer catch, and initUI is
                    // then never scheduled.
                    if(item.id.intValue() == Integer.valueOf(mCategoryId).intValue()) {
                        mCategoryId = null;
                        //찾은 아이템으로 view refresh
                        mCategoryItem = item;
                        // The 30 ms delay moves initUI out of the loader callback onto the
                        // handler's looper; if no item matches, nothing is scheduled.
                        mCategoryRefreshHandler.sendEmptyMessageDelayed(0, 30L);
                        break;
                    }
                }
                return ;
            }
        }catch(Exception ex){
        }
    }


    /*
    * 스크롤 애니매이션 처리를 하기 위한 설정.
    *
    * */
    protected static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    /**
     * Builds every view that depends on mCategoryItem and must run after onCreateView has set
     * view. A second call would add another TitleBar to title_layout and replace the adapter.
     */
    private void initUI() {

        mTitleBar = new TitleBar(getActivity());
        if(mCategoryItem != null){
            mTitleBar.setTitleName(mCategoryItem.name);
        }
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

            @Override
            public void onRightAction() {
            }

            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }
        });

        FrameLayout mTitleBars = (FrameLayout)view.findViewById(R.id.title_layout);
        mTitleBars.addView(mTitleBar);


        // The child fragment manager ties the tab pages to this fragment's lifecycle. Creating the
        // adapter also evaluates its TITLES through getString, so the fragment must be attached at
        // this point.
        mPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        mPager = (ViewPager)view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // A limit of three around the current page covers all three tabs, so every page stays
        // created and propagateScroll can reach it.
        mPager.setOffscreenPageLimit(3);

        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        mSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.common_main_sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);

    }

    /**
     * Called from each theme page's IUpdateSpaceListener. Reports from pages other than the
     * visible one are ignored by comparing the reporting view with the current page's R.id.scroll
     * view.
     */
    public void onScrollChanged(int scrollY,View anotherVIew) {

        FlexibleSpaceWithImageBaseFragment currentFragment =
                (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(mPager.getCurrentItem());
        if (currentFragment == null) {
            return;
        }

        View view = currentFragment.getView();
        if (view == null) {
            return;
        }

        Scrollable currentScrollable = (Scrollable) view.findViewById(R.id.scroll);
        if (currentScrollable == null) {
            return;
        }

        if (currentScrollable == anotherVIew) {
            // Caps the offset at the collapsible height: with a 400 px header and 48 px tabs, a
            // scroll of 500 becomes 352, while 200 stays 200.
            int adjustedScrollY = Math.min(scrollY, mFlexibleSpaceHeight - mTabHeight);
            translateTab(adjustedScrollY, false);
            propagateScroll(adjustedScrollY);
        }
    }


    /**
     * Moves and fades the overlay according to the scroll and places the tab strip, either at once
     * or with a 200 ms animation.
     */
    private void translateTab(int scrollY, boolean animated) {

        int flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);

        // Translate overlay
        View backGround = view.findViewById(R.id.overlay);
        // The fade ratio is scrollY over the header height minus the action bar size, passed to
        // ScrollUtils.getFloat with bounds 0 and 1; for example, 172 over 344 gives 0.5.
        float maxFlexibleSpaceTranslationY = flexibleSpaceHeight - getActionBarSize();
        ViewHelper.setTranslationY(backGround,ScrollUtils.getFloat(
                -scrollY,
                tabHeight - backGround.getHeight(),
                0));
        // Change alpha of overlay
        ViewHelper.setAlpha(backGround,ScrollUtils.getFloat((float) scrollY / maxFlexibleSpaceTranslationY, 0, 1));

        // Translate tabs
        ViewPropertyAnimator.animate(mSlidingTabLayout).cancel();
        float tabTranslationY = ScrollUtils.getFloat(0,-mTabHeight,0);
        if (animated) {
            // Animated TranslationY
            ViewPropertyAnimator.animate(mSlidingTabLayout)
                    .translationY(tabTranslationY)
                    .setDuration(200)
                    .start();
        } else {
            // Set TranslationY
            ViewHelper.setTranslationY(mSlidingTabLayout,-tabTranslationY);
        }
    }

    /**
     * Stores the offset in the adapter first. Then it moves the list of every other created page
     * and hands that page the offset through updateFlexibleSpace.
     */
    private void propagateScroll(int adjustedScrollY) {
        // Reserve the offset so that placeholder views can refer it when it's recreated.
        mPagerAdapter.setScrollY(adjustedScrollY);
        // 해당 프래그먼트가 아닌 나머지 페이 들은 지정된 스크롤에 맞춰서 스크롤되도록 한다.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // The current page is skipped because it is the one producing the scroll.
            if (i == mPager.getCurrentItem()) continue;
            FlexibleSpaceWithImageBaseFragment fragment = (FlexibleSpaceWithImageBaseFragment)mPagerAdapter.getItemAt(i);
            // Pages not yet created, or without a view, are left alone; the offset stored in the
            // adapter covers theme pages when they are built.
            if (fragment == null) continue;
            View view = fragment.getView();
            if (view == null) continue;
            propagateScroll(view, adjustedScrollY);
            fragment.updateFlexibleSpace(adjustedScrollY);
        }
    }

    /**
     * Turns a pixel offset into the scroll call that each list type understands; any other
     * Scrollable gets the raw offset.
     */
    @SuppressLint("NewApi")
    private void propagateScroll(View view, int scrollY) {

        Scrollable scrollView = (Scrollable)view.findViewById(R.id.scroll);
        if (scrollView == null) return ;

        if (scrollView instanceof ObsRecyclerView) {
            ObsRecyclerView recyclerView = (ObsRecyclerView) scrollView;
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null) {
                int offset = scrollY;
                int position = 0;
                // Up to the header height, the offset is applied to item 0 directly; beyond it,
                // whole rows become a position. With a 400 px header, 120 px rows and scrollY 500,
                // the result is position 4 and offset 20, so row 4 is shown shifted up by 20 px.
                if (mFlexibleSpaceHeight < offset) {
                    int firstItemHeight = firstChild.getHeight();
                    position += offset / firstItemHeight;
                    offset %= firstItemHeight;
                }
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm == null) return ;

                // Only a GridLayoutManager receives the offset; with any other layout manager the
                // list stays where it is.
                if(lm instanceof GridLayoutManager){
                    ((GridLayoutManager)lm).scrollToPositionWithOffset(position, -offset);
                }
            }
        } else if (scrollView instanceof ObservableListView) {
            ObservableListView listView = (ObservableListView) scrollView;
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                int offset = scrollY;
                int position = 0;
                // Same row arithmetic as the recycler case; setSelectionFromTop takes the negated
                // offset as the item's distance from the top.
                if (mFlexibleSpaceHeight < offset) {
                    int firstItemHeight = firstChild.getHeight();
                    position += offset / firstItemHeight;
                    offset %= firstItemHeight;
                }
                listView.setSelectionFromTop(position, -offset);
            }
        }else{
            scrollView.scrollVerticallyTo(scrollY);
        }
    }




    /**
     * Supplies the three tab pages and remembers the shared scroll offset. For "alarm" and
     * "sorimoa" servers each page is a RingBellRecent with request 13, 14 or 15. All other server
     * types get theme pages whose scroll is wired back to onScrollChanged.
     */
    public class CategoryPagerAdapter extends CacheFragmentStatePagerAdapter {
        private final String[] TITLES = { getString(R.string.new_theme),
                getString(R.string.hot_theme),
                getString(R.string.accrue_theme)
        };
        /**
         * Last offset from propagateScroll. It starts at 0, so the >= 0 checks in createItem pass
         * unless a negative offset was stored.
         */
        private int mScrollY;
        private CategoryDetailThemeFragment categoryThemeView ;
        private RingBellRecent ringBellRecent ;
        Bundle args;
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm, mServerType);
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        /**
         * Holds the page built last by createItem; each call overwrites it before returning it.
         */
        private Fragment mFragment = null;

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, the pager treats every page as changed on notifyDataSetChanged,
            // then removes and re-instantiates them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        protected Fragment createItem(int position) {

            if("alarm".equals(mServerType) || "sorimoa".equals(mServerType)) {

                ringBellRecent = new RingBellRecent();

                args = new Bundle();
                args.putSerializable("CATEGORY_ITEM", mCategoryItem);
                if(mScrollY >= 0) {

                    args.putString("SERVER_TYPE",mServerType);
                    args.putSerializable("CATEGORY_ITEM", mCategoryItem);
                }

                // Positions 0, 1 and 2 follow the order of TITLES.
                if (position == 0) {
                    ringBellRecent.setRequest(String.valueOf(13));
                } else if (position == 1) {
                    ringBellRecent.setRequest(String.valueOf(14));
                } else if (position == 2 ){
                    ringBellRecent.setRequest(String.valueOf(15));
                }
                ringBellRecent.setArguments(args);
                mFragment = ringBellRecent;

            }else{
                categoryThemeView = new CategoryDetailThemeFragment();
                // Forwards each scroll report to the outer onScrollChanged; this is how the page
                // drives the header and the other tabs.
                categoryThemeView.setOnIUpdateSpace(new IUpdateSpaceListener() {
                    @Override
                    public void setOnIUpdateSpace(int scrollY ,View anotherView) {
                        onScrollChanged(scrollY, anotherView);
                    }
                });
                //넘어온 fragment 데이터
                args = new Bundle();
                // The page receives the offset stored by propagateScroll, so a page created after
                // scrolling starts aligned with the others.
                if(mScrollY >= 0) {
                    args.putInt("ARG_SCROLL_Y", mScrollY);
                    args.putString("SERVER_TYPE",mServerType);
                    args.putSerializable("CATEGORY_ITEM", mCategoryItem);
                }

                // Each tab has its own request id, 1150 to 1152, and its own type string, so the
                // three pages load their lists separately.
                if (position == 0) {
                    args.putInt("REQ_ID", 1150);
                    args.putString("REQ_TYPE", "category_item_list_recent");
                    categoryThemeView.setArguments(args);
                    mFragment = categoryThemeView;
                } else if (position == 1) {
                    args.putString("REQ_TYPE","category_item_list_pop_daily");
                    args.putInt("REQ_ID", 1151);
                    categoryThemeView.setArguments(args);
                    mFragment = categoryThemeView;
                } else if (position == 2 ){
                    args.putString("REQ_TYPE","category_item_list_pop");
                    args.putInt("REQ_ID", 1152);
                    categoryThemeView.setArguments(args);
                    mFragment = categoryThemeView;
                }
            }

            return mFragment;
        }
    }
}
