/*
 * Shows a back button above a two-page tabbed pager whose pages are both AddMoreFragment
 * instances. It reads an optional server type from the arguments and fills a two-entry info array
 * with the same class name, an empty title and that server type. It then gives the array to an
 * inner adapter, which builds each page with TYPE 2 and the entry's server type. The sliding tab
 * strip is bound to the pager, uses a custom tab layout, spaces its tabs evenly and draws a fixed
 * red indicator.
 */
package com.telredex.app.pts.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.CacheFragmentStatePagerAdapter;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.packet.pts.FragmentItemInfo;

public class GoodFragment extends BaseFragment {

    private ViewPager mPager;

    private SlidingTabLayout mSlidingTabLayout;
    private View view;
    private Bundle mBundle;
    /**
     * Stays empty when there are no arguments; getString sets it to null when the bundle exists
     * but has no such key.
     */
    private String mServerType = "";
    private Bundle bundle;

    FragmentItemInfo[] mFragmentInfo;

    ImageView back;

    MainFragmentNavigationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBundle = getArguments();
        if (mBundle != null) {
            mServerType = mBundle.getString("SERVER_TYPE");
        }

        new MainFragmentManager();

        view = inflater.inflate(R.layout.search_layout_fav, container, false);

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.common_main_sliding_tabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        back = (ImageView) view.findViewById(R.id.back);
        // The length of this array decides the page count, here two.
        mFragmentInfo = new FragmentItemInfo[2];
        for (int i = 0; i < mFragmentInfo.length; i++) {
            // Both entries are the same, so the two pages differ only by their position.
            mFragmentInfo[i] = getFragmentInfo(mServerType, AddMoreFragment.class.getName(), "", null, null);
        }

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });

        // The array must be filled before this point because the inner adapter reads it for its
        // count, titles and pages.
        adapter = new MainFragmentNavigationAdapter(getChildFragmentManager(), mServerType);
        mPager.setAdapter(adapter);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
        // Every tab uses the same color; if the activity is gone and the resource lookup throws, a
        // fixed opaque color is used instead.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                try {
                    return getActivity().getResources().getColor(R.color.default_red_color);
                } catch (Exception e) {
                }
                return Color.argb(255, 253, 120, 119);
            }
        });
        mPager.setCurrentItem(0);
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        mPager.bringToFront();
        // Calling bringToFront on the tab strip after the pager leaves the strip drawn above the
        // pager when both share a parent.
        mSlidingTabLayout.bringToFront();
        return view;
    }

    private FragmentItemInfo getFragmentInfo(String type, String clazzName, String pagerTitle, String categoryType, String categoryId) {
        FragmentItemInfo info = new FragmentItemInfo();
        info.serverType = type;
        info.clsName = clazzName;
        info.pagerTitle = pagerTitle;
        info.reqType = categoryType;
        info.categoryId = categoryId;
        return info;
    }

    /**
     * An inner class, so it reads the enclosing fragment's info array directly and does not keep
     * its own copy.
     */
    public class MainFragmentNavigationAdapter extends
            CacheFragmentStatePagerAdapter {

        public MainFragmentNavigationAdapter(FragmentManager fm, String serverType) {
            super(fm, serverType);
        }

        @Override
        protected Fragment createItem(int position) {
            FragmentItemInfo mFragmentItem = mFragmentInfo[position];
            // Each page gets a new argument bundle holding TYPE 2 and that entry's server type.
            Bundle mShopBundle = new Bundle();
            mShopBundle.putInt("TYPE", 2);
            mShopBundle.putString("SERVER_TYPE", mFragmentInfo[position].serverType);
            AddMoreFragment fragment = new AddMoreFragment();
            fragment.setArguments(mShopBundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Reports no pages until the array exists.
            if (mFragmentInfo == null)
                return 0;
            return mFragmentInfo.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every title was set to an empty string, so the tabs show no text.
            return mFragmentInfo[position].pagerTitle;
        }
    }

}
