/*
 * Hosts two pages, an event list and a game list, in a ViewPager tied to a sliding tab strip whose
 * selection indicator uses the red colour. onCreateView wires the pager, its adapter and the tabs,
 * and then calls checkFirstRun, which needs the tabs already built because it anchors a tooltip to
 * the second tab. A flag in shared preferences lets that tooltip appear only on the first run.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class Play_fragment extends BaseFragment {
    private Bundle mBundle;
    private Context mContext;
    private ViewPager mPager;
    private PalyZone_PagerAdapter adapter;
    private SlidingTabLayout_new mSlidingTabLayout;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.play_fragment, container, false);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new PalyZone_PagerAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);

        mSlidingTabLayout = (SlidingTabLayout_new) view.findViewById(R.id.common_main_sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);

        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // If the resource lookup throws, an opaque colour with RGB 253, 120, 119 is
                // returned instead, so the indicator still gets a colour.
                try {
                    return mContext.getResources().getColor(R.color.default_red_color);
                } catch (Exception e) {
                    return Color.argb(255, 253, 120, 119);
                }
            }
        });

        // The tabs are raised after the pager so they end up drawn above it.
        mPager.bringToFront();
        mSlidingTabLayout.bringToFront();

        checkFirstRun();
        return view;
    }

    public void checkFirstRun() {
        final SharedPreferences prefs = getActivity().getSharedPreferences("Pref", Context.MODE_PRIVATE);

        // A missing key reads as true, so a fresh install shows the tooltip.
        boolean isFirst = prefs.getBoolean("isCocos", true);
        if (isFirst) {
            // The first child of the tab layout is taken as the strip that holds the tab views;
            // its child 1 is the second tab, the tooltip's anchor.
            ViewGroup slidingTabStrip = (ViewGroup) mSlidingTabLayout.getChildAt(0);
            new SimpleTooltip.Builder(getActivity())
                    .anchorView(slidingTabStrip.getChildAt(1))
                    .text(getString(R.string.cocos_toast))
                    .gravity(Gravity.BOTTOM)
                    .animated(true)
                    .transparentOverlay(true)
                    .build()
                    .show();
            // The flag is stored right after showing, so later runs skip the tooltip; apply writes
            // it asynchronously.
            prefs.edit().putBoolean("isCocos", false).apply();
        }
    }

    public class PalyZone_PagerAdapter extends FragmentPagerAdapter {

        public PalyZone_PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow getItem's order; positions other than 0 and 1 get an empty title.
            if (position == 0) {
                return getString(R.string.event);
            } else if (position == 1) {
                return getString(R.string.game_jone);
            } else
                return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the event list and any other position the game list; the pager only
            // asks for positions below getCount, which is 2.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new EventList_fragment();
            } else {
                fragment = new GameList_fragment();
            }
            return fragment;
        }
    }

}
