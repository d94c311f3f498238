/*
 * Search results screen: onCreate reads the server type, keyword, column count, collection type,
 * click type and group index from the fragment arguments. onCreateView then shows the keyword as
 * the title and gives these values to a ThemeSearchNavigationAdapter that backs the ViewPager. The
 * back button uses the activity's back handling, and getCurrentPagerAdapter returns the page
 * fragment now on screen.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.ThemeSearchNavigationAdapter;
import com.telredex.app.pts.main.interfaces.IScollChangeListener;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.packet.pts.ThemeItem;

public class ThemeSearchFragment extends BaseFragment {

	private View  mThisView;

	private ViewPager mViewPager;
	private ThemeSearchNavigationAdapter mPagerAdapter;

	private String mServerType;
	private String mKeyword;

	private String mCollectionType;
	private int mCollectionClickType;


	private TextView title;
	private ImageView back_btn;

	private int mTabHeight;
	private int mBannerHeight;
	private int mColums = 2;

	/**
	 * Returns null until onCreateView has built the pager and adapter; after that, the child
	 * fragment at the current page index.
	 */
	public Fragment getCurrentPagerAdapter() {
		if(mPagerAdapter != null && mViewPager != null) {
			return mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
		} else {
			return null;
		}
	}
	private String mGroupIdex = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		if(args != null) {
			mServerType = args.getString("SERVER_TYPE");
			mKeyword = args.getString("KEYWORD");
			// getInt returns 0 when COLUMN is missing, so any arguments bundle without it replaces
			// the default of 2 with 0.
			mColums = args.getInt("COLUMN");
			mCollectionType = args.getString("COLLECTION_TYPE");
			mCollectionClickType = args.getInt("COLLECTION_CLICK_TYPE");
			mGroupIdex = args.getString("GROUP_IDEX");
		}

		Log.d("운영팀용", "pts://search?serverType="+mServerType+"&collectionType="+mCollectionType+"&keyword="+mKeyword+"&column="+mColums+"&click_type="+mCollectionClickType
				+"&group_idex="+ mGroupIdex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mThisView = inflater.inflate(R.layout.fragment_theme_search, container, false);

		mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		// Keeps a 650:1080 ratio to the device width with integer division, for example 1080 px
		// gives 650 and 720 px gives 433.
		mBannerHeight = DisplayHelper.getDeviceWidth(getContext()) * 650 / 1080;

		setInitLayoutView();
		setActionLayoutView();
		return mThisView;
	}

	@Override
	public ThemeItem getThemeItem(ThemeItem themeItem) {
		return super.getThemeItem(themeItem);
	}

	private void setInitLayoutView() {
		mViewPager = (ViewPager) mThisView.findViewById(R.id.pager);
		back_btn = (ImageView)mThisView.findViewById(R.id.back_btn);
		// The title id comes from the SDK's R class, not the app's R.
		title = (TextView)mThisView.findViewById(com.fennera.sdk.R.id.title);
		
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		
		title.setText(mKeyword);
	}

	private void setActionLayoutView() {
		// The scroll listener given to the adapter does nothing with scroll changes.
		mPagerAdapter = new ThemeSearchNavigationAdapter(getChildFragmentManager(), mServerType, mCollectionType, mColums, mGroupIdex, mCollectionClickType, new IScollChangeListener() {

			@Override
			public void onScrollChanged(int scrollY, View view) {

			}
		});
		mViewPager.setAdapter(mPagerAdapter);
		
	}
}
