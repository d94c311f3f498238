/*
 * Shows a two-column grid of theme items for either one theme tag or one maker, chosen by the TYPE
 * extra (0 selects the tag, 1 the maker). onCreate reads the extras, sets the title, configures
 * the grid and starts one loader whose id selects the request. onCreateLoader turns that id and
 * bundle into a CommonLoader, and onLoadFinished builds the adapter from the returned ThemeItem
 * array. Tapping an item opens a detail screen chosen by the item's serverType, and a like tap
 * starts a further loader with id 905 or 906.
 */
package com.telredex.app.pts.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.ThemeRecyclerAdapter_new;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemeTag;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity implements ObservableScrollViewCallbacks, LoaderManager.LoaderCallbacks<Object> {

	private Intent 				mIntent;

	private TitleBar mTitleBar;
	private ThemeItem[] mThemeItems;
	private ObsRecyclerView mRecyclerView;
	/**
	 * Read from the TYPE extra; 0 loads by theme tag, and any other value makes onCreate start the
	 * maker-list loader.
	 */
	private                 int    mType;
	private                 String mServerType;
	private                 int    ptsUserIdx;
	private                 int    makerId;
	private                 String makerName;
	private ThemeTag mThemeTag;

	private Bundle mBundle;

	private final int resource = R.layout.activity_tag_layout;
	private final int resource_global = R.layout.activity_tag_layout_global;

	private Intent intent;

	private View mHeaderView   = null;
	/**
	 * Column count of the grid; the span lookup gives position 0 all of these columns, so that
	 * position fills a row by itself.
	 */
	private int    mThemeColumns = 2;
	private       View            view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(resource);

		mIntent = getIntent();
		if (mIntent != null) {
			// Bundle.getInt returns 0 when TYPE is absent, so a missing extra is handled as the
			// tag case.
			mType = mIntent.getExtras().getInt("TYPE");

			mTitleBar = new TitleBar(this);
			mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
				@Override
				public void onLeftAction() {
					onBackPressed();
				}
				@Override
				public void onRightAction() {
				}
			});

			FrameLayout title_layout = (FrameLayout) findViewById(R.id.title_layout);
			title_layout.addView(mTitleBar);

			if (mType == 0) {
				mServerType = mIntent.getExtras().getString("SERVER_TYPE");
				// THEME_TAG has to be present here, since its tag_name becomes the title and the
				// whole object is later sent to the 1402 loader.
				mThemeTag = (ThemeTag) mIntent.getExtras().getSerializable("THEME_TAG");
				mTitleBar.setTitleName(mThemeTag.tag_name);

			} else if (mType == 1) {
				mServerType = mIntent.getExtras().getString("SERVER_TYPE");
				// -1 is the fallback when these ids are missing, and that value is passed to the
				// 710 loader unchanged.
				ptsUserIdx = mIntent.getExtras().getInt("PTS_USER_IDX", -1);
				makerId = mIntent.getExtras().getInt("MAKER_ID", -1);
				makerName = mIntent.getExtras().getString("MAKER_NAME");
				mTitleBar.setTitleName(makerName);
			}
		}

		MainFragmentManager main_frag = new MainFragmentManager();
		GridLayoutManager manager = new GridLayoutManager(this, mThemeColumns);
		// With 2 columns, position 0 takes both spans and fills the first row alone; positions 1
		// and 2 then share the next row, 3 and 4 the one after.
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return position == 0  ? mThemeColumns : 1;
			}
		});

		mRecyclerView = (ObsRecyclerView) findViewById(R.id.grid);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setScrollViewCallbacks(this);
		// 카테고리별 컨텐츠 가져오기
		if(mType == 0){
			// Loader ids pick the request: 1402 loads tag contents and 710 loads the maker list.
			// onCreateLoader and onLoadFinished switch on the same numbers, so the three places
			// must stay in step.
			onThemeTagLoader(1402, mThemeTag, mServerType);
		}else {
			onMakerListLoader(710, mServerType, ptsUserIdx, makerId);
		}



		LayoutInflater inflater = LayoutInflater.from(this);
		// The header is inflated with no parent and is used only when onLoadFinished builds an
		// adapter. Its dummy view is hidden and the ad layout inside it is made visible.
		mHeaderView = inflater.inflate(R.layout.header_recycler, null);
		mHeaderView.findViewById(R.id.dummy_view).setVisibility(View.GONE);

		RelativeLayout adLayout = (RelativeLayout) mHeaderView.findViewById(R.id.layout_admob_native_express);
		adLayout.setVisibility(View.VISIBLE);

		// The bottom ad container id comes from com.cocos.lib.R rather than the app's own R class;
		// showBottomAd is inherited from BaseActivity.
		FrameLayout adContainer = (FrameLayout)findViewById(com.cocos.lib.R.id.ad_container);
		showBottomAd(adContainer);

		onCreateAnimation();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackPressedAnimation();
	}

	// get theme tag
	public void onThemeTagLoader(int loaderId, ThemeTag themeTag, String serverType) {
		// The keys THEME_TAG and SERVER_TYPE are the ones onCreateLoader reads back for id 1402.
		final Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_TAG", themeTag);
		bundle.putString("SERVER_TYPE", serverType);

		// initLoader reuses a loader already registered under the same id and ignores the new
		// bundle, which is why onLoadFinished destroys each finished loader.
		getSupportLoaderManager().initLoader(loaderId, bundle, this);
	}

	// get Maker Theme List
	public void onMakerListLoader(int loaderId, String serverType, int ptsUserIdx, int makerId) {
		final Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putInt("PTS_USER_IDX", ptsUserIdx);
		bundle.putInt("MAKER_ID", makerId);

		getSupportLoaderManager().initLoader(loaderId, bundle, this);
	}

	// like , unlike
	public void onJJIMRequestLoader(int loaderId, ThemeItem themeItem, String serverType, String uservalue) {
		// Called with 906 when the item's like_ck is set and with 905 otherwise; uservalue is the
		// account id from AccountManager.
		final Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_ITEM", themeItem);
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("USER_IDX", uservalue);

		getSupportLoaderManager().initLoader(loaderId, bundle, this);
	}
	// get theme categorys contens loader
	@Override
	public Loader<Object> onCreateLoader(int adapterId, Bundle bundle) {
		CommonLoader commonLoader = null;
		if (adapterId == 1402) {
			commonLoader = new CommonLoader(this, bundle.getString("SERVER_TYPE"), adapterId, (ThemeTag) bundle.getSerializable("THEME_TAG"));
		} else if (adapterId == 710) {
			commonLoader = new CommonLoader(this, adapterId, bundle.getString("SERVER_TYPE"), bundle.getInt("PTS_USER_IDX"), bundle.getInt("MAKER_ID"));
		} else if (adapterId == 905) {
			commonLoader = new CommonLoader(this, 905, (ThemeItem) bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"), bundle.getString("USER_IDX") );
		} else if (adapterId == 906) {
			commonLoader = new CommonLoader(this, 906, (ThemeItem) bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"), bundle.getString("USER_IDX") );
		}
		return commonLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> themeLoader, Object contens) {
		// A null result returns early, before the loader is destroyed, and leaves the grid as it
		// was.
		if (contens == null) {
			return;
		}

		try {
			// The loader is removed from both the framework and the support loader managers, and
			// any exception is ignored. The next request with this id, such as a like on another
			// item, therefore gets a fresh loader with its own bundle.
			getLoaderManager().destroyLoader(themeLoader.getId());
			getSupportLoaderManager().destroyLoader(themeLoader.getId());
		} catch (Exception e) {
		}
		// Results for 905 and 906 match no case, so once their loader is destroyed nothing more is
		// done with them.
		switch (themeLoader.getId()){
			case 1402:
				// 리스트에 들어갈 데이터로 변환하는 과정
				mThemeItems = (ThemeItem[])contens;
				List<Object> posts = new ArrayList<>();
				List<Integer> mImgUrlListHeight = new ArrayList<Integer>();
				for(Object post: mThemeItems)
					posts.add(post);

				// The adapter receives the array, the same items again as a List<Object>, and the
				// shared header view; -1 is passed as given.
				ThemeRecyclerAdapter_new adapter_new = new ThemeRecyclerAdapter_new(this, mThemeItems, posts, mHeaderView, -1);
				adapter_new.setISendThemeListener(new ISendThemeListener() {
					@Override
					public void onSendTheme(ThemeItem[] themeItems, ThemeItem themeItem, int position) {
						// Dispatch on the item's own serverType. bg, bg_maker, ktp, fb_cover and
						// ktp_bg open the wallpaper detail with the item and its type. pack sends
						// only the id under themeId. gif_wallpaper and diy_case send the item
						// alone. Any other type opens the common detail screen with the item and
						// its type.
						String serverType = themeItem.serverType;
						if(serverType.equals("bg") || serverType.equals("bg_maker") || serverType.equals("ktp") || serverType.equals("fb_cover") || "ktp_bg".equals(serverType)){
							intent = new Intent(TagActivity.this, WallPaperDetailActivity_new.class);
							intent.putExtra("THEME_ITEM", themeItem);
							intent.putExtra("SERVER_TYPE", themeItem.serverType);

						}else if(serverType.equals("pack")){
							intent = new Intent(TagActivity.this, PackageDetailActivity.class);
							intent.putExtra("themeId", themeItem.id);

						}else if(serverType.equals("gif_wallpaper")){
							intent = new Intent(TagActivity.this, GIFDetailActivity.class);
							intent.putExtra("THEME_ITEM", themeItem);
						}else if(serverType.equals("diy_case")){
							intent = new Intent(TagActivity.this, PhoneCaseDetailActivity.class);
							intent.putExtra("THEME_ITEM", themeItem);

						}else{
							intent = new Intent(TagActivity.this, CommonDetailActivity_new.class);
							intent.putExtra("THEME_ITEM", themeItem);
							intent.putExtra("SERVER_TYPE", themeItem.serverType);
						}
						startActivity(intent);
					}

					@Override
					public void onLikeTheme(ThemeItem themeItem) {
						if (themeItem.like_ck) {
							// The request carries the activity's mServerType from the launching
							// intent, not the item's serverType.
							onJJIMRequestLoader(906, themeItem, mServerType, AccountManager.getUserId(TagActivity.this));
						} else {
							onJJIMRequestLoader(905, themeItem, mServerType, AccountManager.getUserId(TagActivity.this));
						}
					}
				});
				///// 서버에서 넘어온 데이터를 가지고 리스트를 뿌려주는 곳
				mRecyclerView.setAdapter(adapter_new);
				break;
			case 710:
				// 리스트에 들어갈 데이터로 변환하는 과정
				mThemeItems = (ThemeItem[])contens;
				List<Object> posts_m = new ArrayList<>();
				for(Object post: mThemeItems)
					posts_m.add(post);

				ThemeRecyclerAdapter_new adapter_m = new ThemeRecyclerAdapter_new(this, mThemeItems, posts_m, mHeaderView, -1);
				adapter_m.setISendThemeListener(new ISendThemeListener() {
					@Override
					public void onSendTheme(ThemeItem[] themeItems, ThemeItem themeItem, int position) {
						String serverType = themeItem.serverType;
						if(serverType.equals("bg") || serverType.equals("bg_maker") || serverType.equals("ktp") || serverType.equals("fb_cover") || serverType.equals("ktp_bg")){
							intent = new Intent(TagActivity.this, WallPaperDetailActivity_new.class);
							intent.putExtra("THEME_ITEM", themeItem);
							intent.putExtra("SERVER_TYPE", themeItem.serverType);

						}else if(serverType.equals("pack")){
							intent = new Intent(TagActivity.this, PackageDetailActivity.class);
							intent.putExtra("themeId", themeItem.id);

						}else if(serverType.equals("gif_wallpaper")){
							intent = new Intent(TagActivity.this, GIFDetailActivity.class);
							intent.putExtra("THEME_ITEM", themeItem);
						}else if(serverType.equals("diy_case")){
							intent = new Intent(TagActivity.this, PhoneCaseDetailActivity.class);
							intent.putExtra("THEME_ITEM", themeItem);

						}else{
							intent = new Intent(TagActivity.this, CommonDetailActivity_new.class);
							intent.putExtra("THEME_ITEM", themeItem);
							intent.putExtra("SERVER_TYPE", themeItem.serverType);
						}
						startActivity(intent);
					}
					@Override
					public void onLikeTheme(ThemeItem themeItem) {
						if (themeItem.like_ck) {
							onJJIMRequestLoader(906, themeItem, mServerType, AccountManager.getUserId(TagActivity.this));
						} else {
							onJJIMRequestLoader(905, themeItem, mServerType, AccountManager.getUserId(TagActivity.this));
						}
					}
				});

				///// 서버에서 넘어온 데이터를 가지고 리스트를 뿌려주는 곳
				mRecyclerView.setAdapter(adapter_m);
				break;

		}
	}

	@Override
	public void onLoaderReset(Loader<Object> themeLoader) {
	}

	/**
	 * The ObservableScrollViewCallbacks methods from here down are required by the interface and
	 * left empty, so scrolling triggers no behaviour in this activity.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	@Override
	public void onDiffYFromTopPosition(float diffY) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

	}

	@Override
	public void adjustScroll(int scrollY) {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int preScrollY) {

	}

	@Override
	public void onActionDown(int scrollY) {

	}

}
