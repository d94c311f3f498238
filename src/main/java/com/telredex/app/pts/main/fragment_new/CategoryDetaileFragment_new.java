/*
 * A category detail screen: it shows the category name and three tabbed pages in a ViewPager. If
 * the arguments carry a CategoryItem, the UI is built at once. With only a categoryId, loader 900
 * fetches the category list, the matching item is kept, and initUI runs through a handler 30 ms
 * later. With neither, the screen goes back. Pages with a collapsing header report scrolling to
 * onScrollChanged, which clamps the offset and pushes it to the other cached pages, so every tab
 * shows the header at the same height. The adapter also stores the offset so that pages created
 * later start at it.
 */
package com.telredex.app.pts.main.fragment_new;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.CacheFragmentStatePagerAdapter;
import com.telredex.app.pts.main.fragment.CategoryDetailThemeFragment;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ObservableListView;
import com.telredex.app.pts.main.scrollview.Scrollable;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;
import com.telredex.app.pts.ringbell.RingBellRecent;
import com.telredex.packet.pts.CategoryItem;

public class CategoryDetaileFragment_new extends BaseFragment {
    /**
     * Layout inflated in onCreateView; its view is kept in the view field, which initUI searches.
     */
    private final int resource = R.layout.fragment_category_detail_layout_new;
    private Bundle mBundle;
    private CategoryItem mCategoryItem; //카테고리 아이템
    private View view;
    private LayoutInflater mInflater;
    private ImageView back_btn;
    private TextView title;
    private CategoryPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private int mFlexibleSpaceHeight; /** 스크롤이 내려가면서 줄어드는 이미지 높이 */
    private int mTabHeight;/** 상단에 고정되는 탭뷰 높이 */
    private SlidingTabLayout_new mSlidingTabLayout;
    /**
     * Read from the arguments and cleared to null once the loaded list contains a matching item.
     */
    private String mCategoryId = null;
    /**
     * Forwarded to the loader and the pager adapter; in createItem it decides which kind of page
     * is built.
     */
    private String mServerType;

    protected static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    private Handler mCategoryRefreshHandler;

    public CategoryDetaileFragment_new() {
        mCategoryId = null;
        // A Handler built without a Looper binds to the constructing thread's looper, normally the
        // main thread, so initUI runs on the UI thread.
        mCategoryRefreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                initUI();
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if (mBundle != null) {
            mCategoryItem = (CategoryItem) mBundle.getSerializable("CATEGORY_ITEM");
            mServerType = mBundle.getString("SERVER_TYPE");
            mCategoryId = mBundle.getString("categoryId");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);
        back_btn = (ImageView) view.findViewById(R.id.back_btn);
        // The title id comes from the com.fennera.sdk R class, not the app's own R.
        title = (TextView) view.findViewById(com.fennera.sdk.R.id.title);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Three cases: a ready item builds the UI now, an id alone triggers a lookup, and neither
        // leaves the screen.
        if (mCategoryItem != null ) {
            initUI();
        } else {
            /**카테고리 id 로 검색*/
            if (mCategoryId != null) {
                requestCategoryInfo();
            } else {
                getActivity().onBackPressed();
            }
        }
        return view;
    }



    // 카테고리 상세 정보 요청
    private void requestCategoryInfo() {
        Bundle bn = new Bundle();
        bn.putString("SERVER_TYPE", mServerType);
        // Id 900 is the case handled in onLoadFinished. initLoader reuses an existing loader with
        // the same id instead of creating a new one.
        getLoaderManager().initLoader(900, bn, this);
    }




    /***
     * 메인에서 데이터 가져오는 부분
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The progress dialog shown here is hidden first thing in onLoadFinished, even when the
        // result is null.
        showProgressDialog();
        return new CommonLoader(getActivity(), id, args.getString("SERVER_TYPE"));
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();
        if (data == null) return;
        // A result that arrives after the fragment has been detached is dropped, because building
        // the UI needs resources and a child fragment manager.
        if (isAdded() == false) {
            return;
        }
        try {
            final int loaderId = loader.getId();
            // 데이터 수신후에 동적으로 파괴한다.
            try {
                // Destroying the loader makes a later initLoader(900) start a fresh load rather
                // than redeliver this cached result.
                getLoaderManager().destroyLoader(loader.getId());
            } catch (Exception e) {
            }
            switch (loaderId){
                case 900:
                {
                    // Each item's numeric id is compared with mCategoryId parsed as an int. A
                    // non-numeric id throws NumberFormatException, which the outer catch swallows.
                    // If nothing matches, no UI is built.
                    CategoryItem[] resList = (CategoryItem[]) data;
                    for (CategoryItem item : resList) {
                        if (item.id.intValue() == Integer.valueOf(mCategoryId)) {
                            mCategoryId = null;
                            mCategoryItem = item;
                            // 잠시 후 화면을 다시 구성한다.
                            mCategoryRefreshHandler.sendEmptyMessageDelayed(0, 30);
                            break;
                        }
                    }
                    break;
                }

            }

        } catch (Exception e) {

        }
    }

    /**
     * Needs view and mCategoryItem set. It is reached from onCreateView or from the handler after
     * the loader result.
     */
    private void initUI() {
        title.setText(mCategoryItem.name);
        mPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // The adapter has three tabs, so a limit of 3 keeps every page alive; that lets
        // propagateScroll find each page's view.
        mPager.setOffscreenPageLimit(3); // 스크롤 이동시에 3개의 xml 이전 화면도 유지한다.
        /** 줄어드는 이미지 영역 높이 */
        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        /** 탭뷰 높이 */
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);

        mSlidingTabLayout = (SlidingTabLayout_new) view.findViewById(R.id.common_main_sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
    }

    /**
     * child fragment 의 IUpdateSpaceListener 가 호출되면
     * 현재 페이지의 스크롤 값을 다른 페이지에 전달한다.
     */
    public void onScrollChanged(int scrollY, View initiator) {
        // Only the current page's scroll view counts as the source of a scroll.
        FlexibleSpaceWithImageBaseFragment fragment = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(mPager.getCurrentItem());
        if (fragment == null)
            return;
        View view = fragment.getView();
        if (view == null)
            return;
        Scrollable mScrollView = (Scrollable) view.findViewById(R.id.scroll);
        if (mScrollView == null)
            return;

        // Events raised by any view other than the current page's scroll view are ignored.
        // Example: header 300, tab 50, scrollY 400 gives min(400, 250) = 250.
        if (mScrollView == initiator) {
            // 스크롤 값은 (이미지 높이 - 탭 높이) 를 넘지 않는다.
            int scrollHeight = Math.min(scrollY, mFlexibleSpaceHeight - mTabHeight);
            // 리스트를 스크롤한다.
            propagateScroll(scrollHeight);
        }
    }

    /** 현재 페이지를 제외한 나머지 페이지에 스크롤 값을 전달한다. */
    private void propagateScroll(int scrollY) {
        // Stored first, so pages that createItem builds later receive this offset in their
        // arguments.
        mPagerAdapter.setScrollY(scrollY);
        // 페이져의 사이즈만큼 반복
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // The current page already sits at this offset; only the other pages are moved, and
            // then their header is updated.
            if (i != mPager.getCurrentItem()) {
                FlexibleSpaceWithImageBaseFragment fragment = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(i);
                if (fragment == null) {
                    continue;
                }
                View view = fragment.getView();
                if (view == null) {
                    continue;
                }
                propagateScroll(view, scrollY);

                FlexibleSpaceWithImageBaseFragment flexibleFragment = ((FlexibleSpaceWithImageBaseFragment)fragment);

                flexibleFragment.updateFlexibleSpace(scrollY);
            }
        }
    }

    @SuppressLint("NewApi")
    private void propagateScroll(View view, int scrollY) {
        Scrollable mScrollView = (Scrollable) view.findViewById(R.id.scroll);
        if (mScrollView == null) {
            return;
        }
        if (mScrollView instanceof ObsRecyclerView) { // newRecyclerView 스크롤 하는 부분
            ObsRecyclerView recyclerView = (ObsRecyclerView) mScrollView;
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null) {
                int offset = scrollY;
                int position = 0;
                int currentPosition = 0;
                // Only an offset beyond the header height is split. With a 100 px child, header
                // 300 and offset 350, the position is 3 and the remainder 50. Below the header the
                // position stays 0 and the offset is scrollY.
                if (mFlexibleSpaceHeight < offset) {
                    position = currentPosition + offset / firstChild.getHeight();
                    offset = offset % firstChild.getHeight();
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a GridLayoutManager is scrolled; the negative offset moves the item up by
                // the remainder.
                if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager)layoutManager).scrollToPositionWithOffset(position,-offset);
                }
            }

        } else if (mScrollView instanceof ObservableListView) {
            ObservableListView listView = (ObservableListView) mScrollView;
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                int offset = scrollY;
                int position = 0;
                int currentPosition = 0;
                if (mFlexibleSpaceHeight < offset) {
                    position = currentPosition + offset / firstChild.getHeight();
                    offset = offset % firstChild.getHeight();
                }
                // The same position and remainder are applied to a ListView.
                listView.setSelectionFromTop(position, -offset);
            }
        } else {
            // Any other Scrollable takes the pixel offset as it is.
            mScrollView.scrollVerticallyTo(scrollY);
        }
    }

    // 탭별 화면을 만드는 어댑터
    public class CategoryPagerAdapter extends CacheFragmentStatePagerAdapter {
        private RingBellRecent ringBellRecent;
        /**
         * Evaluated when the adapter is constructed, through the fragment's getString, so the
         * fragment must be attached. The array's length sets the tab count of 3.
         */
        private final String[] TITLES = {getString(R.string.new_theme), getString(R.string.hot_theme), getString(R.string.accrue_theme)};
        private Fragment mFragment = null;
        private CategoryDetailThemeFragment categoryThemeView;
        private Bundle args;
        /**
         * Starts at 0 and is updated by propagateScroll; the mScrollY >= 0 checks in createItem
         * decide whether the offset, server type and item go into a new page's arguments.
         */
        private int mScrollY;

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm, mServerType); //mServerType 없는 경우는 null.
        }

        @Override
        protected Fragment createItem(int position) {
            // alarm, sorimoa 는 RingBellRecent 를 사용한다.
            if ("alarm".equals(mServerType) || "sorimoa".equals(mServerType)) {
                ringBellRecent = new RingBellRecent();
                args = new Bundle();
                args.putSerializable("CATEGORY_ITEM", mCategoryItem);

                if (mScrollY >= 0) {
                    args.putString("SERVER_TYPE", mServerType);
                    args.putSerializable("CATEGORY_ITEM", mCategoryItem);
                }

                if (position == 0) {
                    ringBellRecent.setRequest(String.valueOf(13));

                } else if (position == 1) {
                    ringBellRecent.setRequest(String.valueOf(14));

                } else if (position == 2) {
                    ringBellRecent.setRequest(String.valueOf(15));

                }
                ringBellRecent.setArguments(args);

                mFragment = ringBellRecent;

            } else {
                categoryThemeView = new CategoryDetailThemeFragment();
                // Routes each theme page's scroll reports back to onScrollChanged. RingBellRecent
                // pages are given no such listener here.
                categoryThemeView.setOnIUpdateSpace(new IUpdateSpaceListener() {
                    @Override
                    public void setOnIUpdateSpace(int value, View view) {
                        onScrollChanged(value, view);
                    }
                });

                args = new Bundle();
                if (mScrollY >= 0) {
                    args.putInt("ARG_SCROLL_Y", mScrollY);
                    args.putString("SERVER_TYPE", mServerType);
                    args.putSerializable("CATEGORY_ITEM", mCategoryItem);
                }

                switch (position) {
                    case 0:
                        /*최신*/
                        args.putInt("REQ_ID", 1150);
                        args.putString("REQ_TYPE", "category_item_list_recent");
                        categoryThemeView.setArguments(args);
                        mFragment = categoryThemeView;
                        break;
                    case 1:
                        /*인기*/
                        args.putInt("REQ_ID", 1151);
                        args.putString("REQ_TYPE", "category_item_list_pop_daily");
                        categoryThemeView.setArguments(args);
                        mFragment = categoryThemeView;
                        break;
                    case 2:
                        /*누적*/
                        args.putInt("REQ_ID", 1152);
                        args.putString("REQ_TYPE", "category_item_list_pop");
                        categoryThemeView.setArguments(args);
                        mFragment = categoryThemeView;
                        break;
                }
            }
            return mFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position ranges over 0 to 2, the bounds set by getCount.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as removed whenever
            // notifyDataSetChanged is called, so pages are rebuilt through createItem.
            return POSITION_NONE;
        }

    }
}
