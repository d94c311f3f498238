/*
 * Shows the collection list for one server type in a single-column RecyclerView, with an optional
 * header banner pager above it. The banner height comes from MainFragmentManager; a height of 0
 * hides the pager and removes the flexible space. The "SERVER_TYPE" argument picks the loader id,
 * and loaded items go to a CollectionListAdapter. When "SERACH" is true and "COLLECTION_IDX" is
 * given, the fragment opens ThemeSearchFragment for the matching collection right after loading. A
 * shared Handler moves the banner every 3 seconds and pauses while it is dragged; the list's
 * scroll offset moves the banner container up.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.adapter.CollectionListAdapter;
import com.telredex.app.pts.main.adapter.MainHeaderPagerAdapter;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.app.pts.viewhelper.ViewPagerCustomDuration;
import com.telredex.packet.pts.CollectionItem;
import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

public class PtsLiveFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {

    private CollectionListAdapter mCollectionListAdapter;
    private View mParentView;
    private ObsRecyclerView mRecylerView;
    private String mServerType;
    /**
     * Read only in onCreate; it stays null when there are no arguments.
     */
    private Boolean SERACH;
    private IUpdateSpaceListener upadteSpaceListener;

    private int mCurrentScrollPosition = 0;
    /**
     * An empty value means no collection is opened automatically after loading.
     */
    private String mcollection_idx = "";
    private int mBannerHeight = 0;
    private boolean isStorageClick = true;
    private ViewPagerCustomDuration mHeaderViewPager;
    private LinearLayout mMinidotContainer;
    private int mCurrentBannerPos = 0;
    /**
     * Schedules mRunable for banner rotation; the same instance is used to post, pause and cancel
     * it.
     */
    private Handler mHandler = new Handler();
    private View mHeaderView;
    private View mHeaderViewPagerContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bd = getArguments();
        if (bd != null) {
            mServerType = bd.getString("SERVER_TYPE");
            SERACH = bd.getBoolean("SERACH", false);

            if (SERACH)
                mcollection_idx = bd.getString("COLLECTION_IDX");
        }

    }

    // Advances the header banner every 3 seconds
    private Runnable mRunable = new Runnable() {
        // Wraps to page 0 after the last page, e.g. with 4 pages: 0, 1, 2, 3, 0. An exception
        // skips the repost, which stops the cycle.
        @Override
        public void run() {
            try {
                if (mCurrentBannerPos >= mHeaderViewPager.getAdapter().getCount() - 1)
                    mCurrentBannerPos = 0;
                else mCurrentBannerPos += 1;

                mHeaderViewPager.setCurrentItem(mCurrentBannerPos, true);
                mHandler.postDelayed(mRunable, 3000);
            } catch (Exception ex) {

            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.activity_pts_live, container, false);
        mRecylerView = (ObsRecyclerView) mParentView.findViewById(R.id.scroll);

        // The banner height for this server type decides both whether the banner is shown and the
        // size of the flexible space.
        mBannerHeight = new MainFragmentManager().getCategoryBannerHeight(getActivity(), mServerType);

        if (mBannerHeight == 0)
            mFlexibleSpaceHeight = 0;
        else mFlexibleSpaceHeight = mBannerHeight;

        // Sets mHeaderViewPagerContainer even when the banner is hidden, because
        // updateFlexibleSpace below translates it in either case.
        setInitLayoutView();

        mHeaderViewPager = (ViewPagerCustomDuration) mParentView.findViewById(R.id.common_header_viewpager);


        if (mBannerHeight != 0) {
            // A move cancels pending rotation. Releasing the touch restarts the 3-second delay and
            // sends a "category_banner_clicked" event, after a swipe as well as after a tap.
            mHeaderViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mHandler != null) {
                                mHandler.removeCallbacks(mRunable);
                                mHandler.postDelayed(mRunable, 3000);
                            }
                            Analytics.send(getActivity(), "category_banner_clicked", mServerType);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mHandler != null) {
                                mHandler.removeCallbacks(mRunable);
                            }
                            break;
                    }

                    // Keeps the parent from taking the swipe away from the pager; returning false
                    // still lets the pager handle the event itself.
                    mHeaderViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // Starts the first rotation step; onDestroyView cancels it.
            mHandler.postDelayed(mRunable, 3000);
            mHeaderViewPagerContainer = mParentView.findViewById(R.id.layout_header_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderViewPagerContainer.getLayoutParams();
            params.height = mBannerHeight;
            mHeaderViewPagerContainer.setLayoutParams(params);
            mHeaderViewPagerContainer.setVisibility(View.VISIBLE);

            mMinidotContainer = (LinearLayout) mParentView.findViewById(R.id.minidot_container);

            // The adapter has to be set before initMiniDot, which reads its page count.
            mHeaderViewPager.setAdapter(new MainHeaderPagerAdapter(this, mServerType));
            initMiniDot();

        } else {
            mHeaderViewPager.setVisibility(View.GONE);
        }


        // With one span and every item spanning 1, each item fills a full row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mRecylerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });


        Bundle args = getArguments();
        // Restores a saved scroll once layout is done: the offset is scrollY modulo the flexible
        // height, e.g. 700 % 300 = 100, so item 0 is placed 100 pixels up.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
                @Override
                public void run() {
                    int offset = mFlexibleSpaceHeight == 0 ? 0 : scrollY % mFlexibleSpaceHeight;
                    RecyclerView.LayoutManager lm = mRecylerView.getLayoutManager();
                    if (lm != null && lm instanceof GridLayoutManager) {
                        ((GridLayoutManager) lm).scrollToPositionWithOffset(0, -offset);
                    }
                }
            });
            updateFlexibleSpace(scrollY, mParentView);
        } else {
            updateFlexibleSpace(0, mParentView);
        }

        // mCurrentScrollPosition is stored by updateFlexibleSpace(int), so it is nonzero only if a
        // scroll was recorded before this view was created.
        if (mCurrentScrollPosition != 0) {
            int offset = mFlexibleSpaceHeight == 0 ? 0 : mCurrentScrollPosition % mFlexibleSpaceHeight;
            RecyclerView.LayoutManager lm = mRecylerView.getLayoutManager();
            if (lm != null && lm instanceof GridLayoutManager) {
                ((GridLayoutManager) lm).scrollToPositionWithOffset(0, -offset);
            }
        }

        mRecylerView.setScrollViewCallbacks(this);


        mRecylerView.setHasFixedSize(false);

        mRecylerView.setTouchInterceptionViewGroup((ViewGroup) mParentView.findViewById(R.id.fragment_root));

        // This header view gets the flexible-space height and is handed to the adapter together
        // with the items.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
        GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight);

        mHeaderView.setLayoutParams(params);
        // The load starts last so that mHeaderView exists by the time setAdapter uses it.
        onRequestLoader();

        return mParentView;
    }

    @Override
    public void onDestroyView() {
        // Cancels rotation so the runnable does not keep moving a pager whose view is gone.
        mHandler.removeCallbacks(mRunable);
        super.onDestroyView();
    }

    public void onRequestLoader() {
        // Each known server type maps to its own loader id, matched case-insensitively; any other
        // type keeps id 0.
        int loader_id = 0;
        if ("bg".equalsIgnoreCase(mServerType)) {
            loader_id = 1310;
        } else if ("kt30".equalsIgnoreCase(mServerType)) {
            loader_id = 1311;
        } else if ("dodol_launcher".equalsIgnoreCase(mServerType)) {
            loader_id = 1312;
        } else if ("charge_lock".equalsIgnoreCase(mServerType)) {
            loader_id = 1313;
        } else if ("ptskeyboard".equalsIgnoreCase(mServerType)) {
            loader_id = 1314;
        } else if ("pts_clock".equalsIgnoreCase(mServerType)) {
            loader_id = 1315;
        } else if ("pts_stamp".equalsIgnoreCase(mServerType)) {
            loader_id = 1316;
        }

        getLoaderManager().initLoader(loader_id, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The progress dialog shown here is hidden in onLoadFinished, even when no data arrives.
        showProgressDialog();
        return new CommonLoader(getActivity(), id);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();

        if (data == null) return;
        // Stops here when the fragment is no longer attached, before any view or navigation work.
        if (!isAdded()) return;

        try {
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        CollectionItem[] collectionItem = (CollectionItem[]) data;
        setAdapter(collectionItem);
    }


    private void setInitLayoutView() {
        mHeaderViewPager = (ViewPagerCustomDuration) mParentView.findViewById(R.id.common_header_viewpager);
        mHeaderViewPagerContainer = mParentView.findViewById(R.id.layout_header_view);
    }

    /**
     * Builds one 4dp dot per banner page with an 8dp right margin and picks a random start page.
     */
    private void initMiniDot() {
        int mSetDotPadding = 8;
        final int mDotPadding = DisplayHelper.PxFromDp(getActivity(), mSetDotPadding);
        int mCount = mHeaderViewPager.getAdapter().getCount();

        Random random = new Random();
        // nextInt(mCount - 1) gives 0 to mCount - 2, e.g. 5 banners give a start page of 0 to 3;
        // with 0 or 1 banners the start is 0.
        if (mCount == 1 || mCount == 0)
            mCurrentBannerPos = 0;
        else mCurrentBannerPos = random.nextInt(mCount - 1);

        mHeaderViewPager.setCurrentItem(mCurrentBannerPos);

        for (int i = 0; i < mCount; i++) {
            View mMinidot = new View(getActivity());
            mMinidot.setBackgroundResource(R.drawable.selector_minidot);
            if (i == mCurrentBannerPos)
                mMinidot.setSelected(true);
            else mMinidot.setSelected(false);

            int mSetSize = 4;
            int mSize = DisplayHelper.PxFromDp(getActivity(), mSetSize);
            LinearLayout.LayoutParams minidotParams =
                    new LinearLayout.LayoutParams(mSize, mSize);
            minidotParams.rightMargin = mDotPadding;

            mMinidotContainer.addView(mMinidot, minidotParams);
        }

        // Each page change, whether from a swipe or from auto-rotation, moves the selected dot.
        mHeaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectMinidot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears every dot and then selects the one at position; a position with no dot leaves none
     * selected.
     */
    public void setSelectMinidot(int position) {
        try {
            if (mMinidotContainer != null) {
                for (int i = 0, length = mMinidotContainer.getChildCount(); i < length; i++) {
                    if (mMinidotContainer.getChildAt(i) != null)
                        mMinidotContainer.getChildAt(i).setSelected(false);
                }

                if (mMinidotContainer.getChildAt(position) != null)
                    mMinidotContainer.getChildAt(position).setSelected(true);
            }
        } catch (Exception ex) {

        }
    }

    private void setAdapter(final CollectionItem[] collectionItem) {
        mCollectionListAdapter = new CollectionListAdapter(getActivity(), mHeaderView, mServerType, collectionItem);
        mRecylerView.setAdapter(mCollectionListAdapter);

        // Opening the search screen is posted as a message, so it runs after setAdapter returns
        // and the list is in place.
        if (!mcollection_idx.equals("")) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // If no item matches COLLECTION_IDX, a new empty CollectionItem
                            // decides the branch.
                            CollectionItem collectionItempo = new CollectionItem();
                            for (int i = 0; i < collectionItem.length; i++) {
                                if (collectionItem[i].collection_page_idx.equals(mcollection_idx)) {
                                    collectionItempo = collectionItem[i];
                                    break;
                                }
                            }

                            // The show type picks the search arguments: SB2/SB4 and TB3/TB6 pass
                            // the theme name plus a label with 2 or 3 columns, TS3/TS6/TR3 pass
                            // the group title and index with click type 102, and any other type
                            // passes a fixed label with 2 columns.
                            if ("SB2".equalsIgnoreCase(collectionItempo.page_showtype) || "SB4".equalsIgnoreCase(collectionItempo.page_showtype)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("SERVER_TYPE", collectionItempo.servertype);
                                bundle.putString("COLLECTION_TYPE", collectionItempo.page_showtype);
                                // The theme name is looked up with "kr" removed from the server
                                // type.
                                bundle.putString("KEYWORD", ServerTypeNameMatcher.getThemeName(getContext(), collectionItempo.servertype.replace("kr", "")) + " 컬렉션");
                                bundle.putInt("COLUMN", 2);
                                bundle.putInt("COLLECTION_CLICK_TYPE", 101);
                                ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, bundle);
                            } else if ("TS3".equalsIgnoreCase(collectionItempo.page_showtype) || "TS6".equalsIgnoreCase(collectionItempo.page_showtype) || "TR3".equalsIgnoreCase(collectionItempo.page_showtype)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEYWORD", collectionItempo.group_title);
                                bundle.putString("SERVER_TYPE", collectionItempo.servertype);
                                bundle.putString("GROUP_IDEX", collectionItempo.group_idx);

                                bundle.putString("COLLECTION_TYPE", collectionItempo.page_showtype);
                                bundle.putInt("COLLECTION_CLICK_TYPE", 102);
                                ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, bundle);

                            } else if ("TB3".equalsIgnoreCase(collectionItempo.page_showtype) || "TB6".equalsIgnoreCase(collectionItempo.page_showtype)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("SERVER_TYPE", collectionItempo.servertype);
                                bundle.putString("COLLECTION_TYPE", collectionItempo.page_showtype);
                                bundle.putString("KEYWORD", ServerTypeNameMatcher.getThemeName(getContext(), collectionItempo.servertype.replace("kr", "")) + " #태그");
                                bundle.putInt("COLUMN", 3);
                                bundle.putInt("COLLECTION_CLICK_TYPE", 101);
                                ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("SERVER_TYPE", collectionItempo.servertype);
                                bundle.putString("COLLECTION_TYPE", collectionItempo.page_showtype);
                                bundle.putString("KEYWORD", "에디터 추천 콘텐츠");
                                bundle.putInt("COLUMN", 2);
                                bundle.putInt("COLLECTION_CLICK_TYPE", 101);
                                ((PhoneThemeShopMainActivity) getContext()).changeFragment(ThemeSearchFragment.class, bundle);
                            }
                            break;
                    }
                }
            }.sendEmptyMessage(1);
        }
    }

    public void setOnIUpdateSpaceListener(IUpdateSpaceListener l) {
        upadteSpaceListener = l;
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View contentView) {
        // Adds the movement since the last call, e.g. from 100 to 60 adds 40, and resets the sum
        // to 0 once it passes mScrollGab in either direction.
        mPageMovedSum = mPageMovedSum + (mLastPageMovePosition - scrollY);
        if (mPageMovedSum > mScrollGab) mPageMovedSum = 0;
        else if (mPageMovedSum < -mScrollGab) mPageMovedSum = 0;

        mLastPageMovePosition = scrollY;

        // Moves the banner container up by the scroll amount so it scrolls away with the list.
        ViewHelper.setTranslationY(mHeaderViewPagerContainer, -scrollY);
    }

    @Override
    public void updateFlexibleSpace(int scrollY) {
        // Only stores the position, which onCreateView uses to restore the list offset.
        this.mCurrentScrollPosition = scrollY;

    }

    /**
     * These scroll callbacks take no action in this fragment.
     */
    @Override
    public void onScrollChanged(int i, boolean b, boolean b1, int i1) {

    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onActionDown(int action) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2, int i3) {

    }
}
