/*
 * Shows the detail screen for one theme and lets the user turn it into a phone case. Loader 1200
 * fetches the detail result for the intent's theme, which fills a preview pager, the maker
 * profile, the like count, recommendations and tags. Like and unlike requests (905/906) and the
 * phone and case lists (611/612) run through the same loader callbacks. Each loader is destroyed
 * after a non-null result so the same id can run again. The download button opens a bottom popup
 * for picking a case and a phone; once both are set, the theme's first image is fetched on a
 * background thread, saved as a PNG under DEFAULT_BG_SAVE_PATH and passed to
 * PhoneCaseMakeActivity.
 */
package com.telredex.app.pts.main.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.TagActivity;
import com.telredex.app.pts.main.adapter.PhoneCaseThemePreviewPagerAdapter;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.view.ThemeTagText;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperCropActivity;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.PhoneCaseSelectBottomPopup;
import com.telredex.app.pts.popup.PhoneCaseSelectPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.CaseItem;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.PhoneItem;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemePath;
import com.telredex.packet.pts.ThemeTag;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * Among the scroll callbacks, only onScrollChanged(int, boolean, boolean) does any work; the
 * others are empty.
 */
public class PhoneCaseDetailActivity extends BaseActivity implements ObservableScrollViewCallbacks, View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
	
	/**
	 * These are compared against the result code, not the request code, in onActivityResult; only
	 * PREVIEW and JJIM are handled there.
	 */
	public static final int PREVIEW = 1000;
	public static final int CROP = 1001;
	public static final int JJIM = 1002;
	public static final int SAVE = 999;
	
	private TitleBar mTitleBar;
	private FrameLayout mTitleLayout;
	
	private View mToolbarView;
	private ObservableScrollView mScrollView;
	
	private ViewPager mViewPager;
	private LinearLayout mMinidotContainer;
	private PhoneCaseThemePreviewPagerAdapter mAdapter;
	private Intent mIntent;
	/**
	 * Pixel height given to the pager in onCreate; onScrollChanged also uses it as the scroll
	 * distance over which the title bar reaches full opacity.
	 */
	private int mParallaxImageHeight;
	
	private ImageView profileImage;
	private TextView profileId;
	private TextView profileContent;
	private TextView profileHomePage;
	
	private TextView themeLikeCount;
	private TextView downLoadCount;
	private ImageView mJJIMButton;
	
	private LinearLayout mTagLayout;
	private DisplayMetrics mDisPlayMetrics;
	private String mServerType;
	/**
	 * Becomes true once a detail result has been shown; onRequestLoader(boolean, ...) returns
	 * early when passed true.
	 */
	private boolean isDetail = false;
	/**
	 * Starts as the theme from the intent and is replaced by the detail result's theme; loader
	 * 1200, the retry button, onActivityResult and editPhoneCase read it.
	 */
	private ThemeItem mThemeItem;
	private FrameLayout mBaseLayout;
	private Result.ThemeDetailInfo mThemeDetailInfo;
	/**
	 * Theme from the latest detail result, null until one arrives; like requests, the download
	 * counter and the profile click read it.
	 */
	private ThemeItem mResultThemeItem;
	private CustomHorizontalScrollView mCustomHorizontalScrollView;
	
	private LinearLayout mNetworkLayout;
	private Button mNetworkBtn;
	private LinearLayout lodingLayout;
	private ImageView loadingImage;
	private AnimationDrawable mAnimationDrawable;
	private Animation in;
	
	/**
	 * Filled through PhoneCaseSelectPopup callbacks and reset on each download tap; both must be
	 * non-null before editPhoneCase runs.
	 */
	private PhoneItem mPhoneItem = null;
	private CaseItem mCaseItem = null;
	
	/**
	 * Computed once when the class loads, from the external storage root; editPhoneCase writes its
	 * PNG here.
	 */
	public static String DEFAULT_BG_SAVE_PATH = Environment.getExternalStorageDirectory() + "/appdata/phonecase/.temp/bg";
	private PhoneCaseSelectBottomPopup mPhoneCaseBottomPopup = null;
	private int mShowPopupType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecase_detail_layout);
		mIntent = getIntent();
		if (mIntent != null) {
			Bundle bundle = mIntent.getExtras();
			if (bundle != null) {
				// Both extras may be missing; SERVER_TYPE then falls back to "diy_case" and
				// mThemeItem stays null.
				mThemeItem = (ThemeItem) bundle.getSerializable("THEME_ITEM");
				mServerType = bundle.getString("SERVER_TYPE", "diy_case");
			}
		}
		
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onRightAction() {
			}
			
			@Override
			public void onLeftAction() {
				onBackPressed();
			}
		});
		mTitleBar.hideLIne();
		mTitleLayout = (FrameLayout) findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitleBar);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
		// The pager fills the screen less 50 dp and the status bar; e.g. with 50 dp as 150 px and
		// a 75 px status bar on a 1920 px screen, it is 1695 px tall.
		param.height = DisplayHelper.getDeviceHeight(this) - DisplayHelper.PxFromDp(this, 50.0f) - DisplayHelper.getStatusBarHeight(this) ;
		param.width = DisplayHelper.getDeviceWidth(this);
		mViewPager.setLayoutParams(param);
		mTitleBar.setTitleName(getString(R.string.wallpaper));
		mParallaxImageHeight = param.height;
		
		ImageView anchor = (ImageView)findViewById(R.id.detail_main_anchor);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
		params.width = param.width;
		params.height = param.height;
		anchor.setLayoutParams(params);
		
		profileImage =  (ImageView) findViewById(R.id.profile_photo_image);
		profileId = (TextView) findViewById(R.id.profile_id_text);
		profileContent = (TextView) findViewById(R.id.profile_content_text);
		profileHomePage = (TextView) findViewById(R.id.profile_homepage_text);
		// Selecting the text views lets marquee ellipsizing run if the layout enables it.
		profileContent.setSelected(true);
		profileHomePage.setSelected(true);
		
		
		themeLikeCount = (TextView) findViewById(R.id.like_count_text);
		downLoadCount = (TextView) findViewById(R.id.detail_download_count);
		mToolbarView = findViewById(R.id.title_layout);
		// The title starts fully transparent; onScrollChanged later repaints it white with a
		// scroll-based alpha.
		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary)));
		mScrollView = (ObservableScrollView) findViewById(R.id.detail_main_scroll);
		mScrollView.setScrollViewCallbacks(this);

		// like_button is given this activity as its listener twice, here and through mJJIMButton
		// below; both go to onClick.
		findViewById(R.id.download_button).setOnClickListener(this);
		findViewById(R.id.like_button).setOnClickListener(this);
		mJJIMButton = (ImageView) findViewById(R.id.like_button);
		mJJIMButton.setOnClickListener(this);
		
		mBaseLayout = (FrameLayout) findViewById(R.id.detail_base_layout);
		// Stays hidden until hideLoading runs after the first detail result.
		mBaseLayout.setVisibility(View.GONE);
		
		// isDetail is still false here, so loader 1200 starts; onCreateLoader ignores the bundle
		// for this id and reads mThemeItem and mServerType instead.
		onRequestLoader(isDetail, 1200, mThemeItem, mServerType);
		
		findViewById(R.id.manual_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("URL", "http://app.example/etc/notice.view?kind=casefaq");
				b.putString("TITLE", getString(R.string.case_faq));
				b.putBoolean("POSSIBLE_BACK", true);
				Intent i = new Intent(PhoneCaseDetailActivity.this, DefaultFragmentActivity.class);
				i.putExtra("clsName", CommonBrowserFragment.class.getName());
				i.putExtra("bundle", b);
				startActivity(i);
			}
		});
		
		initPhoneCasePath();
		// networkError and loadingLayout assign the layouts that onLoadFinished and hideLoading
		// change, so they must run before a result is handled.
		networkError();
		loadingLayout();
		findViewById(R.id.layout_case_customer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Bundle b = new Bundle();
					b.putString("url", "http://app.example/etc/notice_view.so?kind=casefaq&idx=74");
					b.putString("TITLE", getString(R.string.case_customer_center));
					Intent i = new Intent(PhoneCaseDetailActivity.this, DefaultFragmentActivity.class);
					i.putExtra("clsName", CommonBrowserFragment.class.getName());
					i.putExtra("bundle", b);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		
		
		findViewById(R.id.layout_detail_case_manual).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Bundle b = new Bundle();
					b.putString("url", "http://app.example/etc/notice_view.so?kind=casefaq&idx=73");
					b.putString("TITLE", getString(R.string.detail_case_manual));
					Intent i = new Intent(PhoneCaseDetailActivity.this, DefaultFragmentActivity.class);
					i.putExtra("clsName", CommonBrowserFragment.class.getName());
					i.putExtra("bundle", b);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is null if no detail result ever arrived.
		if (mAdapter != null)
			mAdapter.recycle();
		super.onDestroy();
	}
	
	private void initPhoneCasePath() {
		// Prepares the directory that editPhoneCase later saves the bitmap into.
		ThemePath.deleateAndMakePath(DEFAULT_BG_SAVE_PATH);
	}
	
	public void networkError(){
		mNetworkLayout = (LinearLayout) findViewById(R.id.network_error_layout);
		mNetworkBtn = (Button) findViewById(R.id.network_error_retry_button);
		// Retry shows the progress dialog and restarts loader 1200; mThemeItem must be non-null
		// because its serverType is read.
		mNetworkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				Bundle b = new Bundle();
				b.putSerializable("THEME_ITEM", mThemeItem);
				b.putString("SERVER_TYPE", mThemeItem.serverType);
				getSupportLoaderManager().restartLoader(1200, b, PhoneCaseDetailActivity.this);
			}
		});
	}
	
	public void loadingLayout(){
		in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		lodingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadingImage.setBackgroundResource(R.drawable.loding_animation);
		mAnimationDrawable = (AnimationDrawable) loadingImage.getBackground();
		mAnimationDrawable.start();
	}
	
	public void hideLoading(){
		// Fades in the content, hides both the error and the loading layouts, and stops the
		// spinner frames.
		mBaseLayout.startAnimation(in);
		mNetworkLayout.setVisibility(View.GONE);
		lodingLayout.setVisibility(View.GONE);
		mBaseLayout.setVisibility(View.VISIBLE);
		mAnimationDrawable.stop();
	}
	
	/**
	 * Rebuilds the pager from a detail result and recycles any earlier adapter first. Exceptions
	 * are only printed, so whatever was set before a failure stays.
	 */
	public void initMainImage(ThemeItem resultThemeItem) {
		try {
			if (resultThemeItem.title != null) {
				mTitleBar.setTitleName(resultThemeItem.title);
			}
			if (mAdapter != null) {
				mAdapter.recycle();
				mAdapter = null;
			}
			
			ArrayList<String> mDataList = new ArrayList<String>();
			ArrayList<Integer> resCaseTheme = new ArrayList<Integer>();
			
			// Images are added in the order 3, 2, 1, each with a matching description, so index i
			// refers to the same page in both lists; e.g. a null image2Url gives pages [image3,
			// image1] with descriptions 1 and 3.
			if (resultThemeItem.image3Url != null) {
				mDataList.add(getEncodingUrl(resultThemeItem.image3Url));
				resCaseTheme.add(R.string.phone_case_theme_desc_1);
			}
			if (resultThemeItem.image2Url != null) {
				mDataList.add(getEncodingUrl(resultThemeItem.image2Url));
				resCaseTheme.add(R.string.phone_case_theme_desc_2);
			}
			if (resultThemeItem.image1Url != null) {
				mDataList.add(getEncodingUrl(resultThemeItem.image1Url));
				resCaseTheme.add(R.string.phone_case_theme_desc_3);
			}
			// Each preview image gets the pager height less 124 dp.
			mAdapter = new PhoneCaseThemePreviewPagerAdapter(getBaseContext(), mDataList.toArray(new String[mDataList.size()]), mParallaxImageHeight - DisplayHelper.PxFromDp(this, 124.0f));
			mViewPager.setAdapter(mAdapter);
			mMinidotContainer = (LinearLayout) findViewById(R.id.minidot_container);
			initMiniDot(resCaseTheme.toArray(new Integer[resCaseTheme.size()]));
			downLoadCount.setText(String.valueOf(resultThemeItem.downloadCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Encodes only the file name and keeps the directory: "a/b/my file.png" gives "my+file.png"
	 * from URLEncoder, then "a/b/my%20file.png" after "+" becomes "%20". On any exception the
	 * input comes back unchanged.
	 */
	private String getEncodingUrl(String url) {
		String encodedUrl = url;
		try {
			String fullPath = FilenameUtils.getFullPath(url);
			String fileName = FilenameUtils.getName(url);
			String encoded = URLEncoder.encode(fileName, "utf-8");
			fileName = encoded.replace("+", "%20");
			encodedUrl = fullPath + fileName;
		} catch (Exception e) {
		}
		return encodedUrl;
	}
	
	/**
	 * Adds one 4 dp dot per pager page with an 8 dp right margin and selects the first. The page
	 * listener keeps the dots and the description text in step. Exceptions are swallowed, which
	 * can leave some dots or no listener.
	 */
	private void initMiniDot(final Integer[] resCaseTheme) {
		try {
			int size = mViewPager.getAdapter().getCount();
			for (int i = 0; i < size; i++) {
				View mView = new View(this);
				mView.setBackgroundResource(R.drawable.selector_minidot_phone_case);
				mView.setSelected(i == 0);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DisplayHelper.PxFromDp(this, 4.0f), DisplayHelper.PxFromDp(this, 4.0f));
				mParams.rightMargin = DisplayHelper.PxFromDp(this, 8.0f);
				mMinidotContainer.addView(mView, mParams);
			}
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					setSelectMinidot(position);
					TextView txtDesc = (TextView) findViewById(R.id.txt_case_desc);
					// Relies on resCaseTheme being built in page order in initMainImage.
					txtDesc.setText(resCaseTheme[position]);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Clears every dot, then selects one; position must be below the child count, or getChildAt
	 * returns null.
	 */
	public void setSelectMinidot(int position) {
		int childCount = mMinidotContainer.getChildCount();
		for (int i = 0; i < childCount; i++)
			mMinidotContainer.getChildAt(i).setSelected(false);
		mMinidotContainer.getChildAt(position).setSelected(true);
	}
	
	/**
	 * A null profile leaves the profile views and listeners untouched.
	 */
	public void initProfile(final MakerProfile profile) {
		if (profile != null) {
			// Image URLs of five characters or fewer count as missing, and the launcher icon is
			// shown instead.
			if (profile.imageUrl != null && profile.imageUrl.length() > 5) {
				ImageManager3 imageManager = ImageManager3.getInstance(this);
				imageManager.displayImage(profile.imageUrl, profileImage);
			} else {
				profileImage.setImageResource(R.drawable.ic_launcher);
			}
			profileId.setText(profile.name);
			profileContent.setText(profile.introduce);
			profileHomePage.setText(profile.homepage);
		}
		
		if (profile != null) {
			View.OnClickListener listener = new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// A tap does nothing before a detail result arrives, or when the theme has
					// neither makerId nor pts_user_idx.
					if(mResultThemeItem == null){
						
					}else{
						if( mResultThemeItem.makerId != null || mResultThemeItem.pts_user_idx != null){
							Intent mIntent = new Intent(PhoneCaseDetailActivity.this, TagActivity.class);
							mIntent.putExtra("TYPE", 1);
							mIntent.putExtra("SERVER_TYPE", mServerType);
							// Only non-negative IDs are passed on, so TagActivity may get one,
							// both, or neither.
							if(mResultThemeItem != null && mResultThemeItem.makerId != null &&mResultThemeItem.makerId >= 0){
								mIntent.putExtra("MAKER_ID", mResultThemeItem.makerId);
							}
							if(mResultThemeItem != null && mResultThemeItem.pts_user_idx != null && mResultThemeItem.pts_user_idx >= 0){
								mIntent.putExtra("PTS_USER_IDX", mResultThemeItem.pts_user_idx);
							}
							mIntent.putExtra("MAKER_NAME", profile.name);
							startActivity(mIntent);
						}
					}
					
				}
			};
			profileImage.setOnClickListener(listener);
			if(profile.homepage != null) {
				// An http-prefixed homepage becomes a tappable link: Html.fromHtml builds the
				// anchor, and LinkMovementMethod makes it respond to taps.
				if(profile.homepage.startsWith("http")) {
					profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
					profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\""
							+ profile.homepage + "\">" + profile.homepage + "</a></font>"));
					profileHomePage.setTextColor(Color.parseColor("#4299ff"));
				} else {
					profileHomePage.setText(profile.homepage);
					profileHomePage.setTextColor(Color.parseColor("#4299ff"));
				}
			} else {
				// With no homepage, the theme's whence is used instead; this reads
				// mResultThemeItem, which onLoadFinished sets before calling initProfile. A whence
				// without "http" clears the text.
				if(mResultThemeItem.whence != null) {
					if(mResultThemeItem.whence.startsWith("http")) {
						if(mResultThemeItem.whence != null) {
							profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
							profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\""
									+ mResultThemeItem.whence + "\">" + mResultThemeItem.whence + "</a></font>"));
							profileHomePage.setTextColor(Color.parseColor("#4299ff"));
						}
					} else {
						profileHomePage.setText("");
						profileHomePage.setTextColor(Color.parseColor("#4299ff"));
					}
				}
			}
		}
	}
	
	private void themeLike() {
		// Without a logged-in user the login selector opens and no request is sent.
		if(AccountManager.getUserId(this) == null) {
			new AccountManager().showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
			return;
		}
		// The button's selected state mirrors like_ck through initThemeLikeCount, so a selected
		// button sends 906 and an unselected one sends 905.
		if(mJJIMButton.isSelected()) {
			onJJIMRequestLoader(906, mResultThemeItem, mServerType, AccountManager.getUserId(this));
		} else {
			onJJIMRequestLoader(905, mResultThemeItem, mServerType, AccountManager.getUserId(this));
		}
	}
	
	/**
	 * Puts like_count into the like_theme_count format, showing "0" when it is missing, and sets
	 * the button from like_ck. Does nothing before a detail result.
	 */
	public void initThemeLikeCount(){
		if(mThemeDetailInfo != null){
			String themeLikeCountValue = "";
			if(mThemeDetailInfo.like_count != null){
				themeLikeCountValue = String.format(getResources().getText(R.string.like_theme_count).toString(),
						mThemeDetailInfo.like_count);	
			}else{
				themeLikeCountValue = String.format(getResources().getText(R.string.like_theme_count).toString(), "0");
			}
			themeLikeCount.setText(themeLikeCountValue);
			if(mThemeDetailInfo.like_ck){
				mJJIMButton.setSelected(true);
			}else{
				mJJIMButton.setSelected(false);
			}
		}
	}
	
	public void recommendAndTAGTheme(ThemeItem[] resultRecommandThemeItem, ThemeTag[] resultTags) {
		mDisPlayMetrics = getResources().getDisplayMetrics();
		
		LinearLayout.LayoutParams mRecommendThemeParam = null;
		// Items are a third of the screen width divided by 3.8, at a 3:5 aspect; e.g. 1080 px
		// gives 284 x 473 px after int truncation.
		float mRecommendThemeItemWidth = mDisPlayMetrics.widthPixels / 3.8f;
		float mRecommendThemeItemHeight = mRecommendThemeItemWidth / 3.0f * 5.0f;
		
		// For ktp the title and line are hidden and items are square, but the loop below breaks on
		// its first pass, so no recommendations are added. For fb_cover each item is full width at
		// a 262:695 aspect, e.g. 1080 x 407 px.
		if ("ktp".equals(mServerType)) {
			findViewById(R.id.txt_recommand_title).setVisibility(View.GONE);
			findViewById(R.id.recommand_line).setVisibility(View.GONE);
			mRecommendThemeItemHeight = mRecommendThemeItemWidth;
		} else if ("fb_cover".equals(mServerType)) {
			mRecommendThemeItemWidth = mDisPlayMetrics.widthPixels;
			mRecommendThemeItemHeight = 262.0f * mRecommendThemeItemWidth / 695.0f;
		}
		
		mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
		mCustomHorizontalScrollView.setStopFling(true);
		LinearLayout mListview = (LinearLayout) findViewById(R.id.recommand_image_layout);
		// Cleared first so a later detail result does not stack views.
		mListview.removeAllViews();
		for (ThemeItem themeItem : resultRecommandThemeItem) {
			if("ktp".equals(mServerType)) {
				break;
			}
			View v = LayoutInflater.from(this).inflate(R.layout.adapter_recommend_theme_layout, null);
			TextView title = (TextView) v.findViewById(R.id.recocommend_text);
			title.setText(themeItem.title);
			
			FadeImageView image = (FadeImageView) v.findViewById(R.id.recommend_thumb);
			int padding = 1;
			mRecommendThemeParam = new LinearLayout.LayoutParams((int) mRecommendThemeItemWidth, (int) mRecommendThemeItemHeight);
			image.setLayoutParams(mRecommendThemeParam);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setPadding(padding, padding, padding, padding);
			image.setBackgroundResource(R.drawable.image_border);
			addRecycleView(image);
			
			mListview.addView(v);
			
			image.setTag(themeItem);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThemeItem item = (ThemeItem) v.getTag();
					// Each recommendation opens a new instance of this activity for that theme,
					// keeping the current server type.
					Intent intent = new Intent(PhoneCaseDetailActivity.this, PhoneCaseDetailActivity.class);
					intent.putExtra("THEME_ITEM", item);
					intent.putExtra("SERVER_TYPE", mServerType);
					startActivity(intent);
				}
			});
			
			try {
				String url = themeItem.thumbUrl;
				// These server types use image1Url instead of thumbUrl; the name is then encoded
				// as in getEncodingUrl. Any failure, such as a null serverType, is only printed
				// and the thumbnail stays empty.
				if (themeItem.serverType.equals("iconpack") || themeItem.serverType.equals("pts_iconstyle") || themeItem.serverType.equals("ktp") || themeItem.serverType.equals("pts_stamp") || themeItem.serverType.equals("fb_cover")) {
					url = themeItem.image1Url;
				}
				String fullPath = FilenameUtils.getFullPath(url);
				String fileName = FilenameUtils.getName(url);
				String encoded = URLEncoder.encode(fileName, "utf-8");
				fileName = encoded.replace("+", "%20");
				String encodeUrl = fullPath + fileName;
				ImageManager3.getInstance(this).displayImageF(encodeUrl, image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mTagLayout = (LinearLayout) findViewById(R.id.wallpaper_tag_layout);
		mTagLayout.removeAllViews();
		
		for (ThemeTag themeTag : resultTags) {
			ThemeTagText tagView = new ThemeTagText(this);
			tagView.setTextTag(themeTag.tag_name);
			tagView.setTag(themeTag);
			// Null, empty or single-space tag names are skipped after the view is built, so they
			// are never added and get no listener.
			if (themeTag.tag_name == null || themeTag.tag_name.length() <= 0 || themeTag.tag_name.equals(" "))
				continue;
			mTagLayout.addView(tagView);
			tagView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ThemeTag tagItem = (ThemeTag)v.getTag();
					Intent intent = new Intent(PhoneCaseDetailActivity.this , TagActivity.class);
					intent.putExtra("SERVER_TYPE", mServerType);
					intent.putExtra("THEME_TAG", tagItem);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Used for the phone list (611) and case list (612), whose loaders ignore the bundle.
	 * initLoader reuses an existing loader with the same id, which is why onLoadFinished destroys
	 * each one after a result.
	 */
	public void onRequestLoader(int id){
		getSupportLoaderManager().initLoader(id, null, this);
	}
	
	public void onRequestLoader(boolean isDetail, int loaderId, ThemeItem item, String serverType) {
		if (isDetail)
			return;
		Bundle b = new Bundle();
		b.putSerializable("THEME_ITEM", item);
		b.putString("SERVER_TYPE", serverType);
		getSupportLoaderManager().initLoader(loaderId, b, this);
	}
	
	/**
	 * Loaders 905 and 906 read the theme, server type and user id back from this bundle.
	 */
	public void onJJIMRequestLoader(int loaderId, ThemeItem item, String serverType, String pts_user_idx){
		Bundle b = new Bundle();
		b.putSerializable("THEME_ITEM", item);
		b.putString("SERVER_TYPE", serverType);
		b.putString("USER_IDX", pts_user_idx);
		getSupportLoaderManager().initLoader(loaderId, b, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int loaderId, Bundle bundle) {
		// An unknown id returns null.
		switch (loaderId) {
		case 1200:
			return new CommonLoader(this, 1200, mThemeItem, mServerType);
		case 905:
			return new CommonLoader(this, 905,(ThemeItem)bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"),bundle.getString("USER_IDX"));
		case 906:
			return new CommonLoader(this, 906,(ThemeItem)bundle.getSerializable("THEME_ITEM"), bundle.getString("SERVER_TYPE"),bundle.getString("USER_IDX"));
		case 611:
			return new CommonLoader(this, 611);
		case 612:
			return new CommonLoader(this, 612);
		}
		return null;
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// A null detail result shows the retry layout and returns before the loader is destroyed.
		// The retry button therefore uses restartLoader to force a new load.
		if(data == null) {
			if(loader.getId() != 1200) {
				getSupportLoaderManager().destroyLoader(loader.getId());
				hideProgressDialog();
				return;
			}
			mNetworkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			mBaseLayout.setVisibility(View.GONE);
			hideProgressDialog();
			return;
		}
		int id = loader.getId();
		try {
			// Destroying the loader after a non-null result makes the next initLoader with this id
			// create a fresh load instead of redelivering this result.
			getSupportLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {
		}
		
		switch (id) {
		case 1200:
			Result.ThemeDetailInfo mResult = (Result.ThemeDetailInfo) data;
			// These fields are set before initProfile runs, because its homepage fallback and
			// profile click read mResultThemeItem.
			mThemeDetailInfo = mResult;
			mResultThemeItem = mResult.themeItem;
			
			if (mThemeDetailInfo != null && mThemeDetailInfo.themeItem != null) {
				mThemeItem = mThemeDetailInfo.themeItem;
			}
			
			initMainImage(mResult.themeItem);
			initProfile(mResult.profile);
			initThemeLikeCount();
			recommendAndTAGTheme(mResult.recommandItem, mResult.tag);
			hideLoading();
			isDetail = true;
			break;
			
		case 905:
			String LikeResult = (String) data;
			if (LikeResult != null) {
				// "0" means success, and the like state is toggled locally without reloading; e.g.
				// like_count "5" with like_ck false becomes like_ck true and "6". Any other result
				// leaves the state alone.
				if (LikeResult.equals("0")) {
					CustomToast.show(this, 3);
					int like_count = mThemeDetailInfo.like_count == null ? 0 : Integer.valueOf(mThemeDetailInfo.like_count);
					if (mThemeDetailInfo.like_ck) {
						mThemeDetailInfo.like_ck = false;
						like_count--;
					} else {
						mThemeDetailInfo.like_ck = true;
						like_count++;
					}
					mThemeDetailInfo.like_count = String.valueOf(like_count);
					initThemeLikeCount();
				}
			}
			break;
		case 906:
			// Handled like 905 but without the toast.
			String UnlikeResult = (String) data;
			if (UnlikeResult != null) {
				if (UnlikeResult.equals("0")) {
					int like_count = mThemeDetailInfo.like_count == null ? 0 : Integer.valueOf(mThemeDetailInfo.like_count);
					if (mThemeDetailInfo.like_ck) {
						mThemeDetailInfo.like_ck = false;
						like_count--;
					} else {
						mThemeDetailInfo.like_ck = true;
						like_count++;
					}
					mThemeDetailInfo.like_count = String.valueOf(like_count);
					initThemeLikeCount();
				}
			}
			break;
		case 611:
			// The phone list opens popup type 0 and the case list (612) opens type 1.
			PhoneItem[] arrPhoneItem = (PhoneItem[]) data;	
			showPhoneCaseSelectPopup(0, arrPhoneItem);
			break;
		case 612:
			CaseItem[] arrCaseItem = (CaseItem[]) data;
			showPhoneCaseSelectPopup(1, arrCaseItem);
			break;
		}
		hideProgressDialog();
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.download_button) {
			startDownloadProcess();
		} else if (id == R.id.like_button) {
			themeLike();
		}
	}
	
	private void startDownloadProcess() {
		// The download count is updated on every tap, before any phone or case is chosen.
		FileDownloader.updateDownloadCount(this, mResultThemeItem);
		
		mPhoneItem = null;
		mCaseItem = null;
		
		mPhoneCaseBottomPopup = new PhoneCaseSelectBottomPopup(this);
		mPhoneCaseBottomPopup.setPhoneCasePopupListener(new PhoneCaseSelectBottomPopup.OnPhoneCasePopupClickListener(){
			@Override
			public void onConfirm(int type) {
				// Type 1 fetches phones, type 2 fetches cases, and type 3 confirms. Confirming
				// checks the phone first, then the case, and shows a toast for the first one
				// missing.
				if (type == 1) {
					onRequestLoader(611);
				} else if (type == 2) {
					onRequestLoader(612);
				} else if (type == 3) {
					if (mPhoneItem == null)
						Toast.makeText(getBaseContext(), R.string.select_phone_type, Toast.LENGTH_SHORT).show();
					else if (mCaseItem == null)
						Toast.makeText(getBaseContext(), R.string.select_phone_case_type, Toast.LENGTH_SHORT).show();
					else {
						BottomPopup.hidePopup();
						editPhoneCase();
					}
				}
			}
		});
		mPhoneCaseBottomPopup.showPopup();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the title fade and pager offset for the restored scroll position.
		onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// At the top the title is hidden; further down its white background gets alpha scrollY /
		// mParallaxImageHeight, capped at 1; e.g. 400 / 1600 gives 0.25, and 2000 / 1600 gives 1.
		if(scrollY <= 0) {
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			int baseColor = getResources().getColor(R.color.White);
	        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
	        mTitleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		}

        // The pager moves down half the scroll distance using integer division, so a scrollY of
        // 401 gives 200 px.
        ViewHelper.setTranslationY(mViewPager, scrollY / 2);
	}
	
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int position) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void onDiffYFromTopPosition(float diffY) {
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}
	
	@Override
	public void onActionDown(int pagePosition) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on resultCode, not requestCode. PREVIEW opens the crop screen for the current
		// theme; JJIM runs the like flow or asks for login.
		switch (resultCode) {
		case PREVIEW:
			Intent intent = new Intent(this, WallPaperCropActivity.class);
			intent.putExtra("THEME_ITEM", mThemeItem);
			startActivity(intent);
			break;
		case JJIM:
			if(AccountManager.getUserId(this) == null) {
				new AccountManager().showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
			} else {
				themeLike();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void editPhoneCase() {
		try {
			// If encoding throws here, the method returns before the progress dialog is shown.
			String fullPath = FilenameUtils.getFullPath(mThemeItem.image1Url);
			String fileName = FilenameUtils.getName(mThemeItem.image1Url);
			String encoded = URLEncoder.encode(fileName, "utf-8");
			fileName = encoded.replace("+", "%20");
			final String encodeUrl = fullPath + fileName;
			
			showProgressDialog();
			// The bitmap fetch and PNG write run off the UI thread; the activity starts back on
			// the UI thread. A null file only hides the dialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ImageManager3 imageManager = ImageManager3.getInstance(PhoneCaseDetailActivity.this);
					final Bitmap bm = imageManager.getBitmap(encodeUrl);
					final File saveFile = saveBitmapAsFile(bm, DEFAULT_BG_SAVE_PATH);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
							if (saveFile == null)
								return;
							Intent i = new Intent(PhoneCaseDetailActivity.this, PhoneCaseMakeActivity.class);
							i.putExtra("phone", mPhoneItem);
							i.putExtra("case", mCaseItem);
							i.putExtra("path", saveFile.getAbsolutePath());
							startActivity(i);
						}
					});
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	private void downloadPhoneCaseEditItem(final File outFile) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String server = mServerType;
					Request request = new Request(server);
					request.params.put("req", "download_item");
					request.params.put("id", String.valueOf(mThemeItem.id));
					String sessionId = null;
					if(SessionHolder.ACCOUNT_INFO != null) sessionId = SessionHolder.ACCOUNT_INFO.sessionId;
					if(sessionId != null) request.params.put("sid", sessionId);
					
					Packet<Request> packet = new Packet<Request>(request);
					final DownloadItem response = (DownloadItem) PTSSession.sendPacket(ServerList.getUrlByServerType(server), packet).getData();
					if(response == null) return;
					
					Request packetReq= new Request(server);
					packetReq.params.put("path", response.path);
					PTSSession.PTSStream packetResponse2 = PTSSession.sendPacketForStream(response.url, new Packet<Request>(packetReq));
					
					outFile.createNewFile();
					byte[] buffer = new byte[4096];
					int len = 0;
					FileOutputStream out = new FileOutputStream(outFile);
					InputStream in = packetResponse2.conn.getInputStream();
					while((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					try {
						in.close();
						packetResponse2.conn.disconnect();
					} catch (Exception e) {
					}
					try {
						out.close();
					} catch (Exception e) {
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ThemePath.unZipPhoneCaseTheme(outFile.getAbsolutePath());
							hideProgressDialog();
							Intent i = new Intent(PhoneCaseDetailActivity.this, PhoneCaseMakeActivity.class);
							i.putExtra("phone", mPhoneItem);
							i.putExtra("case", mCaseItem);
							i.putExtra("package", outFile.getAbsolutePath());
							startActivity(i);
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Names the PNG from the current time as "yyyyMMdd_HHmmss.png" and passes it through
	 * getAnotherFilenameIfExist. Returns null on an exception or a failed compress; a null bitmap
	 * leaves an empty file, which is still returned. The finally block closes the stream even on
	 * the early return.
	 */
	public File saveBitmapAsFile(Bitmap bm, String saveDirectory) {
		String fileName = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
		Date date = new Date();
		fileName = formatter.format(date);
		fileName = fileName + ".png";
		
		FileOutputStream fos = null;
		File file = null;
		File zipFile = null;
		File dir = new File(saveDirectory);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		file = new File(saveDirectory, fileName);
		// A suffix is always added, even when the timestamp name is free: "X.png" first becomes
		// "X1.png".
		file = getAnotherFilenameIfExist(file);
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			
			if(bm != null) {
				if(!bm.compress(Bitmap.CompressFormat.PNG, 100, fos)) return null;
			}
			zipFile = file;
		} catch (Exception e) {
			e.printStackTrace();
			zipFile = null;
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return zipFile;
	}
	
	// Appends a number (1..100, then random) to the base name until an unused file name is found.
	public File getAnotherFilenameIfExist(File file) {
		for (int i = 1; i <= 100; i++) {
			String path = file.getAbsolutePath();
			String name = FilenameUtils.getBaseName(path) + i;
			String ext = FilenameUtils.getExtension(path);
			String folder = FilenameUtils.getFullPath(path);
			File newFile = new File(folder, name + "." + ext);
			if(!newFile.exists()) return newFile;
		}
		
		String path = file.getAbsolutePath();
		// The random suffix falls in 0 to 999 and is not checked against existing files.
		String name = FilenameUtils.getBaseName(path) + (int)(1000 * Math.random());
		String ext = FilenameUtils.getExtension(path);
		String folder = FilenameUtils.getFullPath(path);
		file = new File(folder, name + "." + ext);
		return file;
	}
	
	/**
	 * The listener stores the chosen phone or case and shows its name in the bottom popup.
	 */
	private void showPhoneCaseSelectPopup(int type, Object[] data) {
		PhoneCaseSelectPopup.PhoneCaseListener listener = new PhoneCaseSelectPopup.PhoneCaseListener() {
			@Override
			public void selectNumber(int pagePosition) {
			}
			@Override
			public void onPhoneInfomation(PhoneItem item) {
				mPhoneItem = item;
				if (mPhoneCaseBottomPopup != null && mPhoneItem != null) {
					mPhoneCaseBottomPopup.setPhoneTypeName(mPhoneItem.model_nm);
				}
			}
			@Override
			public void onDismiss() {
			}
			@Override
			public void onCaseInfomation(CaseItem item) {
				mCaseItem = item;
				if (mPhoneCaseBottomPopup != null && mCaseItem != null) {
					mPhoneCaseBottomPopup.setCaseName(mCaseItem.case_nm);	
				}
			}
		};
		
		// Type 0 needs a case first; the phone list is then narrowed to the models named in the
		// case's comma-separated support_models, in that order.
		if (type == 0) {
			if (mCaseItem == null) {
				Toast.makeText(getBaseContext(), "케이스를 먼저 선택해주세요", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String[] support_models = mCaseItem.support_models.split(",");
			// String.split drops trailing empty strings, so the length is 0 only when
			// support_models is made entirely of commas; an empty string gives one empty code.
			if (support_models.length == 0) {
				Toast.makeText(getBaseContext(), "가능한 기종이 없습니다", Toast.LENGTH_SHORT).show();
				return;
			}
			// A slot stays null when no phone matches its code, and the last match wins when
			// several do; e.g. codes "A,B" with only B in the data give [null, B].
			PhoneItem[] phoneLists = new PhoneItem[support_models.length];
			for (int i = 0 ; i < support_models.length; i ++){
				String supportCode = support_models[i];
				for (int j = 0 ; j < data.length; j ++){
					if (((PhoneItem)data[j]).model_cd.equals(supportCode)) {
						phoneLists[i] = (PhoneItem)data[j];
					}
				}
			}
			PhoneCaseSelectPopup.showPopup(this, type, phoneLists, false, listener);
			
		} else if (type == 1) {
			// The case list is shown as received, without filtering.
			PhoneCaseSelectPopup.showPopup(this, type, (CaseItem[])data, false, listener);
		}
	}
}
