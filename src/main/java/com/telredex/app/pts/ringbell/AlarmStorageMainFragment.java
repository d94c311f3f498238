/*
 * Builds a tabbed screen from three parts: a title bar whose left button goes back, a ViewPager
 * whose pages and titles come from MainFragmentManager's alarm-storage list, and a
 * SlidingTabLayout bound to that pager. Nothing is loaded here; each tab's fragment does its own
 * loading.
 */
package com.telredex.app.pts.ringbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.MainFragmentNavigationAdapter;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.main.widget.SlidingTabLayout;

/**
 * The sound box of the collections menu ("ringtone making"): the tabs of
 * MainFragmentManager.getAlarmStorageFragmentInfo, the phone's sounds (RingBellMake) and the
 * alarm sounds saved from PTS (AlramStorage).
 */
public class AlarmStorageMainFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ringbell_tabs, container, false);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(getString(R.string.ring_storage));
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
		// The child fragment manager ties the pages to this fragment's lifetime. The scroll
		// listener does nothing, and the last two adapter arguments are null.
		pager.setAdapter(new MainFragmentNavigationAdapter(getChildFragmentManager(),
				new MainFragmentManager().getAlarmStorageFragmentInfo(getActivity()), "sorimoa", new IScollChangeListener() {
			@Override
			public void onScrollChanged(int scrollY, View scrollView) {
			}
		}, null, null));
		SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.ring_tabs);
		tabs.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
		tabs.setDistributeEvenly(true);
		// The adapter is set before the tabs are bound, so they have pages to show.
		// setDistributeEvenly asks the tab strip to give every tab the same width.
		tabs.setViewPager(pager);
		return view;
	}
}
