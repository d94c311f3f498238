/*
 * Hosts a tabbed ViewPager of theme lists whose tab set depends on the "picture_type" argument:
 * three background tabs for FROM_BASE_WALLPAPER, or new and hot tabs for FROM_PHONETHEMESHOP and
 * FROM_FONT. Each tab's list is fetched through a WallPaperMakerLoader whose id names the list.
 * The first tab loads when the view is built and the others load on page selection. onLoadFinished
 * fills the matching layout and registers this fragment as its item listener. A picked "bg" item
 * opens WallPaperMakerMake for cropping, while a "bg_maker_font" item asks for confirmation, loads
 * theme details and shows a DownloadPopup that returns the item and file directory as the result.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.BaseFrameLayout;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.ViewPagerMoreAdapter;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.popup.DownloadPopup;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.ThemeItem;

import java.util.ArrayList;

/**
 * @desc 배경 메인 화면(베스트, 패턴, 심플 배경)
 */
public class WallPaperMakerView extends BaseFragment implements ViewPager.OnPageChangeListener,WallPaperMakerAdapter.GetTheme{
	/**
	 * These values serve as loader ids: onLoadFinished switches on them to pick the target tab,
	 * and onCreateLoader passes them to WallPaperMakerLoader.
	 */
	public final static int BEAUTY_BG = 200;
	public final static int SIMPLE_BG = 201;
	public final static int PATTURN_BG = 202;
	public final static int CATEGORY_RECENT = 203;
	public final static int CATEGORY_POP = 204;
	public final static int FONT_RECENT = 205;
	public final static int FONT_POP = 206;
	public final static int FONT_DETAILE = 207;


	public final static int TYPE_REQ_THREE = 208;

	/**
	 * Accepted values of the "picture_type" argument, read in onCreateView and kept in mType for
	 * onPageSelected.
	 */
	public final static int FROM_BASE_WALLPAPER = 101;
	public final static int FROM_PHONETHEMESHOP = 102;
	public final static int FROM_FONT = 103;
	private final int resource = R.layout.view_wallpaper_maker_move_layout;
	/**
	 * Set once a tab's list has loaded, so requestLoader skips that tab on later page selections.
	 * The flags are shared across modes: in FROM_BASE_WALLPAPER isRecent marks the second tab,
	 * while in the other modes it marks the first.
	 */
	private boolean isBeauty = false;
	private boolean isRecent= false;
	private boolean isPop= false;

	private View view;
	private int mType;
	private ViewPagerMoreAdapter mViewpagerAdapter;
	private SlidingTabLayout pagerSlidingTabStrip;
	private ViewPager mViewPager;
	private ArrayList< BaseFrameLayout> mLayoutViews;
	private CategoryItem m_CategoryItem;

	/**
	 * Tab layouts. In the two-tab modes simpleColor and pattern hold the new and hot lists, and
	 * onLoadFinished reassigns them from mLayoutViews by position.
	 */
	private WallPaperMakerLayout beautyBG;
	private WallPaperMakerLayout simpleColor;
	private WallPaperMakerLayout pattern;

	private FontMakerLayout fontMakerRecent;
	private FontMakerLayout fontMakerPop;

	private WallPaperMakerAdapter.GetTheme m_GetTheme;

	private boolean mbEditFree = false;

	private FontDownload fontDownload;

	public static interface FontDownload{
		public void onGetFontTheme();

	}

	public void setFontTheme(FontDownload fontDownload){
		this.fontDownload = fontDownload;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are kept for onCreateView; without them no title or tabs are built and nothing
		// loads.
		mBundle = getArguments();

		mLayoutViews = new ArrayList< BaseFrameLayout>();

	}
	private Bundle mBundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(resource, container , false);

		mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
		pagerSlidingTabStrip = (SlidingTabLayout) view.findViewById(R.id.title_tabs);

		if(mBundle!=null){
			mType = mBundle.getInt("picture_type");
			mbEditFree = mBundle.getBoolean("edit_Free",false);

			init(mType);

		}

		return view;

	}

	/**
	 * Holds the most recently loaded list; each load result overwrites it.
	 */
	private ThemeItem m_ThemeItems[];

	public void init(int type){
		TitleBar titleBar = null;

		titleBar = new TitleBar(getActivity());
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

			@Override
			public void onRightAction() {
			};

			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
		});

		((FrameLayout)view.findViewById(R.id.title_layout)).addView(titleBar);

		// An unknown type adds no layouts and starts no load, though the title bar is still
		// attached.
		switch(type){

		case FROM_BASE_WALLPAPER:

			titleBar.setTitleName(getString(R.string.base_image));

			beautyBG = new WallPaperMakerLayout(getActivity());
			beautyBG.setTitle(getString(R.string.beauty_bg));

			simpleColor = new WallPaperMakerLayout(getActivity());
			simpleColor.setTitle(getString(R.string.simple_bg));

			pattern = new WallPaperMakerLayout(getActivity());
			pattern.setTitle(getString(R.string.pattern_bg));

			mLayoutViews.add(beautyBG);
			mLayoutViews.add(simpleColor);
			mLayoutViews.add(pattern);


			// Only the first tab is fetched here; the other tabs load when onPageSelected sees
			// them chosen.
			requestLoader(isBeauty, BEAUTY_BG, null);

			break;
		case FROM_PHONETHEMESHOP:
			m_CategoryItem = (CategoryItem) mBundle.getSerializable("categoryItem");

			titleBar.setTitleName(getString(R.string.bg_maker_category));

			simpleColor = new WallPaperMakerLayout(getActivity());
			simpleColor.setTitle(getString(R.string.new_theme));

			pattern = new WallPaperMakerLayout(getActivity());
			pattern.setTitle(getString(R.string.hot_theme));

			mLayoutViews.add(simpleColor);
			mLayoutViews.add(pattern);

			requestLoader(isRecent, CATEGORY_RECENT, null);

			break;
		case FROM_FONT:

			titleBar.setTitleName(getString(R.string.font_item));

			simpleColor = new WallPaperMakerLayout(getActivity());
			simpleColor.setTitle(getString(R.string.new_theme));

			pattern = new WallPaperMakerLayout(getActivity());
			pattern.setTitle(getString(R.string.hot_theme));

			mLayoutViews.add(simpleColor);
			mLayoutViews.add(pattern);

			requestLoader(isRecent, FONT_RECENT, null);

			break;
		}

		mViewpagerAdapter = new ViewPagerMoreAdapter(mLayoutViews);
		mViewPager.setAdapter(mViewpagerAdapter);
		// A limit of 3 keeps every page of the largest, three-tab set alive, so loaded lists are
		// not dropped when swiping.
		mViewPager.setOffscreenPageLimit(3);

		pagerSlidingTabStrip.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);

		pagerSlidingTabStrip.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));

		pagerSlidingTabStrip.setDistributeEvenly(true);
		pagerSlidingTabStrip.setViewPager(mViewPager);
		// Page changes reach onPageSelected through the tab strip's listener.
		pagerSlidingTabStrip.setOnPageChangeListener(this);
	}

	/**
	 * Skips the request once the tab has already loaded. Because onLoadFinished destroys each
	 * loader, initLoader with the same id then starts a fresh load instead of redelivering an old
	 * result.
	 */
	public void requestLoader(boolean isSuccess, int type, Bundle bundle){
		if(isSuccess)			return;

		getLoaderManager().initLoader(type, bundle, this);

	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {

		// Only the font detail request reads args, which must then carry a "ThemeItem". Every list
		// request uses m_CategoryItem, which is set only in FROM_PHONETHEMESHOP mode and is null
		// otherwise.
		if(id == FONT_DETAILE)
			return new WallPaperMakerLoader(getActivity(),id, (ThemeItem)args.getSerializable("ThemeItem"));	
		else
			return new WallPaperMakerLoader(getActivity(),id, m_CategoryItem);	
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object object) {
		try{
			// Destroyed before handling so the same id can be requested again; any failure is
			// ignored.
			getLoaderManager().destroyLoader(loader.getId());
		}catch(Exception e){

		}

		// Each list case casts the result to ThemeItem[] and binds it to a tab by position: 0 to 2
		// in the background mode, 0 to 1 in the others. Font tabs pass 1 as the second argument,
		// where the other tabs pass 0.
		switch(loader.getId()){
		case BEAUTY_BG:
			m_ThemeItems = (ThemeItem[])object;

			simpleColor = (WallPaperMakerLayout)mLayoutViews.get(0);
			simpleColor.setOnGetTheme(this);
			simpleColor.setBaseWallpaperView(m_ThemeItems ,0);
			isBeauty = true;
			break;
		case SIMPLE_BG:
			m_ThemeItems = (ThemeItem[])object;

			simpleColor = (WallPaperMakerLayout)mLayoutViews.get(1);
			simpleColor.setOnGetTheme(this);
			simpleColor.setBaseWallpaperView(m_ThemeItems ,0);
			isRecent = true;

			break;
		case PATTURN_BG:
			m_ThemeItems = (ThemeItem[])object;

			pattern = (WallPaperMakerLayout)mLayoutViews.get(2);
			pattern.setOnGetTheme(this);
			pattern.setBaseWallpaperView(m_ThemeItems, 0);
			isPop = true;
			break;
		case CATEGORY_RECENT:
			m_ThemeItems = (ThemeItem[])object;

			simpleColor = (WallPaperMakerLayout)mLayoutViews.get(0);
			simpleColor.setOnGetTheme(this);
			simpleColor.setBaseWallpaperView(m_ThemeItems, 0);
			isRecent = true;
			break;
		case CATEGORY_POP:
			m_ThemeItems = (ThemeItem[])object;

			pattern = (WallPaperMakerLayout)mLayoutViews.get(1);
			pattern.setOnGetTheme(this);
			pattern.setBaseWallpaperView(m_ThemeItems, 0);
			isPop = true;
			break;
		case FONT_RECENT:
			m_ThemeItems = (ThemeItem[])object;

			simpleColor = (WallPaperMakerLayout)mLayoutViews.get(0);
			simpleColor.setOnGetTheme(this);
			simpleColor.setBaseWallpaperView(m_ThemeItems, 1);
			isRecent = true;
			break;
		case FONT_POP:
			m_ThemeItems = (ThemeItem[])object;

			pattern = (WallPaperMakerLayout)mLayoutViews.get(1);
			pattern.setOnGetTheme(this);
			pattern.setBaseWallpaperView(m_ThemeItems, 1);
			isPop = true;
			break;

		case FONT_DETAILE:{

			final com.telredex.packet.pts.Result.ThemeDetailInfo res = (com.telredex.packet.pts.Result.ThemeDetailInfo)object;
			// The internal files directory is both the download target and the FilePath returned
			// to the caller.
			final String filePath = getActivity().getFilesDir().getPath();

			// A null result, or one without a themeItem, is silently ignored.
			if(res != null && res.themeItem != null){
				DownloadPopup downloadPopup = new DownloadPopup();

				downloadPopup.showPopup(getActivity(),
						0, res.themeItem, res.themeItem.serverType, filePath, false,false, false,
						false, getAdHeight(), new DownloadPopup.OnDownLoadPopupListener() {

					@Override
					public void onDownloadPopupEvent(int downloadType,String id) {

						//다운로드 횟수 추가
						try{
							// A failure to update the download count is ignored, so the result is
							// still returned.
							FileDownloader.updateDownloadCount(getActivity(), res.themeItem);
						}catch(Exception e){
							
						}
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("ThemeItem", res.themeItem);
						bundle.putString("FilePath", filePath);

						setResult(Activity.RESULT_OK, bundle);
					}

					@Override
					public void onRequestVip() {
					}
				});

			}
			
			
			break;
		}

		}
	}

	//폰트 다운로드를 물어보고 다운로드
	private void askDwonloadPopup(final Bundle b){
		// Asks for confirmation. Only the yes button starts the FONT_DETAILE loader with the
		// bundle built in onGetTheme; no just closes the dialog.
		final Dialog dlg = new Dialog(getActivity(), R.style.dialog); 
		dlg.setContentView(R.layout.popup_two_button_layout);

		((TextView)dlg.findViewById(R.id.popup_msg)).setText(R.string.ask_download_font);

		((TextView)dlg.findViewById(R.id.right_btn)).setText(android.R.string.yes);
		dlg.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();

				requestLoader(false, FONT_DETAILE, b);
			}
		});

		((TextView)dlg.findViewById(R.id.left_btn)).setText(android.R.string.no);
		dlg.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();

	}


	public void setOnGetTheme(WallPaperMakerAdapter.GetTheme getTheme){
		m_GetTheme = getTheme;
	}

	@Override
	public void onGetTheme(ThemeItem item) {
		// Called by the tab layouts when an item is picked; serverType values other than the two
		// checked here do nothing. edit_Free is forwarded so WallPaperMakerMake picks its edit
		// mode. The bundle has no "type" key, so that screen fetches theme details through its
		// loader.
		Bundle b = new Bundle();
		b.putSerializable("ThemeItem",item);
		b.putBoolean("edit_Free",mbEditFree);

		//폰트 미니배경 얻기
		if(item.serverType.equals("bg_maker_font")){

			askDwonloadPopup(b);



		}else if(item.serverType.equals("bg")){
			// Request code 502 matches the result code WallPaperMakerMake sets with its cropped
			// image path.
			startFragmentForResult(WallPaperMakerMake.class, b, 502);
		}


	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
	}

	/**
	 * Any message handled here triggers back navigation. Returning false lets the Handler's own
	 * handleMessage run afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			getActivity().onBackPressed();
			return false;
		}
	});

	@Override
	public void onPageSelected(int position) {
		// Maps the selected position to that mode's loader id. The flag passed along keeps an
		// already loaded tab from being fetched again, and positions beyond a mode's tab count are
		// ignored.
		if(mType == FROM_BASE_WALLPAPER){

			switch(position){
			case 0:
				requestLoader(isBeauty, BEAUTY_BG, null);
				break;
			case 1:
				requestLoader(isRecent, SIMPLE_BG, null);
				break;
			case 2:
				requestLoader(isPop, PATTURN_BG, null);
				break;
			}
		}else if(mType == FROM_PHONETHEMESHOP){

			switch(position){
			case 0:
				requestLoader(isRecent, CATEGORY_RECENT, null);
				break;
			case 1:
				requestLoader(isPop, CATEGORY_POP, null);
				break;
			}

		}else if(mType == FROM_FONT){

			switch(position){
			case 0:	
				requestLoader(isRecent, FONT_RECENT, null);
				break;
			case 1:
				requestLoader(isPop, FONT_POP, null);
				break;
			}

		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
