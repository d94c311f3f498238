/*
 * Shows the detail screen for one GIF wallpaper item. onCreate reads the ThemeItem and server type
 * from the intent and builds the views. It then starts loader 1202, whose Result.ThemeDetailInfo
 * fills the animated preview, maker profile, like and download counts, recommended items and tags.
 * Like taps run loader 905 (like) or 906 (unlike), and a "0" reply flips the like state in
 * resultInfo and redraws the count. Download hands the GIF to the live wallpaper screen. Share
 * builds a message on a worker thread and shows a share popup back on the UI thread.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.TagActivity;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.view.ThemeTagText;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.wallpapergif.AnimatedWallpaperService;
import com.telredex.app.pts.wallpapergif.GifFullScreenActivity;
import com.telredex.app.pts.wallpapergif.GifMovieView;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemeTag;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

/**
 * One activity serves as the scroll listener, click listener and loader callback for loaders 1202,
 * 905 and 906, which are told apart by loader id in onCreateLoader and onLoadFinished.
 */
@SuppressLint("InlinedApi")
public class GIFDetailActivity extends BaseActivity implements ObservableScrollViewCallbacks, OnClickListener, LoaderCallbacks<Object> {
	/**
	 * Item passed in under "THEME_ITEM". It goes into every loader bundle and the download-count
	 * update, and stays null if the intent has no such extra.
	 */
	private ThemeItem mThemeItems;
	/**
	 * Falls back to "gif_wallpaper" when no SERVER_TYPE extra is given. It feeds the analytics
	 * category, the manual URL, the tag screen and the loader bundles.
	 */
	private String mServerType;
	private TitleBar mTitlebar;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Scroll distance over which the title bar fades from transparent to opaque white in
	 * onScrollChanged.
	 */
	private int mParallaxImageHeight;
	private ObservableScrollView mScrollView;
	private ImageView mProfileImage, mJJIMButton, mSharedButton;
	private TextView mProfileId, mProfileContent, mProfileHomePage;
	private GifMovieView mGifMovieView;
	private CustomHorizontalScrollView mCustomHorizontalScrollView;
	private TextView themeLikeCount, downloadCount;
	private LinearLayout mTagLayout;
	private LinearLayout mNetworkLayout;
	private Button mNetworkBtn;
	private FrameLayout mBaseLayout, mTitleLayout;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private View mToolbarView;
	private Toolbar mToolbar;
	private Intent mIntent;
	/**
	 * Fade-in played on the content layout once the detail data arrives.
	 */
	private Animation in;
	/**
	 * Frame animation behind the loading image; started in loadingLayout and stopped after a
	 * successful detail load.
	 */
	private AnimationDrawable mAnimationDrawer;
	/**
	 * Null until loader 1202 succeeds. After that, like_ck and like_count are changed locally by
	 * each like or unlike reply.
	 */
	private Result.ThemeDetailInfo resultInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif_wallpaper_detail_layout);
		mIntent = getIntent();
		// SERVER_TYPE may be missing even with an intent present; recommended-item taps start this
		// activity with only THEME_ITEM, so the default below applies.
		if(mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			mThemeItems = (ThemeItem)mBundle.getSerializable("THEME_ITEM");
			mServerType = mIntent.getExtras().getString("SERVER_TYPE");
		}
		if(mServerType == null){
			mServerType = "gif_wallpaper";
		}
		// The title bar is built in code, placed in title_layout and hidden at the end of onCreate
		// until the user scrolls.
		mTitlebar = new TitleBar(this);
		mTitlebar.setTitleName(getString(R.string.gif_wallpaper));
		mTitlebar.hideLIne();
		mTitleLayout = (FrameLayout) findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitlebar);
		mToolbarView = findViewById(R.id.detail_main_toolbar);
		// Alpha 0 makes the toolbar start fully transparent over the primary color.
		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary)));
		mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

		mGifMovieView = (GifMovieView)findViewById(R.id.img_detail_image);
		// Opens the full-screen viewer with the same encoded URL that loader 1202 gives the
		// preview. Taps before the detail has loaded do nothing.
		mGifMovieView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(resultInfo != null){
						Intent intent = new Intent(getBaseContext(), GifFullScreenActivity.class);
						// Only the file name is URL-encoded. URLEncoder writes spaces as '+', so
						// they become "%20". For example, "dir/my gif.gif" gives "dir/" plus
						// "my%20gif.gif".
						intent.putExtra("url_image", FilenameUtils.getFullPath(resultInfo.themeItem.image1Url) + URLEncoder.encode(FilenameUtils.getName(resultInfo.themeItem.image1Url), "utf-8").replace("+","%20"));
						startActivity(intent);
					}
				} catch (Exception e) {
					// Failures such as an encoding error are only printed; no screen opens.
					e.printStackTrace();
				}
			}
		});

		mScrollView = (ObservableScrollView)findViewById(R.id.gif_detail_main_scroll);
		mScrollView.setScrollViewCallbacks(this);
		mProfileImage = (ImageView) findViewById(R.id.profile_photo_image);
		mProfileId = (TextView) findViewById(R.id.profile_id_text);
		mProfileContent = (TextView) findViewById(R.id.profile_content_text);
		mProfileHomePage = (TextView) findViewById(R.id.profile_homepage_text);
		// Marking the texts selected lets a marquee ellipsize, if the layout sets one, scroll
		// without focus.
		mProfileContent.setSelected(true);
		mProfileHomePage.setSelected(true);
		themeLikeCount = (TextView) findViewById(R.id.like_count_text);
		downloadCount = (TextView) findViewById(R.id.detail_download_count);
		mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
		mCustomHorizontalScrollView.setStopFling(true);
		findViewById(R.id.download_button).setOnClickListener(this);
		mBaseLayout = (FrameLayout) findViewById(R.id.gif_detail_base_layout);
		// Content stays hidden until loader 1202 returns data; the loading layout shows instead.
		mBaseLayout.setVisibility(View.GONE);

		mJJIMButton = (ImageView) findViewById(R.id.like_button);
		mJJIMButton.setOnClickListener(this);
		mSharedButton = (ImageView) findViewById(R.id.shared_button);
		mSharedButton.setOnClickListener(this);

		// The manual URL ends with manual_kind set to the server type, or "kt30" when the type is
		// "themebot", plus "KR". For example, "gif_wallpaper" gives manual_kind=gif_wallpaperKR.
		findViewById(R.id.manual_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder mStringBuilder = new StringBuilder();
				mStringBuilder.append("http://ads.example/pts_etc/manual.view?manual_kind");
				mStringBuilder.append("=");
				if(mServerType.equals("themebot")){
					mStringBuilder.append("kt30");
				}else{
					mStringBuilder.append(mServerType);
				}
				mStringBuilder.append("KR");
				BrowserUtil.openBrowser(GIFDetailActivity.this, mStringBuilder.toString());
			}
		});

		// networkError wires the retry button before loadingLayout starts the animation and the
		// first request, so the retry is ready if that request fails.
		networkError();
		loadingLayout();
		mTitleLayout.setVisibility(View.GONE);
		// The ad container id comes from another library's R class, not this app's.
		showBottomAd((FrameLayout)findViewById(com.cocos.lib.R.id.ad_container));
		onCreateAnimation();
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		onBackPressedAnimation();
	}
	/**
	 * The retry uses restartLoader so a fresh request runs even if a loader with id 1202 still
	 * exists. The progress dialog it shows is hidden in onLoadFinished.
	 */
	public void networkError(){
		mNetworkLayout = (LinearLayout) findViewById(R.id.network_error_layout);
		mNetworkBtn = (Button)findViewById(R.id.network_error_retry_button);
		mNetworkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				Bundle bundle = new Bundle();
				bundle.putSerializable("THEME_ITEM", mThemeItems);
				bundle.putString("SERVER_TYPE", mServerType);
				getSupportLoaderManager().restartLoader(1202, bundle, GIFDetailActivity.this);
			}
		});
	}
	/**
	 * The cast to AnimationDrawable needs loding_animation to be a frame animation. Ending with
	 * onRequestLoader makes this method also start the detail request.
	 */
	public void loadingLayout(){
		in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage = (ImageView)findViewById(R.id.loading_image);
		loadingImage.setBackgroundResource(R.drawable.loding_animation);
		mAnimationDrawer = (AnimationDrawable)loadingImage.getBackground();
		mAnimationDrawer.start();
		onRequestLoader();
	}
	/**
	 * A null profile leaves the profile views unchanged. An image URL of 5 characters or fewer
	 * counts as missing and shows the launcher icon.
	 */
	public void initProfile(MakerProfile mp){
		if(mp != null){
			if(mp.imageUrl != null && mp.imageUrl.length() > 5){
				ImageManager3.getInstance(this).displayImage(mp.imageUrl, mProfileImage);
			}else{
				mProfileImage.setImageResource(R.drawable.ic_launcher);
			}
			mProfileId.setText(mp.name);
			mProfileContent.setText(mp.introduce);
			mProfileHomePage.setText(mp.homepage);
			// Opens TagActivity with TYPE 1. MAKER_ID and PTS_USER_IDX are each added only when
			// non-null and at least 0. With makerId -1 and pts_user_idx 12, only PTS_USER_IDX=12
			// is sent; with both null, nothing opens.
			mProfileImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(resultInfo != null){
						if(resultInfo.themeItem.makerId != null || resultInfo.themeItem.pts_user_idx != null){
							Intent intent = new Intent(GIFDetailActivity.this, TagActivity.class);
							intent.putExtra("TYPE", 1);
							intent.putExtra("SERVER_TYPE", mServerType);
							if(resultInfo.themeItem.makerId != null && resultInfo.themeItem.makerId >= 0){
								intent.putExtra("MAKER_ID", resultInfo.themeItem.makerId);
							}
							if(resultInfo.themeItem.pts_user_idx != null && resultInfo.themeItem.pts_user_idx >= 0){
								intent.putExtra("PTS_USER_IDX", resultInfo.themeItem.pts_user_idx);
							}
							intent.putExtra("MAKER_NAME", mp.name);
							startActivity(intent);
						}
					}
				}
			});
		}
	}
	/**
	 * Reads the resultInfo field and also sets the like button's selected state from like_ck. The
	 * like and unlike replies call this after changing the count.
	 */
	public void initThemeLikeCount(){
		if(resultInfo != null){
			String tempData;
			if(resultInfo.like_count != null){
				// like_count is a string from the server; when it is null the count is formatted
				// as 0.
				tempData = String.format(getResources().getText(R.string.like_theme_count).toString(), resultInfo.like_count);
			}else{
				tempData = String.format(getResources().getText(R.string.like_theme_count).toString(), 0);
			}
			themeLikeCount.setText(tempData);
			downloadCount.setText(String.valueOf(resultInfo.themeItem.downloadCount));
			if(resultInfo.like_ck){
				mJJIMButton.setSelected(true);
			}else{
				mJJIMButton.setSelected(false);
			}
		}
	}
	/**
	 * Updates only the count texts from the given result, not the like button. onLoadFinished
	 * calls the no-argument version right after to set the button.
	 */
	public void initThemeLikeCount(Result.ThemeDetailInfo resultInfo){
		if(resultInfo != null){
			String tempData;
			if(resultInfo.like_count != null){
				tempData = String.format(getResources().getText(R.string.like_theme_count).toString(), resultInfo.like_count);
			}else{
				tempData = String.format(getResources().getText(R.string.like_theme_count).toString(), "0");
			}
			themeLikeCount.setText(tempData);
			downloadCount.setText(String.valueOf(resultInfo.themeItem.downloadCount));
		}
	}
	/**
	 * Clears both layouts first, so a repeat load replaces tiles instead of adding more. Tiles are
	 * a third of the screen wide, with integer division, and 5/3 as tall: 1080 px wide gives 360 x
	 * 600.
	 */
	public void initRecommendAndTAGTheme(ThemeItem[] themeItem , ThemeTag[] themeTags){
		mDisplayMetrics = getResources().getDisplayMetrics();
		float width = mDisplayMetrics.widthPixels/3;
		float height = width * 5 / 3;
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.recommand_image_layout);
		mLayout.removeAllViews();
		// Both arrays must be non-null for the for-each loops. An empty array leaves its section
		// empty.
		for(final ThemeItem tempThemItem : themeItem ){
			View mImageView = LayoutInflater.from(this).inflate(R.layout.adapter_recommend_theme_layout, null);
			((TextView)mImageView.findViewById(R.id.recocommend_text)).setText(tempThemItem.title);
			ImageView temp = (ImageView)mImageView.findViewById(R.id.recommend_thumb);
			temp.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)height));
			temp.setScaleType(ScaleType.FIT_XY);
			temp.setPadding(2,4,2,4);
			mLayout.addView(mImageView);
			// The item is stored in the view's tag so the click handler reads back the item for
			// that tile.
			temp.setTag(tempThemItem);
			temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// LABEL_TYPE is a shared static. Setting "2" here picks the third analytics
					// label in the screen that opens, and it stays set afterwards.
					Analytics_new.LABEL_TYPE = "2";
					ThemeItem mTemp = (ThemeItem)v.getTag();
					// The new instance gets no SERVER_TYPE, so it uses "gif_wallpaper".
					Intent intent = new Intent(GIFDetailActivity.this, GIFDetailActivity.class);
					intent.putExtra("THEME_ITEM", mTemp);
					startActivity(intent);
				}
			});
			try {
				String imageUrl;
				// For these four server types the tile shows the full image; all others use the
				// thumbnail.
				if (tempThemItem.serverType.equals("iconpack") || tempThemItem.serverType.equals("pts_iconstyle") || tempThemItem.serverType.equals("ktp") || tempThemItem.serverType.equals("pts_stamp")) {
					imageUrl= tempThemItem.image1Url;
				}else{
					imageUrl = tempThemItem.thumbUrl;
				}
				// Same file-name encoding as the preview, so names with spaces resolve.
				imageUrl = FilenameUtils.getFullPath(imageUrl) + URLEncoder.encode(FilenameUtils.getName(imageUrl), "utf-8").replace("+", "%20");
				ImageManager3.getInstance(this).displayImageF(imageUrl, temp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		mTagLayout = (LinearLayout)findViewById(R.id.wallpaper_tag_layout);
		mTagLayout.removeAllViews();
		for(final ThemeTag temp : themeTags){
			ThemeTagText text = new ThemeTagText(this);
			text.setTextTag(temp.tag_name);
			text.setTag(temp);
			// A chip whose name is null, empty or a single space is created but never added, so it
			// does not appear.
			if(temp.tag_name == null || temp.tag_name.length() <= 0 || temp.tag_name.equals(" ")) continue;
			mTagLayout.addView(text);
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ThemeTag mThemeTag = (ThemeTag)v.getTag();
					Intent intent = new Intent(GIFDetailActivity.this, TagActivity.class);
					intent.putExtra("SERVER_TYPE", mServerType);
					intent.putExtra("THEME_TAG", mThemeTag);
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * initLoader returns an existing loader 1202 rather than starting a new one. This works
	 * because onLoadFinished destroys each loader after delivery.
	 */
	public void onRequestLoader() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_ITEM", mThemeItems);
		bundle.putString("SERVER_TYPE", mServerType);
		getSupportLoaderManager().initLoader(1202, bundle, this);
	}
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		if(id == 905){
			return new CommonLoader(this, 905 , (ThemeItem)bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"), bundle.getString("USER_IDX"));
		}else if(id == 906){
			return new CommonLoader(this, 906 , (ThemeItem)bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"), bundle.getString("USER_IDX"));
		}else{
			return new CommonLoader(this, id , (ThemeItem)bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"));
		}
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object result) {
		// A null result destroys the loader; only the detail request (1202) shows the retry layout.
		if(result == null){
			getSupportLoaderManager().destroyLoader(loader.getId());
			if(loader.getId() == 1202){
				mNetworkLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				mBaseLayout.setVisibility(View.GONE);
			}
			hideProgressDialog();
			return;
		}
		// Destroying the loader after delivery means the next initLoader with the same id starts a
		// new request instead of handing back this result again.
		int loaderId = loader.getId();
		try {
			getSupportLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {}
		switch (loaderId) {
		case 1202:
			// Loader 1202 is expected to deliver a Result.ThemeDetailInfo; the cast depends on
			// that.
			resultInfo = (Result.ThemeDetailInfo)result;
			try {
				String imageUrl = FilenameUtils.getFullPath(resultInfo.themeItem.image1Url) + URLEncoder.encode(FilenameUtils.getName(resultInfo.themeItem.image1Url), "utf-8").replace("+","%20");
				mGifMovieView.setMoveURlPic(imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			initProfile(resultInfo.profile);
			// The argument version sets the count texts; the no-argument call further down sets
			// the like button from like_ck and rewrites the count.
			initThemeLikeCount(resultInfo);
			initRecommendAndTAGTheme(resultInfo.recommandItem, resultInfo.tag);
			initThemeLikeCount();
			mNetworkLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			mBaseLayout.setVisibility(View.VISIBLE);
			mBaseLayout.startAnimation(in);
			// The loading frames stop only here, once content is shown.
			mAnimationDrawer.stop();
			break;
		case 905 : 
		case 906:
			// Like and unlike replies are strings, and "0" is treated as success; any other value
			// leaves the state unchanged.
			String jjimResultData = (String)result;
			Log.d("tag", "jjim");
			if(jjimResultData != null){
				if(jjimResultData.equals("0")){
					// The toast shows for a like (905) only, not for an unlike.
					if(loaderId == 905) CustomToast.show(this, 3);
					// a missing count is shown as 0, so treat it as 0 here too
					int likeCount = resultInfo.like_count != null ? Integer.valueOf(resultInfo.like_count) : 0;
					// Flips the local like state and moves the count by one without reloading.
					// With "7" and liked, an unlike gives "6" and unselects the button.
					if(resultInfo.like_ck){
						resultInfo.like_ck = false;
						resultInfo.like_count = String.valueOf(--likeCount);
					}else{
						resultInfo.like_ck = true;
						resultInfo.like_count = String.valueOf(++likeCount);
					}
					initThemeLikeCount();
				}
			}
			break;
		}
		// Hides the dialog from a retry after every non-null result.
		hideProgressDialog();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	@Override
	public void onScrollChanged(int t, boolean firstScroll, boolean dragging) {
		// At the top the title bar is hidden. Further down, alpha = min(1, t /
		// mParallaxImageHeight): with a height of 300, t=150 gives 0.5 and t=450 gives 1.
		if (t <= 0) {
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			int baseColor = getResources().getColor(R.color.White);
			float alpha = Math.min(1, (float) t / mParallaxImageHeight);
			mTitleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		}
	}

	/**
	 * Interface callbacks this screen does not use are left empty.
	 */
	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int offset) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	/**
	 * Only defers to the base class.
	 */
	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);

	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onActionDown(int result) {}
	@Override
	public void onDiffYFromTopPosition(float diffy) {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.download_button:
			// Sends the download event with one of four label formats chosen by LABEL_TYPE: "0",
			// "1", "2" or anything else.
			if(Analytics_new.LABEL_TYPE.equals("0"))
				Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\ub2e4\uc6b4\ub85c\ub4dc \ud074\ub9ad", 
					Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
			else if(Analytics_new.LABEL_TYPE.equals("1"))
				Analytics_new.send(getApplicationContext(),
						Analytics_new.Get_Category(mServerType), 
						"\ub2e4\uc6b4\ub85c\ub4dc \ud074\ub9ad", 
						Analytics_new.LABEL_BOTTOM_TAB + "_\uac80\uc0c9");
			else if(Analytics_new.LABEL_TYPE.equals("2"))
				Analytics_new.send(getApplicationContext(),
						Analytics_new.Get_Category(mServerType), 
						"\ub2e4\uc6b4\ub85c\ub4dc \ud074\ub9ad", 
						"\uc5f0\uad00 \ucee8\ud150\uce20");
			else
				Analytics_new.send(getApplicationContext(),
						Analytics_new.Get_Category(mServerType), 
						"\ub2e4\uc6b4\ub85c\ub4dc \ud074\ub9ad", 
						Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
			// Uses the GIF data held by the preview view; when it returns null, the tap does
			// nothing.
			String path = mGifMovieView.getGifImageData();
			if(path != null){
				Intent intent = new Intent();
				// On API 16 and up, the wallpaper preview for this app's AnimatedWallpaperService
				// opens directly. Older versions open the generic live wallpaper chooser with the
				// path under "FileName".
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(GIFDetailActivity.this, AnimatedWallpaperService.class));
				}else{
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					intent.putExtra("FileName", path);
				}
				// The download count is reported only when the item came in through the intent,
				// and before the wallpaper screen starts.
				if(mThemeItems != null){
					FileDownloader.updateDownloadCount(this, mThemeItems);
				}
				startActivity(intent);
			}
			break;
		case R.id.like_button:
			themeLike();
			break;
		case R.id.shared_button:
			// Logs a separate event before themeShare logs its own labelled one.
			Analytics.send(getApplicationContext(), "share_theme_btn_clicked", mServerType);
			themeShare();
			break;
		}
	}
	/**
	 * Logs the share event with the same four label formats, then builds the message on a new
	 * thread because it calls ServerList with URLs. Only the popup step goes back to the UI
	 * thread.
	 */
	private void themeShare(){
		if(Analytics_new.LABEL_TYPE.equals("0"))
			Analytics_new.send(getApplicationContext(),
				Analytics_new.Get_Category(mServerType), 
				"\uacf5\uc720 \ud074\ub9ad", 
				Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
		else if(Analytics_new.LABEL_TYPE.equals("1"))
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\uacf5\uc720 \ud074\ub9ad", 
					Analytics_new.LABEL_BOTTOM_TAB + "_\uac80\uc0c9");
		else if(Analytics_new.LABEL_TYPE.equals("2"))
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\uacf5\uc720 \ud074\ub9ad", 
					"\uc5f0\uad00 \ucee8\ud150\uce20");
		else
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\uacf5\uc720 \ud074\ub9ad", 
					Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder mStringBuilder = new StringBuilder();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("serverType", mServerType);
				map.put("themeId", String.valueOf(resultInfo.themeItem.id));
				PTSSchemeParser.createLink("detail", map);
				try {
					// The message is the title, then the "data" field of the JSON from the preview
					// request, the preview URL, a blank line, the market text, " - " and the
					// shortened link.
					String title= getString(R.string.share_theme_detail, resultInfo.themeItem.title);
					mStringBuilder.append(title);
					String preview = String.format("http://app.example:602/pts_event/share_url.so?idx=%d&server_type=%s", resultInfo.themeItem.id, resultInfo.themeItem.serverType);
					mStringBuilder.append(new JSONObject(ServerList.getrequestUrl(preview)).getString("data"));
					mStringBuilder.append(preview);
					mStringBuilder.append("\r\n");
					mStringBuilder.append("\r\n");
					mStringBuilder.append(getString(R.string.share_theme_detail_go_market));
					mStringBuilder.append(" - ");
					// The market link for this package is encoded into a redirect URL. That URL is
					// encoded again as the parameter of a shortener request, and
					// ServerList.getServerText supplies the text appended.
					String shareUrl = "http://app.example:201/pts/param_redirect.jsp?param="
                            + URLEncoder.encode("market://details?id=" + getPackageName(), "utf-8").replace("+", "%20");
					shareUrl = "http://main.example/getshortenurl.php?url=" + URLEncoder.encode(shareUrl, "utf-8");
					shareUrl = ServerList.getServerText(shareUrl);
					mStringBuilder.append(shareUrl);
					
					// Title and preview URL are stored in ShareApps before the popup, so each
					// share target can read them.
					ShareApps.setThemeTitleUrl(resultInfo.themeItem.title);
					ShareApps.setThemePreviewUrl(preview);

					// The popup touches views, so it is created and shown on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							FriendSharePopup mFriendSharePopup = new FriendSharePopup();
							// The text is stored with SHARE_THEME before the popup appears, so
							// whichever target is chosen uses it.
							ShareApps.shareText(mStringBuilder.toString(), ShareApps.SHARE_THEME);
							mFriendSharePopup.showPopup(GIFDetailActivity.this, getString(R.string.friend_shared_theme), new IEventListener() {
								@Override
								public void onIEvent(int type, GiftItem item) {
									// Event codes 900 to 906 each pick one share target. 900 opens
									// the share fragment inside DefaultFragmentActivity instead of
									// calling ShareApps.
									switch (type) {
									case 901:
										ShareApps.shareKakaoTalk(GIFDetailActivity.this);
										break;
									case 904:
										ShareApps.shareKakaoStory(GIFDetailActivity.this);
										break;
									case 900:
										Intent intent = new Intent(GIFDetailActivity.this, DefaultFragmentActivity.class);
										intent.putExtra("clsName", FacebookShareFragment.class.getName());
										startActivity(intent);
										break;
									case 903:
										ShareApps.shareTwitter(GIFDetailActivity.this);
										break;
									case 905:
										ShareApps.shareBand(GIFDetailActivity.this);
										break;
									case 902:
										ShareApps.shareMessage(GIFDetailActivity.this);
										break;
									case 906:
										ShareApps.copyClipboard(GIFDetailActivity.this);
										break;
									}
								}
							});

						}
					});
				} catch (Exception e) {
					// Any failure while building the message, whether JSON, request or encoding,
					// is printed and no popup appears.
					e.printStackTrace();
				}
			}
		})).start();
	}
	/**
	 * Logs the like event, then asks a signed-out user to log in. Otherwise it sends unlike (906)
	 * when the button is selected, or like (905) when it is not.
	 */
	private void themeLike(){
		if(Analytics_new.LABEL_TYPE.equals("0"))
			Analytics_new.send(getApplicationContext(),
				Analytics_new.Get_Category(mServerType), 
				"\uc88b\uc544\uc694 \ud074\ub9ad", 
				Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
		else if(Analytics_new.LABEL_TYPE.equals("1"))
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\uc88b\uc544\uc694 \ud074\ub9ad", 
					Analytics_new.LABEL_BOTTOM_TAB + "_\uac80\uc0c9");
		else if(Analytics_new.LABEL_TYPE.equals("2"))
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\uc88b\uc544\uc694 \ud074\ub9ad", 
					"\uc5f0\uad00 \ucee8\ud150\uce20");
		else
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), 
					"\uc88b\uc544\uc694 \ud074\ub9ad", 
					Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
		// With no user id, no request is sent; the like must be tapped again after login.
		if(AccountManager.getUserId(this) == null){
			new AccountManager().showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
		}else{
			if(mJJIMButton.isSelected()){
				onJJIMRequestLoader(906, mThemeItems, mServerType, AccountManager.getUserId(this));
			}else{
				onJJIMRequestLoader(905, mThemeItems, mServerType, AccountManager.getUserId(this));
			}
		}
	}
	/**
	 * initLoader only reuses a pending loader with this id, ignoring the new bundle, so repeat
	 * taps before a reply do not start a second request. Once onLoadFinished destroys it, the next
	 * tap starts a fresh one.
	 */
	public void onJJIMRequestLoader(int loaderId, ThemeItem themeItem, String serverType, String userIndex) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_ITEM", themeItem);
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("USER_IDX", userIndex);
		getSupportLoaderManager().initLoader(loaderId, bundle, this);
	}
}
