/*
 * Builds a screen with an auto-rotating banner pager on top, a sliding tab strip, a pager of
 * scrollable tab pages, and a bottom action button whose label and click action depend on the
 * selected tab. Scroll events from the visible page come back through the listener given to the
 * pager adapter into onFragmentScrollChanged. That method slides the banner, overlay and tab strip
 * up by at most mFlexibleSpaceHeight - mTabHeight, then pushes the same offset to the other loaded
 * pages so they line up when the user switches tabs. mHandler drives the banner loop, and its
 * callbacks are removed in onDestroyView. The bottom button either runs an entry check on a
 * background task or, on the second tab, asks the rank page for its result. After a login flow
 * returns, a second task stores a fetched coupon value in preferences.
 */
package com.telredex.app.pts.main.reward;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.event.Make_eventview;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.EventFragmentNavigationAdapter;
import com.telredex.app.pts.main.adapter.MainHeaderPagerAdapter;
import com.telredex.app.pts.main.fragment.EventKongRankFragment;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ObservableListView;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.scrollview.Scrollable;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.popup.EventEntryPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.ViewPagerCustomDuration;
import com.telredex.packet.pts.AttendEventRequest;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.NewBlackBeanRequest;
import com.telredex.packet.pts.NewBlackBeanResponse;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeItem;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class RewardEventZoneMainFragment extends BaseFragment {

    /**
     * Request code handed to the login selector; onFragmentResult matches on it to start
     * EventKongCountAsysnck.
     */
    public static final int REQUEST_REWARD_EVENT = 3001;

    private ViewPagerCustomDuration mHeaderViewPager;
    private ViewPager mViewPager;
    private EventFragmentNavigationAdapter mPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private View mHeaderViewPagerContainer;

    /**
     * Height in pixels of banner plus tab strip; headers move up by at most this minus mTabHeight,
     * so the tab strip ends up pinned at the top.
     */
    private int mFlexibleSpaceHeight;
    private int mTabHeight;
    /**
     * Banner height derived from device width; zero means no banner, and the toolbar height is
     * used in the flexible space instead.
     */
    private int mBannerHeight;

    private View mThisView;
    /**
     * Tab to show first, possibly overridden from fragment arguments; mTabSelectHandler reads it
     * again later.
     */
    private int mTabPosition = 0;

    private Handler mHandler = new Handler();
    /**
     * Only mRunable updates this, so after a manual swipe the next tick continues from the last
     * auto-advanced index rather than the page on screen.
     */
    private int mCurrentBannerPos = 0;

    // Auto-advances the header banner every 3 seconds, wrapping back to the first page.
    private Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Wrap check: with 4 pages the index runs 0, 1, 2, 3, then returns to 0 once it
            // reaches count minus one.
            if( mCurrentBannerPos >= mHeaderViewPager.getAdapter().getCount() - 1 ) {
                mCurrentBannerPos = 0;
            } else {
                mCurrentBannerPos = mCurrentBannerPos + 1;
            }
            mHeaderViewPager.setCurrentItem(mCurrentBannerPos, true);
            // Reposting itself keeps the loop alive until removeCallbacks runs in the touch
            // listener or onDestroyView.
            mHandler.postDelayed(this, 3000);
        }
    };


    /**
     * 블랙콩 이벤트 영역
     */
    public FrameLayout event_layout;


    @Override
    public void onPause() {
        super.onPause();

        // Clears the views placed into event_layout; onCreateView is where they are added, so they
        // come back only when the view is recreated.
        event_layout.removeAllViews();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Root view kept in mThisView; every later findViewById in this class goes through it, so
        // the helper methods require onCreateView to have run first.
        mThisView = inflater.inflate(R.layout.fragment_reward_event_zone_main, container, false);

        FrameLayout layoutBtn = (FrameLayout) this.mThisView.findViewById(R.id.layout_btn);
        TextView btnEntry = (TextView) this.mThisView.findViewById(R.id.btn_bottom);


        // Initial button state matches tab 0; bottomButtonUI(0) at the end of setActionLayoutView
        // sets the same state and also attaches the click handler.
        btnEntry.setBackgroundResource(R.drawable.btn_event_enter);
        btnEntry.setText(this.getString(R.string.mypage_eventzone_bottom_button_event_entry));
        btnEntry.setVisibility(View.VISIBLE);
        layoutBtn.setVisibility(View.VISIBLE);
        /**
         * 블랙콩 이벤트 영역
         */
        event_layout = (FrameLayout) mThisView.findViewById(R.id.event_layout);

        new Make_eventview(getActivity(),event_layout).duck_appear();

        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);

        // Banner keeps a 650:1080 height-to-width ratio.
        mBannerHeight = DisplayHelper.getDeviceWidth(getContext()) * 650 / 1080;
        // Zero only when the reported width is 0 or 1; otherwise, e.g. width 1080 gives a
        // 650-pixel banner and, with a 120-pixel tab, a flexible space of 770.
        if( mBannerHeight == 0 ) {
            mFlexibleSpaceHeight = mTabHeight + getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        } else {
            mFlexibleSpaceHeight = mTabHeight + mBannerHeight;
        }

        View overlay = this.mThisView.findViewById(R.id.overlay);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        // The overlay covers banner plus tab strip; translateTab later shifts it upward as the
        // page scrolls.
        lp.height = mFlexibleSpaceHeight;
        overlay.setLayoutParams(lp);

        // setInitLayoutView must come first because setActionLayoutView dereferences the pagers
        // and tab layout it looks up.
        setInitLayoutView();
        setActionLayoutView();

        // The int "tabPosition" wins over the int "TABPOSITION"; a String "tabPosition" that
        // parses overrides both, and a non-numeric string is ignored, keeping the earlier value.
        Bundle args = this.getArguments();
        if( args != null ) {
            int tabPos = args.getInt("tabPosition", -1);
            int tabPos2 = args.getInt("TABPOSITION", -1);

            if( tabPos != -1 ) {
                mTabPosition = tabPos;
            } else if( tabPos2 != -1 ) {
                mTabPosition = tabPos2;
            }


            String strTabPos = args.getString("tabPosition", null);
            if( strTabPos != null ) {
                try {
                    mTabPosition = Integer.valueOf(strTabPos);
                } catch (Exception e) {

                }
            }
        }

        // Tab 0 is the pager default, so no message is sent; otherwise the handler re-applies
        // mTabPosition 50 ms later, in addition to the direct setCurrentItem in
        // setActionLayoutView.
        if( mTabPosition != 0 ) {
            mTabSelectHandler.sendEmptyMessageDelayed(0, 50);
        }

        return this.mThisView;
    }

    private void setInitLayoutView(){
        mViewPager = (ViewPager) this.mThisView.findViewById(R.id.pager);
        mHeaderViewPager = (ViewPagerCustomDuration) this.mThisView.findViewById(R.id.common_header_viewpager);
        mSlidingTabLayout = (SlidingTabLayout) this.mThisView.findViewById(R.id.common_main_sliding_tabs);
        mHeaderViewPagerContainer = this.mThisView.findViewById(R.id.layout_header_view);
    }

    /**
     * Sets the label for tab 0 or 1; for any other tab the button keeps its previous label and
     * visibility, but its tag becomes that position, so clicks then do nothing.
     */
    private void bottomButtonUI(int pos) {
        FrameLayout layoutBtn = (FrameLayout) this.mThisView.findViewById(R.id.layout_btn);
        TextView btnEntry = (TextView) this.mThisView.findViewById(R.id.btn_bottom);

        if( pos == 0 ) {
                btnEntry.setBackgroundResource(R.drawable.btn_event_enter);
                btnEntry.setText(this.getString(R.string.mypage_eventzone_bottom_button_event_entry));
                btnEntry.setVisibility(View.VISIBLE);
                layoutBtn.setVisibility(View.VISIBLE);

        } else if ( pos == 1 ) {
            btnEntry.setBackgroundResource(R.drawable.btn_event_enter);
            btnEntry.setText(getString(R.string.mypage_eventzone_bottom_button_event_yn));
            layoutBtn.setVisibility(View.VISIBLE);
            btnEntry.setVisibility(View.VISIBLE);
        }

        // The tag carries the tab position into the click listener; each call replaces the
        // previous listener.
        btnEntry.setTag(pos);
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                if( tag == 0 ) {
                    Analytics_new.send(getContext(), "My", "\uc774\ubca4\ud2b8\uc874 \ub0b4 \uc561\uc158", "\uc751\ubaa8\ud558\uae30");

                    // Logged-out users go to the login selector; its result reaches
                    // onFragmentResult with REQUEST_REWARD_EVENT, which starts
                    // EventKongCountAsysnck rather than retrying the entry.
                    if( getUserId() == null ) {
                        new AccountManager().showLoginSelector(getActivity(), REQUEST_REWARD_EVENT);
                    } else {
                        new EventEntryResultAsysnck().execute();
                    }

                } else if( tag == 1 ) {
                    Analytics_new.send(getContext(), "My", "\uc774\ubca4\ud2b8\uc874 \ub0b4 \uc561\uc158", "\ub2f9\ucca8\uc5ec\ubd80 \ud655\uc778");
                    // The cast assumes the adapter's fragment field holds the rank page when tab 1
                    // is selected.
                    EventKongRankFragment fragment = (EventKongRankFragment) mPagerAdapter.fragment;
                    fragment.eventYn();
                }
            }
        });
    }

    /**
     * The click handler treats a null id as logged out.
     */
    private String getUserId(){
        return AccountManager.getId(this.getContext());
    }
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only REQUEST_REWARD_EVENT is handled; other codes do nothing.
        switch( requestCode ) {
            case REQUEST_REWARD_EVENT:
                new EventKongCountAsysnck().execute();
                break;
        }
    }
    @Override
    public ThemeItem getThemeItem(ThemeItem theme) {
        return super.getThemeItem(theme);
    }
    private void setActionLayoutView(){
        // Pauses the rotation while dragging and restarts the 3-second countdown on release;
        // returning false leaves the swipe itself to the pager.
        mHeaderViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch( event.getAction() ) {
                    case MotionEvent.ACTION_UP:
                        if( mHandler != null ) {
                            mHandler.removeCallbacks(mRunable);
                            mHandler.postDelayed(mRunable, 3000);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if( mHandler != null ) {
                            mHandler.removeCallbacks(mRunable);
                        }
                        break;
                }

                // Keeps enclosing views from intercepting, so horizontal banner drags are not
                // taken over by a parent scroll container.
                mHeaderViewPager.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        // Starts the banner loop; the first advance comes 3 seconds after setup.
        mHandler.postDelayed(mRunable, 3000);
        mHeaderViewPagerContainer = this.mThisView.findViewById(R.id.layout_header_view);
        // With no banner height the pager is hidden and gets no adapter.
        if( mBannerHeight == 0 ) {
            mHeaderViewPager.setVisibility(View.GONE);

        } else {
            RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) mHeaderViewPagerContainer.getLayoutParams();
            lparam.height = mBannerHeight;
            mHeaderViewPagerContainer.setLayoutParams(lparam);
            mHeaderViewPagerContainer.setVisibility(View.VISIBLE);
            mHeaderViewPager.setAdapter(new MainHeaderPagerAdapter(this, "black_kong_event"));
        }

        // The listener routes each child page's scroll events back into onFragmentScrollChanged.
        mPagerAdapter = new EventFragmentNavigationAdapter(getChildFragmentManager(), "black_kong_event", new IScollChangeListener() {
            @Override
            public void onScrollChanged(int scrollY, View scrollView) {
                RewardEventZoneMainFragment.this.onFragmentScrollChanged(scrollY, scrollView);
            }
        });


        mViewPager.setAdapter(mPagerAdapter);
        // Limit 3 keeps up to three pages on each side alive, so propagateScroll can reach their
        // views.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(mTabPosition);

        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                try {
                    // Uses a fixed fallback color when getActivity() is null or the resource
                    // lookup throws.
                    return getActivity().getResources().getColor(R.color.default_red_color);
                } catch (Exception e) {
                    return Color.argb(255, 0xfd, 0x78, 0x77);
                }
            }
        });

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageScrollStateChanged(int state) {}
            @Override public void onPageSelected(int position) {
                // Rebuilds the bottom button for the chosen tab; tab 2 additionally sends an
                // analytics event.
                bottomButtonUI(position);
                if (position == 2) {
                    Analytics_new.send(getContext(), "My", "\uc774\ubca4\ud2b8\uc874 \ub0b4 \uc561\uc158", "\ub7ad\ud0b9\ubcf4\ub4dc \ud0ed \ud074\ub9ad");
                }
            }
        });
        mSlidingTabLayout.bringToFront();

        // Once laid out, the tab strip sits directly below the banner, at mFlexibleSpaceHeight -
        // mTabHeight, e.g. 650 with the numbers above.
        ScrollUtils.addOnGlobalLayoutListener(mSlidingTabLayout, new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTranslationY(mSlidingTabLayout, mFlexibleSpaceHeight - mTabHeight);
            }
        });
        bottomButtonUI(0);
    }
    /**
     * Only the visible page drives the header: scroll events whose view is not that page's
     * R.id.scroll view are ignored, so the programmatic scrolls made by propagateScroll do not
     * feed back here.
     */
    public void onFragmentScrollChanged(int scrollY, View v) {
        FlexibleSpaceWithImageBaseFragment current = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
        if (current == null) {
            return;
        }

        View viewWithScroll = current.getView();
        if( viewWithScroll == null ) {
            return;
        }

        Scrollable scrollable = (Scrollable) viewWithScroll.findViewById(R.id.scroll);
        if (scrollable == null) {
            return;
        }

        if (scrollable == v) {
            // Clamp: with flexible space 770 and tab 120, a scrollY of 900 gives 650, so the
            // header stops moving once the tabs reach the top.
            int baseTranslationY = Math.min(scrollY, mFlexibleSpaceHeight - mTabHeight);

            translateTab(baseTranslationY, false);

            propagateScroll(baseTranslationY);
        }
    }



    @Override
    public void onDestroyView() {
        // Removes the self-reposting banner callback so it stops running once the view is gone.
        mHandler.removeCallbacks(mRunable);
        super.onDestroyView();
    }

    /**
     * The message content is ignored; any message selects mTabPosition.
     */
    private Handler mTabSelectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mViewPager.setCurrentItem(mTabPosition);
            return false;
        }
    });

    /**
     * Returns the visible page, or null before setActionLayoutView has created the adapter.
     */
    public Fragment getCurrentPagerAdapter() {
        if( mPagerAdapter != null && mViewPager != null ) {
            return mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
        }

        return null;
    }

    private void translateTab(int baseTranslationY, boolean animated) {
        int height = getResources().getDimensionPixelSize(R.dimen.tab_height);
        View overlay = this.mThisView.findViewById(R.id.overlay);

        getActionBarSize();

        // Lower bound for the overlay shift: overlay height 770 and tab 120 give -650, so overlay
        // and banner move up at most 650 pixels.
        int overlayMinHeight = height - overlay.getHeight();

        ViewHelper.setTranslationY(overlay, ScrollUtils.getFloat(-baseTranslationY, overlayMinHeight, 0));
        ViewHelper.setTranslationY(mHeaderViewPagerContainer, ScrollUtils.getFloat(-baseTranslationY, overlayMinHeight, 0));

        // Cancelling a running animation keeps an earlier animated move from overriding the
        // position set below.
        ViewPropertyAnimator.animate(mSlidingTabLayout).cancel();

        // The tab strip goes from mFlexibleSpaceHeight - mTabHeight at scroll 0 down to 0; with a
        // 650 maximum, baseTranslationY 200 gives 450.
        float translationY = ScrollUtils.getFloat(-baseTranslationY + mFlexibleSpaceHeight - mTabHeight, 0, mFlexibleSpaceHeight - mTabHeight);

        if (animated) {
            ViewPropertyAnimator.animate(mSlidingTabLayout).translationY(translationY).setDuration(200).start();
        } else {
            ViewHelper.setTranslationY(mSlidingTabLayout, translationY);
        }
    }

    private void propagateScroll(int scrollY) {
        // Gives the adapter the shared offset before the loaded pages are adjusted.
        mPagerAdapter.setScrollY(scrollY);

        // The visible page is skipped since it already sits at scrollY; pages not yet created or
        // without a view are skipped too.
        for( int i = 0 ; i < mPagerAdapter.getCount() ; ++i ) {
            if (i == mViewPager.getCurrentItem()) {
                continue;
            }

            FlexibleSpaceWithImageBaseFragment target = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(i);
            if (target == null) {
                continue;
            }

            View view = target.getView();
            if( view == null ) {
                continue;
            }

            // Updates the page's own header space first, then scrolls its list to the same offset.
            target.updateFlexibleSpace(scrollY);
            propagateScroll(view, scrollY);
        }
    }

    @SuppressLint("NewApi")
    private void propagateScroll(View view, int scrollY) {
        Log.d("tag", "scrll propagateScroll");
        Scrollable scrollable = (Scrollable) view.findViewById(R.id.scroll);
        if (scrollable == null) {
            return;
        }

        if( scrollable instanceof ObsRecyclerView ) {
            ObsRecyclerView recyclerView = (ObsRecyclerView) scrollable;
            View firstChild = recyclerView.getChildAt(0);
            if( firstChild != null ) {
                int offset = scrollY;
                int position = 0;

                // Within the header range the offset is applied to item 0 as is; beyond it the
                // offset divides by the first child's height, which must be nonzero.
                if (mFlexibleSpaceHeight < scrollY) {
                    int firstItemHeight = firstChild.getHeight();
                    position = scrollY / firstItemHeight;
                    offset = scrollY % firstItemHeight;
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if( layoutManager != null && layoutManager instanceof GridLayoutManager ) {
                    ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(0, -offset);
                }
            }

        } else if( scrollable instanceof ObservableListView ) {
            ObservableListView listview = (ObservableListView) scrollable;
            View firstChild = listview.getChildAt(0);

            if (firstChild != null) {
                int offset = scrollY;
                int position = 0;
                // Beyond the header range: scrollY 1000 with 300-pixel rows gives position 3 and
                // offset 100.
                if (mFlexibleSpaceHeight < scrollY) {
                    int firstItemHeight = firstChild.getHeight();
                    position = scrollY / firstItemHeight;
                    offset = scrollY % firstItemHeight;
                }

                // A negative top places part of the row above the edge; offset 100 hides the top
                // 100 pixels of that row.
                listview.setSelectionFromTop(position, -offset);
            }

        } else {
            // Other Scrollable kinds take the raw offset directly.
            scrollable.scrollVerticallyTo(scrollY);
        }
    }

    /**
     * Runs on the background thread of EventEntryResultAsysnck; returns null when the network call
     * throws or yields no data, and the caller then shows nothing.
     */
    private NewBlackBeanResponse.ResponseRankEventJoin requestEventEntry() {
        Packet pakcet = null;

        try {
            String url = "https://app.example:201/pts_sns/new_black_bean";

            NewBlackBeanRequest request = new NewBlackBeanRequest();
            request.getParams.put("req", "request_check_join_ranking");
            request.getParams.put("user_idx", AccountManager.getUserId(getActivity()));
            request.getParams.put("device_ad_id", AdvertisingHelper.getAdId(this.getActivity(), false));

            Packet packetpost = new Packet<>(request);
            pakcet = PTSSession.sendPacket(url, packetpost);

        } catch (NetworkUnstableException e) {
            e.printStackTrace();
        }

        if( pakcet != null ) {
            // The cast assumes the packet carries a ResponseRankEventJoin.
            NewBlackBeanResponse.ResponseRankEventJoin response = (NewBlackBeanResponse.ResponseRankEventJoin) pakcet.getData();
            if( response != null ) {
                return response;
            }
        }

        return null;
    }

    /**
     * doInBackground does the blocking request off the main thread; onPostExecute shows the result
     * on the main thread.
     */
    private class EventEntryResultAsysnck extends AsyncTask<Void, Void, NewBlackBeanResponse.ResponseRankEventJoin> {

        @Override
        protected NewBlackBeanResponse.ResponseRankEventJoin doInBackground(Void... params) {
            return requestEventEntry();
        }

        @Override
        protected void onPostExecute(NewBlackBeanResponse.ResponseRankEventJoin responseRankEventJoin) {

            // The fragment may have been detached while the request ran, and getActivity and
            // getString need it attached; a null result shows no message.
            if( responseRankEventJoin != null && isAdded() ) {
                // result_set is compared case-insensitively; any other value, including null,
                // falls to the generic failure toast.
                if( "join possible".equalsIgnoreCase(responseRankEventJoin.result_set) ) {
                    EventEntryPopup popup = new EventEntryPopup(getActivity());
                    popup.show();

                } else if( "duplicate join".equalsIgnoreCase(responseRankEventJoin.result_set) ) {
                    Toast.makeText(getActivity(), getString(R.string.popup_event_entry_response_duplication_join), Toast.LENGTH_LONG).show();

                } else if( "rank_cal_time".equalsIgnoreCase(responseRankEventJoin.result_set) ) {
                    Toast.makeText(getActivity(), getString(R.string.popup_event_entry_response_rank_cal_time), Toast.LENGTH_LONG).show();

                } else if( "duplicate device".equalsIgnoreCase(responseRankEventJoin.result_set) ) {
                    Toast.makeText(getActivity(), getString(R.string.popup_event_entry_response_duplication_device), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.popup_event_entry_response_failed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs after login returns; it only saves the coupon value to preferences and has no
     * onPostExecute, so no UI is refreshed here.
     */
    private class EventKongCountAsysnck extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Packet pakcet = null;

            try {
                String url = "https://app.example:201/pts_sns/attend_event";

                AttendEventRequest request = new AttendEventRequest();
                request.getParams.put("req", "request_my_coupon");
                request.getParams.put("user_idx", AccountManager.getUserId(getActivity()));
                request.getParams.put("device_id", AdvertisingHelper.getDeviceID(getActivity()));
                request.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getActivity(), false));

                Packet packetpost = new Packet<>(request);
                pakcet = PTSSession.sendPacket(url, packetpost);

            } catch (NetworkUnstableException e) {
                e.printStackTrace();
            }

            // Nothing is saved when the request fails or returns no data, leaving any earlier
            // preference value in place.
            if( pakcet != null ) {
                AttendEventResponse.ResponseMyCoupon response = (AttendEventResponse.ResponseMyCoupon) pakcet.getData();
                if( response != null ) {
                    Pref.save(getActivity(), "pref_str_black_kong_point", response.coupon);
                }
            }

            return null;
        }
    }
}
