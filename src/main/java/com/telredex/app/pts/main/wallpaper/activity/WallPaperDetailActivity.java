/*
 * Shows the detail screen for one wallpaper-style item passed in the launching Intent under
 * THEME_ITEM, with its server type under SERVER_TYPE (default bg). onCreate sizes the header image
 * for the server type and starts loader 1200. onLoadFinished then fills the image, maker profile,
 * like count, recommended items and tags from the returned Result.ThemeDetailInfo and replaces the
 * loading view with the content. Like toggles and the phone and case lists for the phone-case flow
 * use the same LoaderCallbacks under ids 905, 906, 611 and 612, and each loader is destroyed when
 * its result arrives, so a later initLoader with that id runs a fresh request. The download button
 * either downloads at once, shows an interstitial alongside repeated free downloads, or requires a
 * rewarded video for a VIP item. downloadTheme then either opens WallPaperCropActivity or saves
 * the image to storage on a worker thread, and scrolling fades in the title bar while the header
 * moves at half the scroll speed.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.TagActivity;
import com.telredex.app.pts.main.ads.FacebookNativeExpress;
import com.telredex.app.pts.main.fragment_new.SearchResultFragment;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.store.PhoneCaseMakeActivity;
import com.telredex.app.pts.main.view.ThemeTagText;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.BoxBannerManager;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.CustomPopup.OnCustomPopupListener;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.PhoneCaseSelectBottomPopup;
import com.telredex.app.pts.popup.PhoneCaseSelectBottomPopup.OnPhoneCasePopupClickListener;
import com.telredex.app.pts.popup.PhoneCaseSelectPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.BuzzDownloadHelper;
import com.telredex.app.pts.util.CommonRequired;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.MediaScanner;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.app.pts.wallpaper.wallpapermaker.WallPaperMakerMain;
import com.telredex.app.pts.wallpapergif.GifMovieView;
import com.telredex.packet.pts.CaseItem;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.PhoneItem;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemeTag;
import com.telredex.packet.pts.VipHelper;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class WallPaperDetailActivity extends BaseActivity implements ObservableScrollViewCallbacks , OnClickListener ,
		LoaderManager.LoaderCallbacks<Object> {
	/**
	 * Result codes compared against resultCode in onActivityResult; PREVIEW is also the request
	 * code used when the preview screen is started from onClick.
	 */
	public final static int PREVIEW = 1000;
	public final static int CROP = 1001;
	public final static int JJIM = 1002;
	public final static int SAVE = 999;
	private int position = 0;
	private Intent mIntent;
	/**
	 * Set to true after a detail response has been applied; onRequestLoader(boolean, ...) returns
	 * at once while it is true.
	 */
	private boolean isDetail = false;
	private boolean isJJIM = false;
	private boolean isJJIMCancel = false;

	private Bundle mBundle;
	/**
	 * Starts as the item from the Intent and is replaced by the server's item once the detail
	 * response carries one; the crop, preview and like result paths all read this field.
	 */
	private ThemeItem mThemeItem;
	/**
	 * The server's item from the detail response, null until loader 1200 succeeds; download,
	 * share, phone-case and profile-click handlers read it, so they depend on the detail having
	 * loaded.
	 */
	private ThemeItem mResultThemeItem;
	private Result.ThemeDetailInfo mThemeDetailInfo;
	private MakerProfile mThemeDetailMakeProfile;

	private TitleBar mTitleBar;
	private FrameLayout mTitleLayout;
	private GifMovieView mGifMovieView;
	private ImageView mMainImage;
	private CustomHorizontalScrollView mCustomHorizontalScrollView;
	private DisplayMetrics mDisPlayMetrics;

	private FrameLayout mBaseLayout;
	private LinearLayout mNetworkLayout;
	private LinearLayout mTagLayout;
	private Button mNetworkBtn;

	private ObservableScrollView mScrollView;
	private ImageView profileImage;
	private TextView profileId;
	private TextView profileHomePage;
	private TextView profileContent;
	private TextView themeLikeCount;
	private TextView downLoadCount;

	private Context mContext;
	private String mServerType;

	private ImageView mJJIMButton;

	private Toolbar mToolbar;
	private View mToolbarView;
	/**
	 * Header height in pixels, used in onScrollChanged as the scroll distance over which the title
	 * bar goes from transparent to opaque.
	 */
	private int mParallaxImageHeight;

	private Button download_button;

	private LinearLayout lodingLayout;
	private ImageView loadingImage;
	private AnimationDrawable mAnimationDrawable;
	private Animation in;

	private AsyncTask<?, ?, ?> mCurrentSentTask;

	private PhoneItem mPhoneItem = null;
	private CaseItem mCaseItem = null;
	private PhoneCaseSelectBottomPopup mPhoneCaseBottomPopup = null;
	/**
	 * Path of the PNG written by makePhoneCase, handed to PhoneCaseMakeActivity by editPhoneCase.
	 */
	private String mPhoneCaseWallPaperFilePath = null;
	/**
	 * Written on the worker thread in startDownloadFacebookCover and read back inside its
	 * UI-thread runnable.
	 */
	private File saveFile;

	/**
	 * Becomes true only for ktp items whose image URL contains .gif; it decides whether the GIF
	 * view or Glide loads the header and whether startDownloadKTP scans the GIF view's saved path
	 * or fetches a bitmap.
	 */
	private boolean mbLoadGifImage = false;
	
	private int mShowPopupType = 0;

	private OnClickListener ChargePopupListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.right_btn) {
				Analytics_new.send(getApplicationContext(),
						Analytics_new.Get_Category(mServerType), "커버링 확인", null);
				if (VipHelper.isAppCoveringExist(mContext)) {
					downloadTheme();
					BottomPopup.hidePopup();
				} else {
					coveringRequiredPkg();
				}
			} else if (v.getId() == R.id.left_btn) {
				Analytics_new.send(getApplicationContext(),
						Analytics_new.Get_Category(mServerType), "커버링 닫기", null);
				mThemeItem.isCoveringAppRun = false;
				if (mResultThemeItem.vipTheme != null
						&& mResultThemeItem.vipTheme == true) {
					if (VipHelper.isVipServiceTime(getBaseContext())) {
						downloadTheme();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.only_vip_memberzone, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					downloadTheme();
				}
				BottomPopup.hidePopup();
			}
		}
	};
	private ImageView btnWallpaperMake;

	/**
	 * Reads the item and server type from the Intent extras, builds the title bar, lays out the
	 * header for the server type, wires the buttons, and starts loader 1200; the content layout
	 * stays hidden until hideLoading runs after that load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_detail_layout);

		mContext = this;
		download_button = (Button) findViewById(R.id.download_button);
		mIntent = getIntent();
		if (mIntent != null) {
			Bundle bundle = mIntent.getExtras();
			if (bundle != null) {
				mThemeItem = (ThemeItem) bundle.getSerializable("THEME_ITEM");
				// Falls back to bg when the key is absent; if the Intent has no extras at all,
				// mServerType stays null and the equals checks below take the default branch.
				mServerType = bundle.getString("SERVER_TYPE", "bg");
			}
		}
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			public void onLeftAction() {
				onBackPressed();

			}

			public void onRightAction() {

			}
		});
		mTitleBar.hideLIne();
		mTitleLayout = (FrameLayout) findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitleBar);

		mMainImage = (ImageView) findViewById(R.id.detaile_main_image);
		mGifMovieView = (GifMovieView) findViewById(R.id.img_detail_gif_movie);

		// ktp items get a square header as wide as the screen, padded by a fifth of the width on
		// every side; a 1080 px screen gives a 1080 by 1080 box with 216 px padding. The same
		// params object goes to the GIF view and the still view so that initMainImage can later
		// show either one.
		if ("ktp".equals(mServerType)) {
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) mGifMovieView
					.getLayoutParams();
			layoutParams.width = DisplayHelper.getDeviceWidth(getBaseContext());
			layoutParams.height = layoutParams.width;
			mGifMovieView.setLayoutParams(layoutParams);
			mMainImage.setLayoutParams(layoutParams);

			mGifMovieView.setRect(layoutParams.width, layoutParams.height);
			mGifMovieView.setImageCenterCrop(true);

			mParallaxImageHeight = layoutParams.height;

			// In all three branches the anchor view is given the header's exact width and height.
			View anchor = findViewById(R.id.detail_main_anchor);
			RelativeLayout.LayoutParams anchorLayout = (RelativeLayout.LayoutParams) anchor
					.getLayoutParams();
			anchorLayout.width = layoutParams.width;
			anchorLayout.height = layoutParams.height;
			anchor.setLayoutParams(anchorLayout);
			int padding = (int) (DisplayHelper.getDeviceWidth(getBaseContext()) * 0.2f);
			mGifMovieView.setPadding(padding, padding, padding, padding);
			mMainImage.setPadding(padding, padding, padding, padding);

			mTitleBar.setTitleName(getString(R.string.deco_profile));

			findViewById(R.id.btn_make_wallaper).setVisibility(View.GONE);

			mGifMovieView.setOnClickListener(this);
			mMainImage.setOnClickListener(this);

		} else if ("fb_cover".equals(mServerType)) {
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) mMainImage
					.getLayoutParams();
			layoutParams.width = DisplayHelper.getDeviceWidth(getBaseContext());
			layoutParams.height = layoutParams.width * 262 / 695;

			mParallaxImageHeight = layoutParams.height;
			mMainImage.setLayoutParams(layoutParams);

			View anchor = findViewById(R.id.detail_main_anchor);
			RelativeLayout.LayoutParams anchorLayout = (RelativeLayout.LayoutParams) anchor
					.getLayoutParams();
			anchorLayout.width = layoutParams.width;
			anchorLayout.height = layoutParams.height;
			anchor.setLayoutParams(anchorLayout);

			findViewById(R.id.btn_make_wallaper).setVisibility(View.GONE);
			mTitleBar.setTitleName(getString(R.string.facebook_cover));

			mGifMovieView.setVisibility(View.GONE);

		} else {
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) mMainImage
					.getLayoutParams();
			mTitleBar.setTitleName(getString(R.string.wallpaper));
			mParallaxImageHeight = layoutParams.height;
			mMainImage.setOnClickListener(this);

			View anchor = findViewById(R.id.detail_main_anchor);
			RelativeLayout.LayoutParams anchorLayout = (RelativeLayout.LayoutParams) anchor
					.getLayoutParams();
			anchorLayout.width = layoutParams.width;
			anchorLayout.height = layoutParams.height;
			anchor.setLayoutParams(anchorLayout);

			mGifMovieView.setVisibility(View.GONE);
		}

		profileImage = (ImageView) findViewById(R.id.profile_photo_image);
		profileId = (TextView) findViewById(R.id.profile_id_text);
		profileContent = (TextView) findViewById(R.id.profile_content_text);
		profileHomePage = (TextView) findViewById(R.id.profile_homepage_text);
		profileContent.setSelected(true);
		profileHomePage.setSelected(true);

		themeLikeCount = (TextView) findViewById(R.id.like_count_text);
		downLoadCount = (TextView) findViewById(R.id.detail_download_count);

		mToolbarView = findViewById(R.id.title_layout);
		// The title background starts fully transparent; onScrollChanged sets its alpha from the
		// scroll offset afterwards.
		mToolbarView
				.setBackgroundColor(ScrollUtils.getColorWithAlpha(
						0,
						getResources().getColor(R.color.primary)));

		mScrollView = (ObservableScrollView) findViewById(R.id.detail_main_scroll);
		mScrollView.setScrollViewCallbacks(this);

		findViewById(R.id.download_button).setOnClickListener(this);
		findViewById(R.id.like_button).setOnClickListener(this);
		findViewById(R.id.shared_button).setOnClickListener(this);

		mJJIMButton = (ImageView) findViewById(R.id.like_button);
		mJJIMButton.setOnClickListener(this);

		mBaseLayout = (FrameLayout) findViewById(R.id.detail_base_layout);
		// Hidden until the detail has loaded; hideLoading fades it in.
		mBaseLayout.setVisibility(View.GONE);

		// isDetail is still false here, so loader 1200 is always started; onCreateLoader builds it
		// from mThemeItem and mServerType rather than from this bundle.
		onRequestLoader(isDetail, 1200, mThemeItem, mServerType);
		showBottomAd((FrameLayout) findViewById(com.cocos.lib.R.id.ad_container));

		// The box banner appears one second after creation; the Handler created here posts to the
		// main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				checkAndShowMoveSlotPopup();

			}

		}, 1000);

		// The manual icon is hidden for bg, bg_maker and ktp_bg and shown for every other server
		// type.
		if ("bg".equals(mServerType)
				|| "bg_maker".equals(mServerType)
				|| "ktp_bg".equals(mServerType)) {
			findViewById(R.id.manual_icon).setVisibility(View.GONE);
		}

		// The manual page query is the server type plus a KR suffix, with themebot replaced by
		// kt30; ktp, for example, gives manual_kind=ktpKR.
		findViewById(R.id.manual_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StringBuilder getList = new StringBuilder();

						String baseUrl = "http://ad.appvendor.example/pts_etc/manual.view?manual_kind";

						getList.append(baseUrl);
						getList.append("=");

						if (mServerType.equals("themebot")) {
							getList.append("kt30");
						} else {
							getList.append(mServerType);
						}
						getList.append("KR");
						BrowserUtil.openBrowser(WallPaperDetailActivity.this,
								getList.toString());
					}

				});

		btnWallpaperMake = (ImageView) findViewById(R.id.btn_make_wallaper);
		// Popup type 164 offers two choices: 1 starts the phone-case flow and 2 opens the text
		// wallpaper maker and closes the bottom popup.
		btnWallpaperMake.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CustomPopup.showPopup(WallPaperDetailActivity.this, 164, null, null,
						null, getAdHeight(), new OnCustomPopupListener() {

							@Override
							public void onConfirm(int clickType) {
								if (clickType == 1)
									makePhoneCase();
								else if (clickType == 2) {
									makeTextWallPaper();
									BottomPopup.hidePopup();
								}
							}

							@Override
							public void onCancel() {

							}
						});
			}
		});

		// networkError and loadingLayout store the views that onLoadFinished and hideLoading use;
		// this runs before any loader result is delivered, which happens asynchronously after
		// onCreate.
		networkError();
		loadingLayout();
		onCreateAnimation();
	}

	public void onBackPressed() {
		super.onBackPressed();
		onBackPressedAnimation();
	}

	/**
	 * Fetches the item's full image on a worker thread and rejects it when it is missing or under
	 * 500 px in either dimension. Otherwise it writes the image as a PNG under
	 * PhoneCaseDetailActivity.DEFAULT_BG_SAVE_PATH, counts a download and opens the phone and case
	 * picker. In the picker, choices 1 and 2 start loaders 611 and 612, and choice 3 goes to
	 * editPhoneCase only when both a phone and a case have been picked.
	 */
	private void makePhoneCase() {
		try {
			// Only the file-name part is URL-encoded, and the + that URLEncoder produces for a
			// space becomes %20; a name "my bg.png" turns into my%20bg.png while the directory
			// part is left unchanged.
			String searchUrl = FilenameUtils.getFullPath(mResultThemeItem.image1Url) + URLEncoder.encode(FilenameUtils.getName(mResultThemeItem.image1Url), "utf-8").replace("+", "%20");

			showProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bmp = ImageManager3.getInstance(WallPaperDetailActivity.this).getBitmap(searchUrl);

					if (bmp == null || bmp.getWidth() < 500 || bmp.getHeight() < 500) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								Toast.makeText(WallPaperDetailActivity.this, R.string.can_not_apply_this_wallpaper_for_phone_case, Toast.LENGTH_SHORT).show();
								BottomPopup.hidePopup();
							}
						});
					} else {
						File f = saveBitmapAsFile(bmp, PhoneCaseDetailActivity.DEFAULT_BG_SAVE_PATH);
						mPhoneCaseWallPaperFilePath = f.getAbsolutePath();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								FileDownloader.updateDownloadCount(WallPaperDetailActivity.this, mResultThemeItem);
								mPhoneCaseBottomPopup = new PhoneCaseSelectBottomPopup(WallPaperDetailActivity.this);
								mPhoneCaseBottomPopup.setPhoneCasePopupListener(new OnPhoneCasePopupClickListener() {

									@Override
									public void onConfirm(int clickType) {
										if (clickType == 1) {
											// phone type select
											onRequestLoader(611);
										} else if (clickType == 2) {
											// case type select
											onRequestLoader(612);
										} else if (clickType == 3) {
											if (mPhoneItem == null)
												Toast.makeText(getBaseContext(),
														R.string.select_phone_type,
														Toast.LENGTH_SHORT)
														.show();
											else if (mCaseItem == null)
												Toast.makeText(
														getBaseContext(),
														R.string.select_phone_case_type,
														Toast.LENGTH_SHORT)
														.show();
											else {
												BottomPopup.hidePopup();
												editPhoneCase();
											}
										}
									}
								});
								mPhoneCaseBottomPopup.showPopup();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			BottomPopup.hidePopup();
		}
	}

	/**
	 * Fills the native ad slot in the detail layout with the theme-detail ad type.
	 */
	private void addNativeAdMobExpress() {
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.layout_admob_native_express);
		new FacebookNativeExpress(this, FacebookNativeExpress.TYPE_THEME_DETAIL, adLayout);
	}

	/**
	 * Expects mPhoneItem, mCaseItem and mPhoneCaseWallPaperFilePath to have been set by the
	 * phone-case flow; the confirm handler in makePhoneCase checks the first two before calling.
	 */
	public void editPhoneCase() {
		Intent intent = new Intent(this, PhoneCaseMakeActivity.class);
		intent.putExtra("phone", mPhoneItem);
		intent.putExtra("case", mCaseItem);
		intent.putExtra("path", mPhoneCaseWallPaperFilePath);
		startActivity(intent);
	}

	/**
	 * Logs the click, then sends users without an id to the login selector. Logged-in users go to
	 * the crop screen with TYPE 1, and a result code of 502 coming back is forwarded to
	 * WallPaperMakerMain by onActivityResult.
	 */
	private void makeTextWallPaper() {
		Analytics.send(getApplicationContext(),
				"wallpaper_make_from_Detail_view", "");

		Analytics_new.send(getApplicationContext(), "배경화면", "문구 배경 만들기",
				"상세 화면");
		if (AccountManager.getUserId(this) == null) {
			new AccountManager().showLoginSelector(this,
					AccountManager.RESULT_LOGIN_FINISH);
		} else {
			Intent intent = new Intent(this, WallPaperMakeCropActivity.class);
			intent.putExtra("THEME_ITEM", mResultThemeItem);
			intent.putExtra("TYPE", 1);
			startActivityForResult(intent, 502);
		}
	}

	private void checkAndShowMoveSlotPopup() {
		BoxBannerManager.showBoxBanner(WallPaperDetailActivity.this,
				findViewById(R.id.popup_move_slot));
	}

	@Override
	protected void onDestroy() {
		BoxBannerManager.clearBoxBanner();
		super.onDestroy();
	}

	/**
	 * The retry button restarts loader 1200, replacing any loader with that id so that a fresh
	 * request runs; its bundle is ignored because onCreateLoader reads mThemeItem and mServerType
	 * directly.
	 */
	public void networkError() {
		mNetworkLayout = (LinearLayout) findViewById(R.id.network_error_layout);

		mNetworkBtn = (Button) findViewById(R.id.network_error_retry_button);
		mNetworkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();

				Bundle bundle = new Bundle();
				bundle.putSerializable("THEME_ITEM", mThemeItem);
				bundle.putString("SERVER_TYPE", mThemeItem.serverType);
				getSupportLoaderManager().restartLoader(
						1200, bundle,
						WallPaperDetailActivity.this);
			}
		});
	}

	/**
	 * Prepares the fade-in animation used by hideLoading and starts the frame animation set as the
	 * loading image's background; hideLoading stops it.
	 */
	public void loadingLayout() {
		in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

		lodingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		loadingImage.setBackgroundResource(R.drawable.loding_animation);
		mAnimationDrawable = (AnimationDrawable) loadingImage.getBackground();
		mAnimationDrawable.start();
	}

	/**
	 * Fades in the content and hides both the loading and network-error views, so it also clears
	 * an error shown before a successful retry.
	 */
	public void hideLoading() {
		mBaseLayout.startAnimation(in);
		mNetworkLayout.setVisibility(View.GONE);
		lodingLayout.setVisibility(View.GONE);
		mBaseLayout.setVisibility(View.VISIBLE);
		mAnimationDrawable.stop();
	}

	/**
	 * For VIP items, shows the VIP badge and labels the download button by whether VIP service
	 * time is active. It then loads the encoded full image into either the GIF view or, through
	 * Glide, the still view, and shows the download count. Any exception is logged and leaves the
	 * rest of the screen to load.
	 */
	public void initMainImage(ThemeItem item) {
		try {

			if (item.vipTheme != null && item.vipTheme) {
				findViewById(R.id.vip_icon).setVisibility(View.VISIBLE);
				if (VipHelper.isVipServiceTime(getBaseContext())) {
					download_button.setText("다운로드");
				} else {
					download_button.setText("광고시청 후 바로다운");
				}

			} else {
				findViewById(R.id.vip_icon).setVisibility(View.GONE);
			}
			
			String imageUrl = FilenameUtils.getFullPath(item.image1Url)
					+ URLEncoder.encode(FilenameUtils.getName(item.image1Url),
							"utf-8").replace("+", "%20");
			
			// Only ktp items switch between the GIF and still views, and a .gif anywhere in the
			// URL selects the GIF view; for other types mbLoadGifImage stays false.
			if("ktp".equals(mServerType)){
				if(imageUrl.contains(".gif")){
					mMainImage.setVisibility(View.GONE);
					mGifMovieView.setVisibility(View.VISIBLE);
					mbLoadGifImage = true;
				}else{
					mMainImage.setVisibility(View.VISIBLE);
					mGifMovieView.setVisibility(View.GONE);
				}
			}
			
			if(mbLoadGifImage){
				mGifMovieView.setMoveURlPic(imageUrl);
			}else{
				
				// Glide is given the application context, so the request follows the app's
				// lifecycle rather than this activity's; a null bitmap leaves the view unchanged.
				Glide.with(getApplicationContext()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						if(bitmap != null ){
							mMainImage.setImageBitmap(bitmap);
						}
					}
					
				});
			}
			

			downLoadCount.setText(String.valueOf(item.downloadCount));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the maker's picture, name, introduction and homepage; an image URL of five characters
	 * or fewer counts as absent and shows the launcher icon instead. Tapping the picture opens
	 * TagActivity with whichever of makerId and pts_user_idx are present and non-negative. A
	 * homepage starting with http becomes a clickable link; with no homepage, the item's whence
	 * field is used the same way, and a non-http whence clears the line.
	 */
	public void initProfile(MakerProfile mp) {
		if (mp != null) {
			if (mp.imageUrl != null && mp.imageUrl.length() > 5) {
				ImageManager3.getInstance(this).displayImage(mp.imageUrl,profileImage);
			} else {
				profileImage.setImageResource(R.drawable.ic_launcher);
			}
			profileId.setText(mp.name);
			profileContent.setText(mp.introduce);
			profileHomePage.setText(mp.homepage);
		}

		if (mp != null) {
			OnClickListener o = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mResultThemeItem != null
							&& (mResultThemeItem.makerId != null || mResultThemeItem.pts_user_idx != null)) {
						Intent intent = new Intent(WallPaperDetailActivity.this, TagActivity.class);
						intent.putExtra("TYPE", 1);
						intent.putExtra("SERVER_TYPE", mServerType);
						if(mResultThemeItem.makerId != null && mResultThemeItem.makerId >= 0 )
							intent.putExtra("MAKER_ID", mResultThemeItem.makerId);
						if(mResultThemeItem.pts_user_idx != null && mResultThemeItem.pts_user_idx >= 0)
							intent.putExtra("PTS_USER_IDX", mResultThemeItem.pts_user_idx);
						intent.putExtra("MAKER_NAME", mp.name);
						startActivity(intent);
					}
				}
			};

			profileImage.setOnClickListener(o);

			if (mp.homepage != null) {
				if (mp.homepage.startsWith("http")) {
					profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
					// An anchor tag from Html.fromHtml is only clickable because
					// LinkMovementMethod was set on the view just above.
					profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\">" + "<a href=\"" + mp.homepage + "\">" + mp.homepage + "</a>" + "</font>"));
					profileHomePage.setTextColor(Color.parseColor("#4299ff"));
				} else {
					profileHomePage.setText(mp.homepage);
					profileHomePage.setTextColor(Color.parseColor("#4299ff"));
				}
			} else if (mResultThemeItem.whence != null) {
				if (mResultThemeItem.whence.startsWith("http")) {
					if (mResultThemeItem.whence != null) {
						profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
						profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\">" + "<a href=\"" + mResultThemeItem.whence + "\">" + mResultThemeItem.whence + "</a>" + "</font>"));
						profileHomePage.setTextColor(Color.parseColor("#4299ff"));
					}
				} else {
					profileHomePage.setText("");
					profileHomePage.setTextColor(Color.parseColor("#4299ff"));
				}
			}
		}
	}

	/**
	 * Logs the like click with a label chosen by Analytics_new.LABEL_TYPE: 0 collection, 1 search,
	 * 2 related content, anything else the tab names. For a logged-in user it then sets result 106
	 * with the item and its new like_ck, and starts loader 906 when the button is already selected
	 * or 905 when it is not.
	 */
	private void themeLike() {
		if (Analytics_new.LABEL_TYPE.equals("0")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "좋아요 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_"
							+ Analytics_new.LABEL_COLLECTION_TYPE + "_"
							+ Analytics_new.LABEL_COLLECTION_NAME);
		} else if (Analytics_new.LABEL_TYPE.equals("1")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "좋아요 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_검색");
		} else if (Analytics_new.LABEL_TYPE.equals("2")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "좋아요 클릭",
					"연관 컨텐츠");
		} else {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "좋아요 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_"
							+ Analytics_new.LABEL_TOP_TAB);
		}

		if (AccountManager.getUserId(this) == null) {
			new AccountManager().showLoginSelector(this,
					AccountManager.RESULT_LOGIN_FINISH);
		} else {
			// The selected state mirrors mThemeDetailInfo.like_ck as last set by
			// initThemeLikeCount.
			if (mJJIMButton.isSelected()) {
				mThemeItem.like_ck = false;
				Intent intent = new Intent();
				intent.putExtra("THEME_ITEM", mThemeItem);
				setResult(106, intent);
				onJJIMRequestLoader(906, mResultThemeItem, mServerType, AccountManager.getUserId(this));
				
			} else {
				mThemeItem.like_ck = true;
				Intent intent = new Intent();
				intent.putExtra("THEME_ITEM", mThemeItem);
				setResult(106, intent);
				onJJIMRequestLoader(905, mResultThemeItem, mServerType, AccountManager.getUserId(this));
			}
		}
	}

	/**
	 * Formats the like count into the like_theme_count string, using "0" when the server sent
	 * none, and sets the like button's selected state from like_ck; it does nothing before the
	 * detail has loaded.
	 */
	public void initThemeLikeCount() {
		if (mThemeDetailInfo != null) {
			String temp = null;
			if (mThemeDetailInfo.like_count != null) {
				temp = String.format(getResources().getText(R.string.like_theme_count).toString(), mThemeDetailInfo.like_count);
			} else {
				temp = String.format(getResources().getText(R.string.like_theme_count).toString(), "0");
			}

			themeLikeCount.setText(temp);
			if (mThemeDetailInfo.like_ck) {
				mJJIMButton.setSelected(true);
			} else {
				mJJIMButton.setSelected(false);
			}
		}
	}

	/**
	 * Fills the horizontal strip with thumbnails of recommended items and the tag row with tag
	 * chips, clearing both first so that a repeat call adds no duplicates. Thumbnails are the
	 * screen width over 3.8 and 5/3 as tall; a 1080 px screen gives about 284 by 473. ktp sets
	 * square sizes but leaves the loop on its first item, so its strip stays empty, and fb_cover
	 * uses full-width 695:262 tiles.
	 */
	public void recommendAndTAGTheme(ThemeItem[] item, ThemeTag[] tag) {
		mDisPlayMetrics = getResources().getDisplayMetrics();
		float width = mDisPlayMetrics.widthPixels / 3.8f;
		float height = width / 3 * 5;

		if ("ktp".equals(mServerType)) {
			findViewById(R.id.txt_recommand_title).setVisibility(View.GONE);
			findViewById(R.id.recommand_line).setVisibility(View.GONE);
			height = width;
		} else if ("fb_cover".equals(mServerType)) {
			width = mDisPlayMetrics.widthPixels;
			height = width * 262 / 695;
		}

		mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
		mCustomHorizontalScrollView.setStopFling(true);
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.recommand_image_layout);
		mLinearLayout.removeAllViews();
		for (ThemeItem themeItem : item) {
			if ("ktp".equals(mServerType)) {
				break;
			}
			View v = LayoutInflater.from(this).inflate(
					R.layout.adapter_recommend_theme_layout, null);
			TextView title = (TextView) v.findViewById(R.id.recocommend_text);
			title.setText(themeItem.title);
			title.setVisibility(View.GONE);

			FadeImageView mRecommandImage = (FadeImageView) v
					.findViewById(R.id.recommend_thumb);
			LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
					(int) width, (int) height);
			mRecommandImage.setLayoutParams(imageLayout);
			mRecommandImage.setScaleType(ScaleType.FIT_XY);
			mRecommandImage.setPadding(1, 1, 1, 1);
			mRecommandImage.setBackgroundResource(R.drawable.image_border);

			addRecycleView(mRecommandImage);

			mLinearLayout.addView(v);
			mRecommandImage.setTag(themeItem);
			// A thumbnail tap sets the analytics label to related content and opens another
			// instance of this activity for that item with the same server type.
			mRecommandImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics_new.LABEL_TYPE = "2";
					Analytics_new.send(getApplicationContext(),
							Analytics_new.Get_Category(mServerType),
							"연관 컨텐츠 클릭", null);
					ThemeItem item = (ThemeItem) v.getTag();
					Intent intents = new Intent(WallPaperDetailActivity.this,
							WallPaperDetailActivity.class);
					intents.putExtra("THEME_ITEM", item);
					intents.putExtra("SERVER_TYPE", mServerType);
					startActivity(intents);
				}
			});

			try {
				/* 썸네일 이미지 + 절대경로 + utf-8 */
				String themeUrl = null;
				// These server types use the full image as the thumbnail and all others use
				// thumbUrl; a null serverType throws here and the catch below skips only this
				// thumbnail's image load.
				if (themeItem.serverType.equals("iconpack")
						|| themeItem.serverType
								.equals("pts_iconstyle")
						|| themeItem.serverType.equals("ktp")
						|| themeItem.serverType
								.equals("pts_stamp")
						|| themeItem.serverType
								.equals("fb_cover")) {
					themeUrl = themeItem.image1Url;
				} else {
					themeUrl = themeItem.thumbUrl;
				}
				String searchUrl = FilenameUtils
						.getFullPath(themeUrl)
						+ URLEncoder.encode(
								FilenameUtils.getName(themeUrl), "utf-8")
								.replace("+", "%20");
				ImageManager3.getInstance(this).displayImageF(searchUrl,mRecommandImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mTagLayout = (LinearLayout) findViewById(R.id.wallpaper_tag_layout);
		mTagLayout.removeAllViews();
		for (ThemeTag t : tag) {
			ThemeTagText tv = new ThemeTagText(this);
			tv.setTextTag(t.tag_name);
			tv.setTag(t);

			// Tags that are null, empty or a single space are not added to the row; a tap on a
			// shown tag opens search results with the tag name as KEYWORD.
			if (t.tag_name != null && t.tag_name.length() > 0
					&& !t.tag_name.equals(" ")) {
				mTagLayout.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 태크
						ThemeTag t = (ThemeTag) v.getTag();
						Bundle b = new Bundle();
						b.putString("KEYWORD", t.tag_name);

						Intent intent = new Intent(WallPaperDetailActivity.this,DefaultFragmentActivity.class);
						intent.putExtra("clsName",	SearchResultFragment.class.getName());
						intent.putExtra("bundle", b);
						startActivity(intent);
					}
				});
			}
		}

	}

	/**
	 * Used for 611 and 612, which need no arguments; if a loader with the id still exists,
	 * initLoader reuses it instead of starting a new request.
	 */
	public void onRequestLoader(int loaderId) {
		getSupportLoaderManager().initLoader(loaderId, null,this);
	}

	public void onRequestLoader(boolean bCheck, int loaderId, ThemeItem item, String serverType) {
		if (bCheck) { return; }
		Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_ITEM", item);
		bundle.putString("SERVER_TYPE", serverType);
		getSupportLoaderManager().initLoader(loaderId, bundle, this);
	}

	/**
	 * Packs the item, server type and user index that onCreateLoader reads back for 905 and 906.
	 */
	public void onJJIMRequestLoader(int loaderId, ThemeItem item, String serverType, String user_idx) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("THEME_ITEM", item);
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("USER_IDX", user_idx);
		getSupportLoaderManager().initLoader(loaderId, bundle, this);
	}

	/**
	 * Maps each id to a CommonLoader set up for that request; 1200 reads the current fields
	 * instead of args, and any other id yields null.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case 1200:
			return new CommonLoader(this, 1200, mThemeItem, mServerType);
		case 905:
			return new CommonLoader(this, 905, (ThemeItem) args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
		case 906:
			return new CommonLoader(this, 906, (ThemeItem) args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
		case 611:
			return new CommonLoader(this, 611);
		case 612:
			return new CommonLoader(this, 612);
		default:
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// A null result destroys the loader; only the detail request (1200) switches to the
		// network error view.
		if (data == null) {
			getSupportLoaderManager().destroyLoader(loader.getId());
			if (loader.getId() == 1200) {
				mNetworkLayout.setVisibility(View.VISIBLE);
				lodingLayout.setVisibility(View.GONE);
				mBaseLayout.setVisibility(View.GONE);
			}
			hideProgressDialog();
			return;
		}

		// The id is destroyed in both the platform and the support loader manager so that a later
		// initLoader with it starts a new request; failures here are ignored.
		int id = loader.getId();
		try {
			getLoaderManager().destroyLoader(loader.getId());
			getSupportLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {
		}

		switch (id) {
		case 1200:
			// The fields are set first because initProfile and the click handlers read
			// mResultThemeItem. The screen is then filled in a fixed order: image, profile, like
			// count, related items and tags, then the ad. Only after that is the content revealed
			// and isDetail set.
			mThemeDetailInfo = (Result.ThemeDetailInfo) data;
			mThemeDetailMakeProfile = ((Result.ThemeDetailInfo)data).profile;
			mResultThemeItem = ((Result.ThemeDetailInfo)data).themeItem;
			
			if(mThemeDetailInfo != null && mThemeDetailInfo.themeItem != null)
				mThemeItem = mThemeDetailInfo.themeItem;
			
			initMainImage(((Result.ThemeDetailInfo) data).themeItem);
			initProfile(((Result.ThemeDetailInfo) data).profile);
			initThemeLikeCount();
			recommendAndTAGTheme(	((Result.ThemeDetailInfo) data).recommandItem,
					((Result.ThemeDetailInfo) data).tag);
			addNativeAdMobExpress();
			hideLoading();
			isDetail = true;
			break;
		case 905:
			// A string result "0" counts as success, and the local flag and count are flipped
			// without refetching; like_count "12" with like_ck false becomes "13" and true. Only
			// 905 shows toast type 3, and a missing like_count starts from 0.
			if (data != null && ((String) data).equals("0")) {
				if (id == 905) {
					CustomToast.show(this, 3);
				}
				int likeCount = mThemeDetailInfo.like_count != null ? Integer.valueOf(mThemeDetailInfo.like_count) : 0;

				if (mThemeDetailInfo.like_ck) {
					mThemeDetailInfo.like_ck = false;
					likeCount -= 1;
				} else {
					mThemeDetailInfo.like_ck = true;
					likeCount += 1;
				}
				mThemeDetailInfo.like_count = String.valueOf(likeCount);
				initThemeLikeCount();
			}
			break;
		case 906:
			if (data != null && ((String) data).equals("0")) {
				// Same local flip as 905, without the toast.
				int likeCount = Integer.valueOf(mThemeDetailInfo.like_count);
				if (mThemeDetailInfo.like_ck) {
					mThemeDetailInfo.like_ck = false;
					likeCount -= 1;
				} else {
					mThemeDetailInfo.like_ck = true;
					likeCount += 1;
				}
				mThemeDetailInfo.like_count = String.valueOf(likeCount);
				initThemeLikeCount();
			}
			break;
		// The phone list opens the selection popup with adapter type 0 and the case list with type
		// 1.
		case 611:
			showPhoneCaseSelectPopup(0,(PhoneItem[]) data);
			break;
		case 612:
			showPhoneCaseSelectPopup(1,(CaseItem[]) data);
			break;

		default:
			break;
		}

		// Every non-null result, whatever its id, ends by dismissing the progress dialog.
		hideProgressDialog();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	/**
	 * Dispatches taps on download, like, share and the header image. A header tap clears the
	 * stored pref_class_bg_imagelist value and opens the preview with the encoded image URL, and a
	 * PREVIEW result code sent back leads to the crop screen in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.download_button) {
			startDownloadProcess();
		} else if (id == R.id.like_button) {
			themeLike();
		} else if (id == R.id.shared_button) {
			Analytics.send(getApplicationContext(),
					"share_theme_btn_clicked", mServerType);
			themeShare();
		} else if (id == R.id.detaile_main_image) {
			try {
				Intent intent = null;
				intent = new Intent(this, WallPaperDetailPreViewActivity.class);

				intent.putExtra("ThemeItem", mThemeItem);
				intent.putExtra("PROFILE", mThemeDetailMakeProfile);
				intent.putExtra("KEY_URL_IMAGE", FilenameUtils.getFullPath(mThemeItem.image1Url) + URLEncoder.encode(FilenameUtils.getName(mThemeItem.image1Url),"utf-8").replace("+", "%20"));
				Pref.save(WallPaperDetailActivity.this, "pref_class_bg_imagelist", null);
				
				startActivityForResult(intent, PREVIEW);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs the share click with the same label rules as themeLike. On a worker thread it then asks
	 * the share service for a link to this item in the device language and builds the share text
	 * from the title plus that link. The friend-share popup then opens on the UI thread and maps
	 * event ids 900 to 906 to the individual share targets.
	 */
	private void themeShare() {
		if (Analytics_new.LABEL_TYPE.equals("0")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "공유 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_"
							+ Analytics_new.LABEL_COLLECTION_TYPE + "_"
							+ Analytics_new.LABEL_COLLECTION_NAME);
		} else if (Analytics_new.LABEL_TYPE.equals("1")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "공유 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_검색");
		} else if (Analytics_new.LABEL_TYPE.equals("2")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "공유 클릭",
					"연관 컨텐츠");
		} else {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "공유 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_"
							+ Analytics_new.LABEL_TOP_TAB);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder shareBuilder = new StringBuilder();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("serverType", mServerType);
				params.put("themeId", String.valueOf(mResultThemeItem.id));
				// This scheme link is replaced by the data field of the server response before
				// anything uses it.
				String url = PTSSchemeParser.createLink("detail", params);
				try {
					shareBuilder.append(getString(R.string.share_theme_detail,mResultThemeItem.title));
					
					String requestUrl = String.format("http://app.appservice.example:602/pts_event/share_url.so?idx=%d&server_type=%s",mResultThemeItem.id, mResultThemeItem.serverType);
					String getLanguage = getResources().getConfiguration().locale.getLanguage();
					requestUrl += "&nation="+getLanguage;
					
					// The request runs here, off the UI thread; if it or the JSON parsing fails,
					// no popup is shown and the error is only logged.
					JSONObject j = new JSONObject(ServerList.getrequestUrl(requestUrl));
					url = j.getString("data");
					shareBuilder.append(url);
					
					ShareApps.setThemeTitleUrl(mResultThemeItem.title);
					ShareApps.setThemePreviewUrl(url);
					
					runOnUiThread(new Runnable() {
						public void run() {
							FriendSharePopup popup = new FriendSharePopup();
							ShareApps
									.shareText(shareBuilder.toString(),
											ShareApps.SHARE_THEME);
							popup.showPopup(
									WallPaperDetailActivity.this,
									getString(R.string.friend_shared_theme),
									new IEventListener() {

										@Override
										public void onIEvent(int id,
												GiftItem item) {
											switch (id) {
											case 902:
												ShareApps
														.shareMessage(WallPaperDetailActivity.this);
												break;
											case 900:
												Intent intent = new Intent(
														WallPaperDetailActivity.this,
														DefaultFragmentActivity.class);
												intent.putExtra(
														"clsName",
														FacebookShareFragment.class
																.getName());
												startActivity(intent);
												break;
											case 904:
												ShareApps.shareKakaoStory(WallPaperDetailActivity.this);
												break;
											case 901:
												ShareApps.shareKakaoTalk(WallPaperDetailActivity.this);
												break;
											case 903:
												ShareApps.shareTwitter(WallPaperDetailActivity.this);
												break;
											case 905:
												ShareApps.shareBand(WallPaperDetailActivity.this);
												break;
											case 906:
												ShareApps.copyClipboard(WallPaperDetailActivity.this);
												break;
											}
										}

									});
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Looks up the packages listed under covering_pack and opens the store page for each one that
	 * is not installed; returns true in every case, including when no list is registered.
	 */
	private boolean coveringRequiredPkg() {
		String coveringPk = "covering_pack";

		String packages[] = CommonRequired.requiredPkgMap.get(coveringPk);
		if (packages == null)
			return true;

		for (String pkg : packages) {
			if (!VipHelper.isAppExist(getBaseContext(), pkg)) {
				showRequiredAppCheckDialog(pkg, pkg, true);
			}
		}
		return true;
	}

	/**
	 * buzz_launcher items are downloaded by the numeric content id held in the item's version
	 * field, and a non-numeric version is caught and logged. For other types the package's market
	 * page is opened, except that ptskeyboard opens a referral link when bGoogleStore is true.
	 */
	public void showRequiredAppCheckDialog(String title, String appPackageName,boolean bGoogleStore) {
		if ("buzz_launcher".equals(mServerType)) {
			try {
				String contentId = mResultThemeItem.version;
				BuzzDownloadHelper.downloadHomepackById(getBaseContext(),Long.valueOf(contentId),"PTS_HomepackDetail","phonethemeshop");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String url = "market://details?id=" + appPackageName;
			if (!bGoogleStore) {
				BrowserUtil.openBrowser(this, url);
			} else {
				if ("ptskeyboard".equals(mServerType)) {
					url = "https://ref.ad-brix.com/v1/referrallink?ak=YOUR_ADBRIX_APP_KEY&ck=YOUR_ADBRIX_CAMPAIGN_KEY";
					BrowserUtil.openBrowser(this, url);
				} else {
					BrowserUtil.openBrowser(this, url);
				}
			}
		}
	}

	/**
	 * Logs the download click, then decides how the download is unlocked. During VIP service time
	 * it downloads at once. A VIP item first needs a rewarded video, and the download runs after
	 * the reward. Any other item increments pref_free_ad and downloads, and also shows an
	 * interstitial whenever the new count is 3 or more.
	 */
	private void startDownloadProcess() {
		if (Analytics_new.LABEL_TYPE.equals("0")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "다운로드 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_"
							+ Analytics_new.LABEL_COLLECTION_TYPE + "_"
							+ Analytics_new.LABEL_COLLECTION_NAME);
		} else if (Analytics_new.LABEL_TYPE.equals("1")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "다운로드 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_검색");
		} else if (Analytics_new.LABEL_TYPE.equals("2")) {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "다운로드 클릭",
					"연관 컨텐츠");
		} else {
			Analytics_new.send(getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "다운로드 클릭",
					Analytics_new.LABEL_BOTTOM_TAB + "_"
							+ Analytics_new.LABEL_TOP_TAB);
		}

		mThemeItem.isCoveringAppRun = false;

		if(VipHelper.isVipServiceTime(getBaseContext())){
			downloadTheme();
		} else {
			boolean vip = false;

			if (mResultThemeItem.vipTheme != null && mResultThemeItem.vipTheme == true) {
				vip = true;
				mShowPopupType = 500;
			}
			
			if (vip) {
				showProgressDialog();
				show_cpv(this);
			} else {
				// The stored value is cast to Integer, so pref_free_ad must hold an Integer; a
				// stored 2 becomes 3 and triggers the interstitial.
				int ad_cnt = (Integer) Pref.load(this, "pref_free_ad") + 1;
				Pref.save(this, "pref_free_ad", ad_cnt);
				
				if (ad_cnt >= 3)
					show_Interstitial_AD();
	
				// The interstitial loads asynchronously, so the download starts without waiting
				// for it.
				downloadTheme();
			}
		}
	}

	/**
	 * Kept in a field so that onAdLoaded can call show on the instance it belongs to.
	 */
	PublisherInterstitialAd mPublisherInterstitialAd;

	/**
	 * Creates a new interstitial on each call and shows it as soon as it has loaded; load failures
	 * and closes are ignored, so the download flow does not depend on it.
	 */
	private void show_Interstitial_AD() {
		mPublisherInterstitialAd = new PublisherInterstitialAd(this);
		mPublisherInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());

		mPublisherInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mPublisherInterstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when when the interstitial ad is closed.
			}
		});
	}

	private RewardedVideoAd mRewardedVideoAd;

	/**
	 * Set by onRewarded and reset at the start of every show_cpv, so a reward from an earlier
	 * video cannot unlock a new download.
	 */
	boolean is_ad_completed = false;

	/**
	 * Initializes the mobile ads SDK and loads a rewarded video, showing it as soon as it loads.
	 * downloadTheme runs only when the video closes after onRewarded has fired. A load failure
	 * shows a toast and dismisses the progress dialog opened by startDownloadProcess.
	 */
	private void show_cpv(final Activity activity) {
		is_ad_completed = false;
		if (mServerType != null) {
			Analytics_new.send(activity.getApplicationContext(),
					Analytics_new.Get_Category(mServerType), "VIP 닫기", "CPV");
		}
		MobileAds.initialize(activity, getString(R.string.admob_app_id));
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

			@Override
			public void onRewardedVideoAdLoaded() {
				hideProgressDialog();
				if (mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.show();
				}
			}

			@Override
			public void onRewardedVideoAdOpened() {
				Log.d("cpv", "onRewardedVideoAdOpened");
			}

			@Override
			public void onRewardedVideoStarted() {
				Log.d("cpv", "onRewardedVideoStarted");
			}

			@Override
			public void onRewardedVideoCompleted() {
				Log.d("cpv", "onRewardedVideoCompleted");
			}

			@Override
			public void onRewardedVideoAdClosed() {
				if (is_ad_completed) {
					downloadTheme();
				}
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				is_ad_completed = true;
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				Log.d("cpv", "onRewardedVideoAdLeftApplication");
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				Toast.makeText(activity.getApplicationContext(), "시청 가능한 광고가 없습니다. \n다시 시도해주세요", Toast.LENGTH_SHORT)
						.show();
				hideProgressDialog();
			}
		});

		AdRequest.Builder try_build = new AdRequest.Builder();
		try_build.addNetworkExtrasBundle(MoPubAdapter.class, null);
		mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", try_build.build());
	}

	/**
	 * Routes by server type: ktp, fb_cover and ktp_bg save the image to device storage, and every
	 * other type counts the download and opens WallPaperCropActivity with the current item.
	 */
	private void downloadTheme() {
		if("ktp".equals(mServerType)){
			startDownloadKTP();
		}else if("fb_cover".equals(mServerType)){
			startDownloadFacebookCover();
		}else if("ktp_bg".equals(mServerType)){
			startDownloadKTPBG();
		}else{
			FileDownloader.updateDownloadCount(this, mResultThemeItem);
			Intent intent = new Intent(this, WallPaperCropActivity.class);
			intent.putExtra("THEME_ITEM", mThemeItem);
			startActivity(intent);
		}
	}

	/**
	 * Reapplies the title alpha and header offset for the scroll position restored with the view
	 * state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
	}

	/**
	 * At offset 0 or less the title bar is hidden. Past that it shows over white with alpha equal
	 * to offset / header height, capped at 1, so a 450 px scroll over a 900 px header gives half
	 * opacity, and a zero header height gives full opacity at any positive offset. The header
	 * moves down by half the offset; ktp moves the GIF view and other types the still view.
	 */
	@Override
	public void onScrollChanged(int i, boolean b, boolean b2) {
		// Translate image
		if (i <= 0) {
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			int baseColor = getResources().getColor(R.color.White);
			float alpha = Math.min(1, (float) i / mParallaxImageHeight);
			mTitleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		}
		if ("ktp".equals(mServerType)) {
			ViewHelper.setTranslationY(mGifMovieView, i / 2);
		} else {
			ViewHelper.setTranslationY(mMainImage, i / 2);
		}
	}

	/**
	 * Branches on the result code rather than the request code. PREVIEW opens the crop screen,
	 * SAVE saves the shown image, JJIM toggles the like after a login check, and 502 forwards the
	 * returned extras to WallPaperMakerMain, which needs data to be non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		
		case PREVIEW: {
			Intent intent = new Intent(this, WallPaperCropActivity.class);
			intent.putExtra("THEME_ITEM", mThemeItem);
			startActivity(intent);
			break;
		}
		case CROP:
			break;
		case SAVE:
			savedImage();
			break;
		case JJIM:
		{
			if(AccountManager.getUserId(this) == null){
				new AccountManager().showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
			} else {
				themeLike();
			}
		}
		
		break;
		
		case 502 :
			Intent intent = new Intent(this, WallPaperMakerMain.class);
			intent.putExtras(data);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes the bitmap shown in the header on a worker thread, then on the UI thread writes it to
	 * external storage when mounted, or to app-private storage otherwise. The file is passed to
	 * SingleMediaScanner and announced with a scan broadcast, and its parent folder is inserted
	 * into MediaStore. A header drawable that is not a BitmapDrawable ends the save with only a
	 * logged error.
	 */
	public void savedImage() {

		new Thread(new Runnable() {
			public void run() {
				try {
					final Bitmap bp = ((BitmapDrawable) mMainImage
							.getDrawable()).getBitmap();
					runOnUiThread(new Runnable() {
						@SuppressLint("NewApi")
						public void run() {
							File file;
							if (isStorage()) {
								file = saveBitmapASFile(bp);
							} else {
								file = saveBitmapASNotFile(bp);
							}
							if (file == null) {
								Toast.makeText(WallPaperDetailActivity.this,
										R.string.file_save_fail,
										Toast.LENGTH_SHORT).show();
								return;
							}

							new SingleMediaScanner(WallPaperDetailActivity.this,file);

							Uri uri = Uri.fromFile(file);
							
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							sendBroadcast(intent);

							if (file != null) {
								try {
									Uri contentUri = MediaStore.Files.getContentUri("external");
									String newFile = file.getParent();

									if (newFile != null) {
										ContentValues cv = new ContentValues();
										cv.put("_data",newFile);
										// MTP format code for an association (folder)
										cv.put("format",12289);
										// MediaStore's date_modified is in seconds, hence the
										// division of the millisecond clock.
										cv.put("date_modified",System.currentTimeMillis() / 1000);
										getContentResolver().insert(contentUri,cv);
									}
								} catch (Exception e) {
								}

							}

							Toast.makeText(WallPaperDetailActivity.this,
									R.string.saved_wallpaper,
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Writes through ImageManager3 into a wallpaper folder nested under the package name inside
	 * the app's private files directory.
	 */
	private File saveBitmapASNotFile(Bitmap bp) {

		String filesPath = getFilesDir().toString();
		File wFilePath = new File(filesPath, getPackageName() + "/wallpaper");

		if (!wFilePath.exists()) {
			wFilePath.mkdirs();
		}

		ImageManager3 manager3 = ImageManager3.getInstance(this);
		return manager3.saveBitmapAsFile(bp, wFilePath.getAbsolutePath());

	}

	/**
	 * Tries data/<package>/wallpaper on external storage first and falls back to
	 * iconnect/wallpaper if that folder cannot be created. If neither exists, it still hands the
	 * first path to ImageManager3. Callers treat a null return as failure.
	 */
	private File saveBitmapASFile(Bitmap bp) {

		File rootPath = Environment.getExternalStorageDirectory();
		File wFilePath = new File(rootPath, "data/" + getPackageName()	+ "/wallpaper");

		if (!wFilePath.exists()) {
			wFilePath.mkdirs();
		}

		File f = null;

		if (wFilePath.exists()) {
			f = ImageManager3.getInstance(this).saveBitmapAsFile(bp,
					wFilePath.getAbsolutePath());
		} else {
			File wPath;
			wPath = new File(Environment.getExternalStorageDirectory()
					+ "/iconnect/wallpaper");
			if (!wPath.exists()) {
				wPath.mkdirs();
			}
			if (wPath.exists()) {
				f = ImageManager3.getInstance(WallPaperDetailActivity.this)
						.saveBitmapAsFile(bp, wPath.getAbsolutePath());
			} else {
				f = ImageManager3.getInstance(this).saveBitmapAsFile(bp, wFilePath.getAbsolutePath());
			}

		}
		return f;
	}

	/**
	 * Names the PNG from the current local time in the yyyyMMdd_HHmmss pattern, then passes it
	 * through getAnotherFilenameIfExist, which always appends a number. It returns null when
	 * compression fails or any I/O step throws; a null bitmap leaves an empty file, which is still
	 * returned.
	 */
	public File saveBitmapAsFile(Bitmap bp, String dirPath) {
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.KOREA);
		String newPngFileName = sdFormat.format(new Date());
		File newfile = new File(dirPath);

		if (newfile.exists() == false) {
			newfile.mkdirs();
		}

		File resultFile = getAnotherFilenameIfExist(new File(dirPath, newPngFileName + ".png"));
		FileOutputStream fos = null;
		try {
			resultFile.createNewFile();
			fos = new FileOutputStream(resultFile);
			if (bp != null) {
				if (bp.compress(CompressFormat.PNG, 100, fos) == false) {
					resultFile = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultFile = null;
		} finally {

			try {
				// When the stream was never opened, close throws on null, and that exception is
				// swallowed here.
				fos.close();
			} catch (Exception e) {
			}
		}

		return resultFile;
	}

	/**
	 * Appends 1 to 100 to the base name and returns the first file that does not exist, so a.png
	 * becomes a1.png, or a2.png if a1.png exists, and the name passed in is never returned as is.
	 * If all 100 exist, it appends a random number from 0 to 999 without checking.
	 */
	public File getAnotherFilenameIfExist(File f) {
		for (int n = 1; n <= 100; n++) {
			String filename = f.getAbsolutePath();
			String baseName = FilenameUtils.getBaseName(filename);
			baseName += n;
			String ext = FilenameUtils.getExtension(filename);
			String fileNamePath = FilenameUtils.getFullPath(filename);

			File tempFile = new File(fileNamePath, baseName + "." + ext);
			if (!tempFile.exists())
				return tempFile;
		}
		String filename = f.getAbsolutePath();
		String baseName = FilenameUtils.getBaseName(filename);
		baseName += ((int) (Math.random() * 1000));
		String ext = FilenameUtils.getExtension(filename);
		String fileNamePath = FilenameUtils.getFullPath(filename);

		File tempFile = new File(fileNamePath, baseName + "." + ext);
		return tempFile;
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount has a different state and is treated as
	 * unavailable.
	 */
	private boolean isStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Counts the download first, then fetches the full image on a worker thread and writes it on
	 * the UI thread; a failed write ends without a message and fetch errors are swallowed.
	 */
	private void startDownloadKTPBG() {
		FileDownloader.updateDownloadCount(WallPaperDetailActivity.this,mResultThemeItem);
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					final Bitmap bp = ImageManager3.getInstance(getBaseContext()).getBitmap(mResultThemeItem.image1Url);
					
					runOnUiThread(new Runnable() {
						public void run() {
							File file  = saveBitmapASFile(bp);
							if (file == null)
								return;
							MediaScanner.scan(WallPaperDetailActivity.this,file.getAbsolutePath(), null);
							Toast.makeText(WallPaperDetailActivity.this,R.string.save_success_message,Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * For GIF items, it asks GifMovieView for the path of its saved GIF data and, when that is not
	 * null, scans it and shows a success toast. Still items fetch thumbUrl rather than image1Url
	 * and are saved the same way as in startDownloadKTPBG.
	 */
	private void startDownloadKTP() {
		FileDownloader.updateDownloadCount(WallPaperDetailActivity.this,mResultThemeItem);
		if(mbLoadGifImage){
			final String path = mGifMovieView.getSaveToWallPaperFolderGifImageDataPath();
			if(mGifMovieView.getSaveToWallPaperFolderGifImageDataPath() != null){
				MediaScanner.scan(WallPaperDetailActivity.this, path, null);
				Toast.makeText(WallPaperDetailActivity.this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
			}
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						final Bitmap bp = ImageManager3.getInstance(getBaseContext()).getBitmap(mResultThemeItem.thumbUrl);
						
						runOnUiThread(new Runnable() {
							public void run() {
								File file  = saveBitmapASFile(bp);
								if (file == null)
									return;
								MediaScanner.scan(WallPaperDetailActivity.this,file.getAbsolutePath(), null);
								Toast.makeText(WallPaperDetailActivity.this,R.string.save_success_message,Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Saves the bitmap already shown in the header rather than refetching it, writing on the
	 * worker thread. On the UI thread it then scans the file, counts the download and shows a
	 * success toast, or shows a save-failure toast. Any exception, including a header that is not
	 * a BitmapDrawable, is reported with the network_unstable message.
	 */
	private void startDownloadFacebookCover() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					final Bitmap bp = ((BitmapDrawable) mMainImage
							.getDrawable()).getBitmap();
					saveFile = saveBitmapASFile(bp);
					runOnUiThread(new Runnable() {
						public void run() {
							if (saveFile != null) {
								try {
									MediaScanner.scan(
											WallPaperDetailActivity.this,
											saveFile.getAbsolutePath(),
											null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(mResultThemeItem != null){
									FileDownloader.updateDownloadCount(WallPaperDetailActivity.this,mResultThemeItem);
								}
							} else {
								Toast.makeText(
										WallPaperDetailActivity.this,
										R.string.file_save_fail,
										Toast.LENGTH_SHORT).show();
							}
							hideProgressDialog();
							if (saveFile != null)
								Toast.makeText(
										WallPaperDetailActivity.this,
										R.string.file_save_success,
										Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(
									WallPaperDetailActivity.this,
									R.string.network_unstable,
									Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Opens the selection list for phones (type 0) or cases (type 1), and any other type shows
	 * nothing. The listener stores the picked item and shows its name in the bottom picker, which
	 * is how editPhoneCase later gets both items.
	 */
	private void showPhoneCaseSelectPopup(int adapterType, Object[] data){
		PhoneCaseSelectPopup.PhoneCaseListener listener = new PhoneCaseSelectPopup.PhoneCaseListener() {
			
			@Override
			public void selectNumber(int foldValue) {
				
			}
			
			@Override
			public void onPhoneInfomation(PhoneItem phoneItem) {
				mPhoneItem = phoneItem;
				if(mPhoneCaseBottomPopup != null && mPhoneItem != null){
					mPhoneCaseBottomPopup.setPhoneTypeName(mPhoneItem.model_nm);
				}
			}
			
			@Override
			public void onDismiss() {
				
			}
			
			@Override
			public void onCaseInfomation(CaseItem caseItem) {
				mCaseItem = caseItem;

				if(mPhoneCaseBottomPopup != null && mCaseItem != null)
					mPhoneCaseBottomPopup.setCaseName(mCaseItem.case_nm);
				
			}
		};
		
		if(adapterType == 0){
			PhoneCaseSelectPopup.showPopup(this, adapterType, (PhoneItem[]) data, false, listener);
		} else if (adapterType == 1) {
			PhoneCaseSelectPopup.showPopup(this, adapterType, (CaseItem[]) data, false, listener);
		}
	}

	/**
	 * The remaining ObservableScrollViewCallbacks methods are empty; this screen only reacts to
	 * the three-argument onScrollChanged.
	 */
	@Override
	public void onDownMotionEvent() {}
	@Override
	public void adjustScroll(int scrollHeight) {}
	@Override
	public void onActionDown(int scroll) {}
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
	@Override
	public void onDiffYFromTopPosition(float diff) {}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY) {}
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int offset) {}
	
	@Override 
	protected void onPause(){
		super.onPause();
	}
	
}
