/*
 * Builds the five page views up front, keeps them in mPages and serves them to a ViewPager from
 * that list, with SlidingTabLayout drawing one tab per page from each view's tag. The order of
 * mPages is the page index, so both the voucher page's jump to 0 and the "tabPosition" extra
 * depend on it. All pages stay attached because the offscreen limit covers the whole list.
 */
package com.telredex.app.iad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.iad.adapter.AdsListAdapter;
import com.telredex.app.iad.adapter.HistoryListAdapter;
import com.telredex.app.iad.view.FreeChargeArrayLayout;
import com.telredex.app.iad.view.FreeChargeLayout;
import com.telredex.app.iad.view.RankingLayout;
import com.telredex.app.iad.view.VoucherChargeLayout;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 젤리 충전소: the free-charge cards, the ad list, the membership vouchers, the ranking and the point
 * history, one page each; a page's tag is its tab title. The "tabPosition" extra (a String) picks
 * the page shown first.
 */
public class IadMainActivity extends BaseActivity {

	/**
	 * Filled once in onCreate before the adapter is set; the adapter only reads it by index.
	 */
	private final List<View> mPages = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iad_main);

		// Index 0: the no-jelly button on the voucher page jumps back here.
		mPages.add(new FreeChargeArrayLayout(this));

		FreeChargeLayout adList = new FreeChargeLayout(this);
		AdsListAdapter adsListAdapter = new AdsListAdapter(this);
		adsListAdapter.setOnDataRefreshCompletedListener(new AdsListAdapter.OnListDataRefreshCompletedListener() {
			@Override
			public void dataRefreshCompleted(AdsListAdapter adapter) {
			}
		});
		adList.setAdapter(adsListAdapter);
		// The list loads right after the adapter is attached; the refresh callback above does
		// nothing.
		adsListAdapter.initAdsList();
		mPages.add(adList);

		VoucherChargeLayout voucher = new VoucherChargeLayout(this);
		// the no-jelly popup's charge button leads to the free-charge page
		voucher.setOnNojellyClickListener(new VoucherChargeLayout.OnNojellyClickListener() {
			@Override
			public void onclick() {
				((ViewPager) findViewById(R.id.iad_pager)).setCurrentItem(0);
			}
		});
		mPages.add(voucher);
		mPages.add(new RankingLayout(this));

		ExpandableListView history = new ExpandableListView(this);
		// getPageTitle shows this tag as the tab text; String.valueOf turns a missing tag into the
		// text "null".
		history.setTag(getString(R.string.iad_point_history));
		HistoryListAdapter historyListAdapter = new HistoryListAdapter(this);
		history.setAdapter(historyListAdapter);
		historyListAdapter.initHistoryList();
		mPages.add(history);

		ViewPager pager = findViewById(R.id.iad_pager);
		// With the limit at the page count, the pager keeps every page, so each view holds its
		// state while the user swipes.
		pager.setOffscreenPageLimit(mPages.size());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
				return view == object;
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position) {
				// Each page view is its own key object, so isViewFromObject compares by identity.
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
				// Only detaches; the view stays in mPages and is added again when its page is
				// needed.
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return String.valueOf(mPages.get(position).getTag());
			}
		});
		SlidingTabLayout tabs = findViewById(R.id.iad_tabs);
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(pager);

		// tabPosition comes as a String ("1", "3").
		String tabPosition = getIntent().getStringExtra("tabPosition");
		if (tabPosition != null) {
			try {
				// Index 3 opens the ranking page; ViewPager clamps an out-of-range index to the
				// first or last page.
				pager.setCurrentItem(Integer.parseInt(tabPosition));
			} catch (NumberFormatException e) {
				// Text that is not a number leaves the first page showing.
				e.printStackTrace();
			}
		}
	}
}
