/*
 * Builds a screen that shows one of seven header layouts, picked by the "FR_TYPE" argument, above
 * a sliding tab bar and a ViewPager of child fragments, and keeps the header and tabs in step with
 * list scrolling. onCreate reads the arguments. onCreateView adds the header and measures it into
 * mFlexibleSpaceHeight before initThemeFragment builds the adapter, because the adapter is handed
 * that height. Each page reports scrolls through the adapter's listener into
 * onFragmentScrollChanged. That method moves the header and tab bar by the current page's offset,
 * then propagateScroll copies the offset to the other live pages and stores it in the adapter for
 * pages created later.
 */
package com.telredex.app.pts.main.fragment_new;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.MainFragmentNavigationAdapter;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ObservableListView;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.scrollview.Scrollable;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;
import com.telredex.packet.pts.FragmentItemInfo;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class FriendSearchFragment extends BaseFragment {
    private final int resource = R.layout.friend_flexiblespace_viewpager_tab;
    private Bundle mBundle;

    /**
     * Sum of the header's measured height and the tab height, computed once in onCreateView; it is
     * both the adapter's top space and the limit for header translation.
     */
    private int mFlexibleSpaceHeight;
    private SlidingTabLayout_new mSlidingTabLayout;
    private LinearLayout mHeaderViewPagerContainer;
    private int mTabHeight;

    private MainFragmentNavigationAdapter mPagerAdapter;
    private ViewPager mPager;
    private String mServerType;
    private LayoutInflater mInflater;
    private View view;
    /**
     * Index into both friend_layout and friend_keyword; stays 0 when there are no arguments or no
     * "FR_TYPE" key, and must lie in 0..6 because it indexes the seven-entry arrays.
     */
    int Friend_type = 0;

    /**
     * Parallel to friend_keyword: the same index selects the header layout and the keyword used as
     * both the title and the adapter key.
     */
    int[] friend_layout = {R.layout.fr_all, R.layout.fr_gom,
            R.layout.fr_duck, R.layout.fr_janggun,
            R.layout.fr_ogu, R.layout.fr_neul,
            R.layout.fr_gimong};

    String[] friend_keyword = {"OGQ프렌즈", "빡곰", "오롱이", "선인장군", "오찌", "늘코", "기몽이"};
    private RelativeLayout top_layout;
    private ImageView back_btn;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onCreateView can inflate the header layout without a parent.
        mInflater = LayoutInflater.from(getActivity());
        mBundle = getArguments();
        if (mBundle != null) {
            mServerType = mBundle.getString("SERVER_TYPE");
            Friend_type = mBundle.getInt("FR_TYPE", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);
        mSlidingTabLayout = (SlidingTabLayout_new) view.findViewById(R.id.common_main_sliding_tabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mHeaderViewPagerContainer = (LinearLayout) view.findViewById(R.id.layout_header_view);


        top_layout = view.findViewById(R.id.top_layout);
        title = view.findViewById(R.id.title);
        back_btn = view.findViewById(R.id.back_btn);


        // Inflated with a null parent, so the root's XML layout params are dropped and the
        // container applies its defaults on addView.
        View v = mInflater.inflate(friend_layout[Friend_type], null);
        mHeaderViewPagerContainer.addView(v);

        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        // UNSPECIFIED lets the header report its natural height before any layout pass; for
        // example a 300 px header plus a 48 px tab gives mFlexibleSpaceHeight 348.
        mHeaderViewPagerContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mFlexibleSpaceHeight = mHeaderViewPagerContainer.getMeasuredHeight() + mTabHeight;

        // Must run after mFlexibleSpaceHeight is set, since the adapter is built with that value.
        initThemeFragment(friend_keyword[Friend_type]);
        title.setText(friend_keyword[Friend_type]);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        return view;
    }

    private void initThemeFragment(String key) {
        MainFragmentManager fm = new MainFragmentManager();
        FragmentItemInfo[] list = fm.getFriendFragmenInfo(getActivity());

        // The anonymous listener forwards every page's scroll report to onFragmentScrollChanged
        // together with the view that scrolled, so the pages need no direct reference to this
        // fragment.
        mPagerAdapter = new MainFragmentNavigationAdapter(
                getChildFragmentManager(), mFlexibleSpaceHeight, key, list, null,
                new IScollChangeListener() {
                    @Override
                    public void onScrollChanged(int scrolly, View Scrollable) {
                        onFragmentScrollChanged(scrolly, Scrollable);
                    }
                });

        mPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so propagateScroll can move
        // their views directly instead of relying only on the adapter's stored scrollY.
        mPager.setOffscreenPageLimit(2);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
                R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);

        // Set colors of all represented tab item
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // If the color lookup throws, for example when the fragment has no activity, a
                // fixed ARGB red is used instead.
                int color = 0;
                try {
                    color = getActivity().getResources().getColor(
                            R.color.default_red_color);
                } catch (Exception e) {
                    // Fallback red color
                    color = Color.argb(255, 253, 120, 119);
                }
                return color;
            }
        });

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Set first ViewPager
        mPager.setCurrentItem(0);
        // Each bringToFront call raises its view above the earlier ones, so the final z-order is
        // pager, header, tabs, then top_layout on top.
        mPager.bringToFront();

        mHeaderViewPagerContainer.bringToFront();
        mSlidingTabLayout.bringToFront();
        top_layout.bringToFront();
    }

    /**
     * Acts only when the scrolling view is the current page's R.id.recycler. Scrolls that
     * propagateScroll causes on other pages are ignored here, so one scroll does not feed back
     * into another.
     */
    public void onFragmentScrollChanged(int y, View scrollView) {
        FlexibleSpaceWithImageBaseFragment currentFragment = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter
                .getItemAt(mPager.getCurrentItem());
        if (currentFragment == null) {
            return;
        }

        View view = currentFragment.getView();
        if (view == null) {
            return;
        }

        Scrollable s = (Scrollable) view.findViewById(R.id.recycler);
        if (s == null) {
            return;
        }

        if (s == scrollView) {
            translateTab(y, false);
            propagateScroll(y);
        }
    }

    /**
     * The header moves up by y and the tab bar by mFlexibleSpaceHeight - mTabHeight - y, each
     * passed through ScrollUtils.getFloat with fixed bounds. With a flexible height of 348 and a
     * tab of 48, y = 100 gives -100 for the header (bounds -348 to 0) and 200 for the tabs (bounds
     * 48 to 396).
     */
    private void translateTab(int y, boolean animated) {
        ViewHelper.setTranslationY(mHeaderViewPagerContainer, ScrollUtils.getFloat(-y,
                -mFlexibleSpaceHeight, 0));
        // Stops any running tab animation so it cannot overwrite the translation set below.
        ViewPropertyAnimator.animate(mSlidingTabLayout).cancel();

        float translationY = ScrollUtils.getFloat(
                -y + mFlexibleSpaceHeight - mTabHeight, mTabHeight,
                mFlexibleSpaceHeight + mTabHeight);
        // The only caller passes false, so the tab bar jumps straight to its position; the 200 ms
        // animation path is used only when true is passed.
        if (animated) {
            ViewPropertyAnimator.animate(mSlidingTabLayout)
                    .translationY(translationY)
                    .setDuration(200)
                    .start();
        } else {
            ViewHelper.setTranslationY(mSlidingTabLayout, translationY);
        }

    }

    /**
     * Stores y in the adapter for pages not yet created, then updates every live page except the
     * current one, which is already at y.
     */
    private void propagateScroll(int y) {
        // Set scrollY for the fragments that are not created yet
        mPagerAdapter.setScrollY(y);

        // Set scrollY for the active fragments
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Skip current item
            if (i == mPager.getCurrentItem()) {
                continue;
            }

            // Skip destroyed or not created item
            FlexibleSpaceWithImageBaseFragment f = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter
                    .getItemAt(i);
            if (f == null) {
                continue;
            }

            View view = f.getView();
            if (view == null) {
                continue;
            }
            // Adjusts the page's own flexible space before its list is scrolled to the same
            // offset.
            f.updateFlexibleSpace(y);
            propagateScroll(view, y);
        }
    }

    @SuppressLint("NewApi")
    private void propagateScroll(View view, int scrollY) {
        Scrollable scrollable = (Scrollable) view.findViewById(R.id.scroll);
        if (scrollable == null) {
            return;
        }

        if (scrollable instanceof ObsRecyclerView) {
            ObsRecyclerView sv = (ObsRecyclerView) scrollable;
            View firstVisibleChild = sv.getChildAt(0);
            if (firstVisibleChild != null) {
                int itemCount = 0;
                // Below the flexible height the list stays on item 0 and is offset by -scrollY.
                // Above it, with scrollY 500 and 200 px rows, itemCount is 2 and the remainder is
                // 100.
                if (mFlexibleSpaceHeight < scrollY) {
                    int baseHeight = firstVisibleChild.getHeight();
                    itemCount = scrollY / baseHeight;
                    scrollY = scrollY % baseHeight;

                }

                RecyclerView.LayoutManager lm = sv.getLayoutManager();
                // The row count is multiplied by the span count to reach the first item of that
                // row; with 3 spans, row 2 becomes position 6 at offset -100. Other layout
                // managers are left as they are.
                if (lm != null && lm instanceof GridLayoutManager) {
                    ((GridLayoutManager) lm).scrollToPositionWithOffset(
                            itemCount * ((GridLayoutManager) lm).getSpanCount(), -scrollY);
                }

            }
        } else if (scrollable instanceof ObservableListView) {
            ObservableListView sv = (ObservableListView) scrollable;
            View firstVisibleChild = sv.getChildAt(0);
            if (firstVisibleChild != null) {
                int itemCount = 0;
                if (mFlexibleSpaceHeight < scrollY) {
                    int baseHeight = firstVisibleChild.getHeight();
                    itemCount = scrollY / baseHeight;
                    scrollY = scrollY % baseHeight;
                }

                // A ListView has one item per row, so itemCount is used directly as the position.
                sv.setSelectionFromTop(itemCount,  -scrollY);
            }
        } else {
            // Any other Scrollable is given the raw pixel offset.
            scrollable.scrollVerticallyTo(scrollY);
        }
    }

}
