/*
 * Pager adapter that reports a single page. Its fragment is a ThemeBannerListFragment given the
 * server type, group index and collection type captured in the constructor.
 */
package com.telredex.app.pts.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telredex.app.pts.main.fragment.ThemeBannerListFragment;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;

/**
 * Pages of ThemeSearchFragment: the themes of one collection group (group index, server type and
 * collection type from the search arguments), one page.
 */
public class ThemeSearchNavigationAdapter extends CacheFragmentStatePagerAdapter {

	private final String mServerType;
	private final String mCollectionType;
	private final String mGroupIdx;

	public ThemeSearchNavigationAdapter(FragmentManager fm, String serverType, String collectionType, int columns, String groupIdx,
										int clickType, IScollChangeListener listener) {
		// The server type also goes to the caching base class, together with the fragment manager.
		super(fm, serverType);
		mServerType = serverType;
		mCollectionType = collectionType;
		mGroupIdx = groupIdx;
	}

	@Override
	protected Fragment createItem(int position) {
		// The position is not consulted, since every call builds the same kind of fragment from
		// the same three values.
		ThemeBannerListFragment fragment = new ThemeBannerListFragment();
		fragment.setServerType(mServerType);
		fragment.setGroupIdex(mGroupIdx);
		fragment.setBannerType(mCollectionType);
		return fragment;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
