/*
 * Shows the user's purchased themes in an expandable list under a title bar. The fragment
 * registers itself as the adapter's thumbnail listener. Each thumbnail tap opens a detail activity
 * chosen by the tapped theme's own serverType.
 */
package com.telredex.app.pts.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.adapter.PaidThemeListAdapter;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.packet.pts.ThemeItem;

public class PaidThemeList extends BaseFragment implements IThumbItemClickListener {
	private View mThisView = null;
	private ExpandableListView mListView;
	private TitleBar mTitleBar;
	private FrameLayout mTitleBarLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mThisView is set first because initTitle and init both find their views in it.
		mThisView = inflater.inflate(R.layout.view_paid_theme_list, null);
		mListView = (ExpandableListView)mThisView.findViewById(R.id.expandListView);
		initTitle();
		init();
		return mThisView;
		
	}
	/**
	 * Left title action goes back through the activity; right action is a no-op.
	 */
	private void initTitle() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleName(getString(R.string.buy_kongal_theme));
		mTitleBar.showLine();
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
			
			@Override
			public void onRightAction() {
			}
		});
		
		mTitleBarLayout = (FrameLayout) mThisView.findViewById(R.id.title_layout);
		mTitleBarLayout.addView(mTitleBar);
	}
	
	private void init() {
		PaidThemeListAdapter adapter = new PaidThemeListAdapter(getActivity());
		// The adapter reports thumbnail taps back to onThumbClicked on this fragment.
		adapter.setOnThemeItemClickListener(this);
		mListView.setAdapter(adapter);
	}
	
	
	
	@Override
	public void onThumbClicked(ThemeItem theme, String serverType, int thumbPos, ThemeItem[] themeList) {
		Intent intent ;
		if(theme.serverType.equals("bg") || theme.serverType.equals("ktp") || theme.serverType.equals("fb_cover") || "bg_maker".equals(theme.serverType) || "ktp_bg".equals(theme.serverType)) {
			intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
			intent.putExtra("THEME_ITEM", theme);
			intent.putExtra("SERVER_TYPE", theme.serverType);
		} else if(theme.serverType.equals("pack")) {
			intent = new Intent(getActivity(), PackageDetailActivity.class);
			intent.putExtra("themeId", theme.id);
		} else if(theme.serverType.equals("gif_wallpaper")) {
			intent = new Intent(getActivity(), GIFDetailActivity.class);
			intent.putExtra("THEME_ITEM", theme);
			
		} else {
			intent = new Intent(getActivity(), CommonDetailActivity_new.class);
			intent.putExtra("THEME_ITEM", theme);
		}
		getActivity().startActivity(intent);
	}
	@Override
	public void onMoveInnerFragment(String fragmentTag) {
	}
}
