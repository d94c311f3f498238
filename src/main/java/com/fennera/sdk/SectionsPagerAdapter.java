/*
 * Supplies the popup's ViewPager pages. The page count comes from the static
 * PopupActivity.mPageTotal. Each page is a new DummySectionFragment that gets its position and the
 * activity's popup mode through its arguments bundle.
 */
package com.fennera.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ad;
import android.support.v4.app.ap;

/**
 * A FragmentPagerAdapter that returns a fragment corresponding to one
 * of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends ap {

	final PopupActivity activity;
	public SectionsPagerAdapter(PopupActivity context, ad fm) {
		super(fm);
		this.activity = context;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new DummySectionFragment();
		Bundle args = new Bundle();
		args.putInt(DummySectionFragment.KEY_INDEX, position);
		args.putInt(DummySectionFragment.KEY_POPUP_TYPE, activity.mCurrentPopupMode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// This static field is read on every call, so it must be set before the adapter is
		// attached. PopupActivity builds a fresh adapter after changing it.
		return PopupActivity.mPageTotal;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages carry no titles.
		return null;
	}
}
