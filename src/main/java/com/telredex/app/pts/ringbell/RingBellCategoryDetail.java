/*
 * Shows one category as three tabs over a ViewPager. Each page is a new RingBellRecent that
 * carries the same category item and a request id chosen by its position. The category comes from
 * the fragment arguments and may be absent; then the title is empty and every page receives a null
 * category.
 */
package com.telredex.app.pts.ringbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.packet.pts.CategoryItem;

/**
 * The alarm sounds of one shop category (arg "categoryItem"): tabs newest, popular today and
 * popular overall, each a RingBellRecent page of that category (RingBellLoader 13, 14, 15).
 */
public class RingBellCategoryDetail extends BaseFragment {
	/**
	 * REQUESTS and TITLES are parallel arrays, so index 1 pairs the daily-popular request with its
	 * tab title. The page count comes from REQUESTS, so TITLES must be at least as long or
	 * getPageTitle reads past its end.
	 */
	private static final int[] REQUESTS = {RingBellLoader.REQ_ALARM_CATEGORY_RECENT, RingBellLoader.REQ_ALARM_CATEGORY_POP,
			RingBellLoader.REQ_ALARM_CATEGORY_TOTAL};
	private static final int[] TITLES = {R.string.ring_tab_recent, R.string.ring_tab_pop_daily, R.string.ring_tab_pop};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ringbell_tabs, container, false);
		final CategoryItem item = getArguments() == null ? null : (CategoryItem) getArguments().getSerializable("categoryItem");
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(item == null ? null : item.name);
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) view.findViewById(R.id.title_layout)).addView(titleBar);
		ViewPager pager = (ViewPager) view.findViewById(R.id.ring_pager);
		// With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
		// state; the other pages stay started.
		pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				RingBellRecent page = new RingBellRecent();
				Bundle args = new Bundle();
				args.putSerializable("CATEGORY_ITEM", item);
				page.setArguments(args);
				// The request id travels as a string; position 2, for example, gives
				// String.valueOf(REQ_ALARM_CATEGORY_TOTAL). getItem builds a fresh page each time
				// the adapter needs one.
				page.setRequest(String.valueOf(REQUESTS[position]));
				return page;
			}

			@Override
			public int getCount() {
				return REQUESTS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(TITLES[position]);
			}
		});
		SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.ring_tabs);
		tabs.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(pager);
		return view;
	}
}
