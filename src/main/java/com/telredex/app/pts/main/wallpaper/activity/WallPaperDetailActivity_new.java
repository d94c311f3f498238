/*
 * Shows the detail screen for one theme item and routes every action on it. In onCreate the item
 * and server type come from the intent, and loader 1200 is started. Its result in onLoadFinished
 * fills mThemeDetailInfo and mResultThemeItem, which almost every later click handler reads, so
 * those handlers assume the detail load has finished. Downloads pass through a gate: purchased
 * items, or a stored grade of "PLUS" or "FREE", go straight to downloadTheme; otherwise a jelly
 * purchase over Retrofit, a rewarded video or an interstitial ad comes first. Bitmap loading and
 * network work run on plain threads and post their results back with runOnUiThread.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telredex.app.backgroundbulider.BackgroundActivity;
import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.bitmap2video.AvcEncoderConfig;
import com.telredex.app.pts.bitmap2video.CreateRunnable;
import com.telredex.app.pts.httpmethod.PurchaseApi;
import com.telredex.app.pts.httpmethod.WalletApi;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.activity.TagActivity;
import com.telredex.app.pts.main.fragment_new.SearchResultFragment;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.store.PhoneCaseMakeActivity;
import com.telredex.app.pts.main.view.ThemeTagText;
import com.telredex.app.pts.main.widget.FlowLayout;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.BoxBannerManager;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.PhoneCaseSelectBottomPopup;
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
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.MediaScanner;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.wallpaper.wallpapermaker.WallPaperMakerMain;
import com.telredex.app.pts.wallpapergif.GifMovieView;
import com.telredex.packet.iad.Packet;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Activity for the detail screen. It handles its own clicks and the scroll callbacks, and it is
 * the loader callback for ids 611, 612, 905, 906 and 1200; onCreateLoader returns null for any
 * other id.
 */
public class WallPaperDetailActivity_new extends BaseActivity implements ObservableScrollViewCallbacks, View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
    private ImageView mMainImage;
    private GifMovieView mGifMovieView;
    private TextView profileId, profileContent, profileHomePage,downLoadCount;
    private ImageView profileImage;
    private NestedScrollView mScrollView;
    private Button download_button;
    private Intent mIntent;
    RelativeLayout top_layout;
    private Bundle mBundle;
    /**
     * Set in onCreate from the image's layout params for each server type, and used as the divisor
     * in onScrollChanged, so it should not stay zero once scrolling starts.
     */
    private int mParallaxImageHeight;
    /**
     * mThemeItem starts as the intent's copy and is replaced by the server's item once loader 1200
     * returns; mResultThemeItem is set only by that loader and stays null until then.
     */
    private ThemeItem mThemeItem,mResultThemeItem;
    /**
     * Server type that picks the image layout in onCreate and the save path in downloadTheme. It
     * defaults to "bg" only when the intent has an extras bundle without SERVER_TYPE; with no
     * extras at all it stays null, matches none of the string comparisons and falls into the
     * generic branches.
     */
    private String mServerType;
    private Context mContext;
    private AsyncTask<?, ?, ?> mCurrentSentTask;
    private MakerProfile mThemeDetailMakeProfile;
    /**
     * Loaded detail record that holds like_count, like_ck and isPurchased; it stays null until
     * loader 1200 delivers data.
     */
    private Result.ThemeDetailInfo mThemeDetailInfo;
    private TextView themeLikeCount;
    private FrameLayout mBaseLayout;
    private int position = 0;
    /**
     * isDetail becomes true after the first detail result; the boolean overload of onRequestLoader
     * then returns without restarting loader 1200.
     */
    private boolean isDetail = false, isJJIM = false, isJJIMCancel = false;
    FrameLayout base_layout;
    ImageView back_btn, back_home, heart_btn, make_c, share_btn;
    private ImageView btnWallpaperMake, btn_case;
    private Animation in;
    /**
     * Phone and case chosen in the selection popups; editPhoneCase is reached only when both are
     * non-null.
     */
    private PhoneItem mPhoneItem = null;
    private CaseItem mCaseItem = null;
    private PhoneCaseSelectBottomPopup mPhoneCaseBottomPopup = null;
    /**
     * Absolute path of the PNG that makePhoneCase saves. It is assigned on the worker thread
     * before the UI runnable is posted and is passed to PhoneCaseMakeActivity as "path".
     */
    private String mPhoneCaseWallPaperFilePath = null;
    /**
     * Written by the worker thread in startDownloadFacebookCover and read by the runnable it posts
     * to the UI thread.
     */
    private File saveFile;
    /**
     * True only in "ktp" mode when the image URL contains ".gif". It chooses GifMovieView over a
     * bitmap load, and later chooses the gif save path in startDownloadKTP.
     */
    private boolean mbLoadGifImage = false;
    private DisplayMetrics mDisPlayMetrics;
    /**
     * Both option sets are reassigned in onCreate with transform chains; only requestOptions_round
     * is used here, for the maker's profile photo.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private RequestOptions requestOptions_round = new RequestOptions();
    /**
     * Last bottom-sheet state that ran a fade. It starts at 0, which matches neither the expanded
     * nor the collapsed constant, so the first of those states always animates and repeats of the
     * same state do not.
     */
    int save_state = 0;
    private CustomHorizontalScrollView mCustomHorizontalScrollView, creator_theme_list;
    private FlowLayout mTagLayout;
    private ImageView mJJIMButton;
    /**
     * True when the loaded item costs a nonzero number of jellies; it decides which branch of the
     * download and make gates runs.
     */
    Boolean is_jelly_theme = false;
    TextView price_jelly;
    LinearLayout price_layout;
    /**
     * Each call to initMainImage appends the encoded main image URL here. Share option 907 hands
     * the list to CreateRunnable.
     */
    final ArrayList<String> imageList = new ArrayList<>();
    PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * onActivityResult compares resultCode, not requestCode, with JJIM, SAVE and PREVIEW, so a
     * child screen selects the follow-up action by the result code it sets.
     */
    public static final int CROP = 1001;
    public static final int JJIM = 1002;
    public static final int SAVE = 999;
    public static final int PREVIEW = 1000;
    private int mShowPopupType = 0;

    /**
     * Listener for a two-button bottom popup. The right button downloads when the covering app is
     * installed and otherwise opens the install pages. The left button clears isCoveringAppRun and
     * downloads, except that a VIP theme outside VIP service time only shows a toast.
     */
    private View.OnClickListener ChargePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches send an analytics event first, so the event is recorded even when no
            // download follows.
            if (v.getId() == R.id.right_btn) {
                Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "커버링 확인", null);
                if (VipHelper.isAppCoveringExist(mContext)) {
                    downloadTheme();
                    BottomPopup.hidePopup();
                } else {
                    coveringRequiredPkg();
                }
            } else if (v.getId() == R.id.left_btn) {
                Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "커버링 닫기", null);
                mThemeItem.isCoveringAppRun = false;
                if (mResultThemeItem.vipTheme != null && mResultThemeItem.vipTheme) {
                    if (VipHelper.isVipServiceTime(getBaseContext())) {
                        downloadTheme();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.only_vip_memberzone, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    downloadTheme();
                }
                BottomPopup.hidePopup();
            }
        }
    };

    @Override
    protected void onPause() {
    	super.onPause();
    	
    }
    
    /**
     * Binds views, reads the intent extras and sizes the main image per server type. It also wires
     * the bottom sheet and starts loader 1200; the detail panel is faded in by hideLoading once
     * that load returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail_layout_new);
        mContext = WallPaperDetailActivity_new.this;
        // Asynchronously refreshes the jelly balance and membership grade prefs that the download
        // gate reads; nothing is requested when no login_account is stored.
        GetWallet();
        // Loads a rewarded video in advance so show_cpv can show it at once instead of waiting for
        // a load.
        Preload_rewordAd();

        // The round options apply a center crop and then corners of radius 90 px; they are used by
        // Glide for the profile photo in initProfile.
        requestOptions = requestOptions.transforms(new CenterCrop(),new CircleCrop());
        requestOptions_round = requestOptions_round.transforms(new CenterCrop(), new RoundedCorners(90));
        download_button = (Button) findViewById(R.id.download_button);
        top_layout = findViewById(com.fennera.sdk.R.id.top_layout);
        back_btn = findViewById(R.id.back_btn);
        back_home = findViewById(R.id.back_home);
        share_btn = findViewById(R.id.share_btn);
        heart_btn = findViewById(R.id.heart_btn);
        make_c = findViewById(R.id.make_c);
        base_layout = findViewById(R.id.base_layout);
        price_jelly = findViewById(R.id.price_jelly);
        price_layout = findViewById(R.id.price_layout);

        // Extras are read before the layout branch below because mServerType decides how the image
        // views are sized.
        mIntent = this.getIntent();
        if (mIntent != null) {
            Bundle extras = mIntent.getExtras();
            if (extras != null) {
                mThemeItem = (ThemeItem) extras.getSerializable("THEME_ITEM");
                mServerType = extras.getString("SERVER_TYPE", "bg");
            }
        }

        mMainImage = (ImageView) findViewById(R.id.detaile_main_image);
        mGifMovieView = (GifMovieView) findViewById(R.id.img_detail_gif_movie);

        // "ktp" items get a square box as wide as the device, shared by the gif view and the image
        // view, with 10% padding on every side. For example a 1080 px wide screen gives a 1080 by
        // 1080 box with a 108 px margin, leaving 864 px for the picture. Both views open the
        // preview on click.
        if ("ktp".equals(mServerType)) {
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mGifMovieView.getLayoutParams();
            mParams.width = DisplayHelper.getDeviceWidth(getBaseContext());
            mParams.height = mParams.width;
            // The margin is truncated to an int, so a 1079 px width gives 107 px rather than
            // 107.9.
            int margin = (int) (DisplayHelper.getDeviceWidth(getBaseContext()) * 0.1f);

            mGifMovieView.setLayoutParams(mParams);
            mMainImage.setLayoutParams(mParams);
            mGifMovieView.setRect(mParams.width, mParams.height);
            mGifMovieView.setImageCenterCrop(true);

            mParallaxImageHeight = mParams.height;

            mGifMovieView.setPadding(margin, margin, margin, margin);
            mMainImage.setPadding(margin, margin, margin, margin);
            findViewById(R.id.btn_make_wallaper).setVisibility(View.GONE);
            mGifMovieView.setOnClickListener(this);
            mMainImage.setOnClickListener(this);
        } else if ("fb_cover".equals(mServerType)) {
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mMainImage.getLayoutParams();
            mParams.width = DisplayHelper.getDeviceWidth(getBaseContext());
            mParams.height = (mParams.width * 262) / 695;

            mParallaxImageHeight = mParams.height;
            mMainImage.setLayoutParams(mParams);
            findViewById(R.id.btn_make_wallaper).setVisibility(View.GONE);
            mGifMovieView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mMainImage.getLayoutParams();
            mParallaxImageHeight = mParams.height;
            mMainImage.setOnClickListener(this);
            mGifMovieView.setVisibility(View.GONE);
        }

        profileImage = (ImageView) findViewById(R.id.profile_photo_image);
        profileId = (TextView) findViewById(R.id.profile_id_text);
        profileContent = (TextView) findViewById(R.id.profile_content_text);
        profileHomePage = (TextView) findViewById(R.id.profile_homepage_text);
        profileContent.setSelected(true);
        profileHomePage.setSelected(true);
        themeLikeCount = (TextView) findViewById(R.id.like_count_text);
        downLoadCount = (TextView)findViewById(R.id.detail_download_count);
        mScrollView = (NestedScrollView) findViewById(R.id.detail_main_scroll);

        findViewById(R.id.download_button).setOnClickListener(this);
        findViewById(R.id.heart_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        mJJIMButton = (ImageView) findViewById(R.id.heart_btn);
        mJJIMButton.setOnClickListener(this);

        mBaseLayout = (FrameLayout) findViewById(R.id.detail_base_layout);
        // The detail panel is a bottom sheet; its state callback recolors the top bar and adjusts
        // the peek height.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(mBaseLayout);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Expanded: white bar with dark icons, plus a fade-in only when the state changed.
                // The peek height is then set to 88 dp in a posted runnable, which runs after this
                // callback returns, so a later collapse stops at 88 dp.
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    top_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    back_btn.setImageResource(R.drawable.ico_back_bk);
                    back_home.setBackgroundResource(R.drawable.ico_home_off);
                    if(save_state != newState){
                        Animation a = AnimationUtils.loadAnimation(mContext, com.igaworks.ssp.R.anim.fade_in);
                        a.setFillAfter(true);
                        top_layout.startAnimation(a);
                    }
                    save_state = newState;

                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setPeekHeight(DisplayHelper.PxFromDp(mContext, 88));
                            bottomSheet.requestLayout();
                            bottomSheet.invalidate();
                        }
                    });
                }else if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    top_layout.setBackgroundColor(Color.parseColor("#00000000"));
                    back_btn.setImageResource(R.drawable.ico_back_wh);
                    back_home.setBackgroundResource(R.drawable.ico_home_wh);
                    if(save_state != newState){
                        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                        a.setFillAfter(true);
                        top_layout.startAnimation(a);

                    }
                    save_state = newState;
                }else if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setPeekHeight(DisplayHelper.PxFromDp(mContext, 20));
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            bottomSheet.requestLayout();
                            bottomSheet.invalidate();
                        }
                    });
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // isDetail is still false here, so this always starts loader 1200. onCreateLoader builds
        // that loader from the mThemeItem and mServerType fields rather than from the bundle
        // passed in.
        onRequestLoader(isDetail, 1200, mThemeItem, mServerType);

        if (!"bg".equals(mServerType) && !"bg_maker".equals(mServerType)) {
            "ktp_bg".equals(mServerType);
        }

        btnWallpaperMake = (ImageView) findViewById(R.id.btn_make_wallaper);
        btn_case = (ImageView) findViewById(R.id.btn_case);

        // This button is hidden for "ktp" and "fb_cover", so text wallpapers can only be started
        // for the other types.
        btnWallpaperMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeTextWallPaper();
            }
        });

        btn_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCase();
            }
        });
        // Loads the fade-in used by hideLoading; it has to run before loader 1200 can deliver,
        // since hideLoading starts that animation.
        loadingLayout();
        onCreateAnimation();

        heart_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        back_home.setOnClickListener(this);
        make_c.setOnClickListener(this);

    }

    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedAnimation();
    }

    /**
     * Builds a phone-case wallpaper from the main image. A worker thread fetches the bitmap and
     * accepts it only if both sides are at least 500 px. It saves the bitmap as a PNG and then
     * shows the phone and case selection popup. Codes 1 and 2 from that popup load the phone and
     * case lists; code 3 needs both chosen. Reads mResultThemeItem, so it depends on the detail
     * load.
     */
    private void makePhoneCase() {
        try {
            // Only the file-name part is percent-encoded. URLEncoder turns spaces into "+", which
            // is then replaced by "%20" for use in a path; for example "dir/my pic.png" becomes
            // "dir/my%20pic.png".
            String url = FilenameUtils.getFullPath(mResultThemeItem.image1Url) + URLEncoder.encode(FilenameUtils.getName(mResultThemeItem.image1Url), "utf-8").replace("+", "%20");
            showProgressDialog();
            new Thread(new Runnable() {
                public void run() {
                    // getBitmap is called on this worker thread rather than on the UI thread.
                    final Bitmap loadedBitmap = ImageManager3.getInstance(WallPaperDetailActivity_new.this).getBitmap(url);
                    //로딩된 이미지 파일 파일로 배장한다.
                    final File saveFile = (loadedBitmap != null && loadedBitmap.getWidth() >= 500 && loadedBitmap.getHeight() >= 500)
                            ? saveBitmapAsFile(loadedBitmap, PhoneCaseDetailActivity.DEFAULT_BG_SAVE_PATH) : null;
                    // A null bitmap, one smaller than 500 by 500, or a failed save all take the
                    // else branch, which shows the "cannot apply" toast.
                    if (saveFile != null) {
                        mPhoneCaseWallPaperFilePath = saveFile.getAbsolutePath();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgressDialog();
                                // The download count is bumped only after the image was saved, so
                                // failed attempts are not counted.
                                FileDownloader.updateDownloadCount(WallPaperDetailActivity_new.this, mResultThemeItem);
                                mPhoneCaseBottomPopup = new PhoneCaseSelectBottomPopup(WallPaperDetailActivity_new.this);
                                mPhoneCaseBottomPopup.setPhoneCasePopupListener(new PhoneCaseSelectBottomPopup.OnPhoneCasePopupClickListener() {
                                    @Override
                                    public void onConfirm(int selectCode) {
                                        // Loaders 611 and 612 fetch the phone and case lists.
                                        // onLoadFinished destroys each loader after delivery, so
                                        // pressing again runs initLoader afresh instead of
                                        // returning a cached result.
                                        if (selectCode == 1) {
                                            onRequestLoader(611);
                                        } else if (selectCode == 2) {
                                            onRequestLoader(612);
                                        } else if (selectCode == 3) {
                                            if (mPhoneItem == null) {
                                                Toast.makeText(getBaseContext(), R.string.select_phone_type, Toast.LENGTH_SHORT).show();
                                            } else if (mCaseItem == null) {
                                                Toast.makeText(getBaseContext(), R.string.select_phone_case_type, Toast.LENGTH_SHORT).show();
                                            } else {
                                                BottomPopup.hidePopup();
                                                editPhoneCase();
                                            }
                                        }
                                    }
                                });

                                mPhoneCaseBottomPopup.showPopup();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hideProgressDialog();
                                Toast.makeText(WallPaperDetailActivity_new.this,
                                        R.string.can_not_apply_this_wallpaper_for_phone_case, Toast.LENGTH_SHORT).show();
                                BottomPopup.hidePopup();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
            // Only the URL encoding and the thread start are covered here; failures inside the
            // worker thread are not caught by this block.
            BottomPopup.hidePopup();
        }
    }

    /**
     * Passes the chosen phone, case and saved wallpaper path to the case editor; the popup's code
     * 3 checks that the phone and case are set before calling this.
     */
    public void editPhoneCase() {
        Intent phoneCaseIntent = new Intent(this, PhoneCaseMakeActivity.class);
        phoneCaseIntent.putExtra("phone", mPhoneItem);
        phoneCaseIntent.putExtra("case", mCaseItem);
        phoneCaseIntent.putExtra("path", mPhoneCaseWallPaperFilePath);

        startActivity(phoneCaseIntent);
    }

    /**
     * Requires a logged-in user; without one it opens the login selector and stops. Otherwise it
     * opens the crop screen with TYPE 1 and request code 502. onActivityResult matches 502 against
     * the result code, so the maker screen opens when the crop screen finishes with result 502.
     */
    private void makeTextWallPaper() {
        Analytics.send(getApplicationContext(), "wallpaper_make_from_Detail_view", "");
        Analytics_new.send(getApplicationContext(),"배경화면", "문구 배경 만들기", "상세 화면");

        if (AccountManager.getUserId(WallPaperDetailActivity_new.this) == null) {
            new AccountManager().showLoginSelector(WallPaperDetailActivity_new.this, AccountManager.RESULT_LOGIN_FINISH);
        } else {
            Intent moveAct = new Intent(WallPaperDetailActivity_new.this, WallPaperMakeCropActivity.class);
            moveAct.putExtra("THEME_ITEM", mResultThemeItem);
            moveAct.putExtra("TYPE", 1);
            startActivityForResult(moveAct, 502);
        }
    }

    @Override
    protected void onDestroy() {
        BoxBannerManager.clearBoxBanner();
        // Removing the listener keeps rewarded-video callbacks from reaching this activity once it
        // is destroyed.
        if (mRewardedVideoAd != null) mRewardedVideoAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }

    public void loadingLayout() {
        in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    /**
     * Runs once the detail data is shown: starts the fade loaded by loadingLayout and makes the
     * panel visible.
     */
    public void hideLoading() {
        mBaseLayout.startAnimation(in);
        mBaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the main image and the download count. In "ktp" mode a URL containing ".gif" switches
     * to the gif view; every other type always takes the bitmap load. Exceptions are only printed,
     * and a failure in URL encoding also skips setting the download count.
     */
    public void initMainImage(ThemeItem themeItem) {
        try {
            // The URL is encoded the same way as in makePhoneCase, and it is also appended to
            // imageList for the video share.
            String url = FilenameUtils.getFullPath(themeItem.image1Url) + URLEncoder.encode(FilenameUtils.getName(themeItem.image1Url), "utf-8").replace("+", "%20");
            imageList.add(url);
            if ("ktp".equals(mServerType)) {
                if (url.contains(".gif")) {
                    mMainImage.setVisibility(View.GONE);
                    mGifMovieView.setVisibility(View.VISIBLE);
                    mbLoadGifImage = true;
                } else {
                    mMainImage.setVisibility(View.VISIBLE);
                    mGifMovieView.setVisibility(View.GONE);
                }
            }

            // Outside "ktp" mode the flag is never set, so those types always load a full-size
            // bitmap.
            if (mbLoadGifImage) {
                mGifMovieView.setMoveURlPic(url);
            } else {
                ImageManager3.getInstance(this).loadFullSizeImage(url, new ImageManager3.OnloadImageCompleteListener() {
                    @Override
                    public void onLoadImageComplete(Bitmap loadImage) {
                        // A null bitmap from the image manager leaves the previous image in place.
                        if (loadImage != null) {
                            mMainImage.setImageBitmap(loadImage);
                        }
                    }
                });
            }
            downLoadCount.setText(String.valueOf(themeItem.downloadCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the maker block. A null profile leaves the views untouched and sets no listeners. A
     * profile image URL of five characters or fewer shows the launcher icon instead of loading
     * through Glide.
     */
    public void initProfile(final MakerProfile mp) {
        if (mp != null) {
            if (mp.imageUrl != null && mp.imageUrl.length() > 5) {
                Glide.with(mContext).load(mp.imageUrl).apply(requestOptions_round).into(profileImage);
            } else {
                profileImage.setImageResource(R.drawable.ic_launcher);
            }
            profileId.setText(mp.name);
            profileContent.setText(mp.introduce);
            profileHomePage.setText(mp.homepage);
        }

        // Taps on the photo open TagActivity for this maker, but only when the loaded item has a
        // maker id or a user index. Each id is added only when it is non-negative.
        if (mp != null) {
            View.OnClickListener moveTagClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mResultThemeItem != null && (mResultThemeItem.makerId != null || mResultThemeItem.pts_user_idx != null)) {
                        Intent moveTag = new Intent(WallPaperDetailActivity_new.this, TagActivity.class);
                        moveTag.putExtra("TYPE", 1);
                        moveTag.putExtra("SERVER_TYPE", mServerType);
                        if(mResultThemeItem.makerId != null && mResultThemeItem.makerId >= 0){
                            moveTag.putExtra("MAKER_ID", mResultThemeItem.makerId);
                        }
                        if(mResultThemeItem.pts_user_idx != null && mResultThemeItem.pts_user_idx >= 0){
                            moveTag.putExtra("PTS_USER_IDX", mResultThemeItem.pts_user_idx);
                        }
                        moveTag.putExtra("MAKER_NAME", mp.name);
                        startActivity(moveTag);
                    }
                }
            };

            profileImage.setOnClickListener(moveTagClickListener);
            // A homepage starting with "http" becomes a link through Html.fromHtml and
            // LinkMovementMethod, so a tap opens it; any other value is shown as plain text.
            if(mp.homepage != null){
                if (mp.homepage.startsWith("http")) {
                    profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                    profileHomePage.setText(Html.fromHtml("<font color=\"" + "#4299FF" + "\"><a href=\""+ mp.homepage + "\">" + mp.homepage + "</a></font>"));
                    profileHomePage.setTextColor(Color.parseColor("#4299ff"));
                } else {
                    profileHomePage.setText(mp.homepage);
                    profileHomePage.setTextColor(Color.parseColor("#4299ff"));
                }
            }
            else {
                // Without a homepage the item's whence value is used instead. This reads
                // mResultThemeItem, which loader 1200 sets before calling initProfile. A non-http
                // whence clears the text, and a null whence leaves the text set above.
                if(mResultThemeItem.whence != null) {
                    if (mResultThemeItem.whence.startsWith("http")) {
                        if (mResultThemeItem.whence != null) {
                            profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                            profileHomePage.setText(Html.fromHtml("<font color=\"" + "#4299FF" + "\"><a href=\"" + mResultThemeItem.whence + "\">" + mResultThemeItem.whence + "</a></font>"));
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

    /**
     * Like toggle. The analytics label comes from LABEL_TYPE: "0" collection, "1" search, "2"
     * related content, anything else tabs. Login is required. A selected heart sends loader 906
     * and an unselected one sends 905. The count and button state change only when the server
     * replies in onLoadFinished.
     */
    private void themeLike() {
        if(Analytics_new.LABEL_TYPE.equals("0")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
        }
        else if(Analytics_new.LABEL_TYPE.equals("1")){
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_검색");
        }
        else if(Analytics_new.LABEL_TYPE.equals("2")){
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", "연관 컨텐츠");
        }
        else{
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
        }

        if (AccountManager.getUserId(WallPaperDetailActivity_new.this) == null) {
            new AccountManager().showLoginSelector(WallPaperDetailActivity_new.this, AccountManager.RESULT_LOGIN_FINISH);
        } else {
            if (mJJIMButton.isSelected()) {
                mThemeItem.like_ck = false;
                Intent intent = new Intent();
                intent.putExtra("THEME_ITEM", mThemeItem);
                // The result intent is set before the server confirms, so the caller receives the
                // toggled like_ck even if the request later fails.
                setResult(106, intent);

                onJJIMRequestLoader(906, mResultThemeItem, mServerType, AccountManager.getUserId(WallPaperDetailActivity_new.this));
            } else {
                mThemeItem.like_ck = true;
                Intent intent = new Intent();
                intent.putExtra("THEME_ITEM", mThemeItem);
                setResult(106, intent);

                onJJIMRequestLoader(905, mResultThemeItem, mServerType, AccountManager.getUserId(WallPaperDetailActivity_new.this));
            }
        }
    }

    /**
     * Mirrors the loaded record into the view: a null like_count is shown as "0", and the heart's
     * selected state follows like_ck. It does nothing before the detail data arrives.
     */
    public void initThemeLikeCount() {
        if (mThemeDetailInfo != null) {
            String likeCount = "0";
            if(mThemeDetailInfo.like_count != null)likeCount = mThemeDetailInfo.like_count;

            themeLikeCount.setText(likeCount);

            if (mThemeDetailInfo.like_ck) mJJIMButton.setSelected(true);
            else mJJIMButton.setSelected(false);
        }
    }

    /**
     * Rebuilds the related and creator thumbnail rows and the tag cloud from the detail data. Both
     * rows are cleared first, so a second call does not duplicate thumbnails. Tapping a thumbnail
     * opens a new instance of this activity for that item with the same server type.
     */
    public void recommendAndTAGTheme(ThemeItem[] recommandItem, ThemeItem[] creator_themes, ThemeTag[] tag) {
        mDisPlayMetrics = getResources().getDisplayMetrics();
        int thumbWidth = mDisPlayMetrics.widthPixels;
        if (!"ktp".equals(mServerType) && "fb_cover".equals(mServerType)) thumbWidth = mDisPlayMetrics.widthPixels;

        mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
        mCustomHorizontalScrollView.setStopFling(true);
        LinearLayout recommandImageLayout = (LinearLayout) findViewById(R.id.recommand_image_layout);
        recommandImageLayout.removeAllViews();

        //creator
        creator_theme_list = (CustomHorizontalScrollView)findViewById(R.id.creator_theme_list);
        creator_theme_list.setStopFling(true);
        LinearLayout recommandImageLayout_creator = (LinearLayout)findViewById(R.id.creator_image_layout);
        recommandImageLayout_creator.removeAllViews();

        //recom

        for (ThemeItem recom : recommandItem) {
            // Each item gets its own inflated cell. The item travels in the view tag, so the
            // listener reads it back from the view that was clicked.
            View themeTemLayout = LayoutInflater.from(this).inflate(R.layout.home_partrait_itme, null);

            ImageView mainImage = (ImageView) themeTemLayout.findViewById(R.id.item_image);
            addRecycleView(mainImage);
            recommandImageLayout.addView(themeTemLayout);
            // Before launching, LABEL_TYPE is set to "2", so like and share events on the new
            // screen are labelled as related content.
            mainImage.setTag(recom);
            mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics_new.LABEL_TYPE = "2";
                    Analytics_new.send(getApplicationContext(),Analytics_new.Get_Category(mServerType), "연관 컨텐츠 클릭", null);

                    ThemeItem tmp = (ThemeItem)v.getTag();
                    Intent intent = new Intent(WallPaperDetailActivity_new.this, WallPaperDetailActivity_new.class);
                    intent.putExtra("THEME_ITEM", tmp);
                    intent.putExtra("SERVER_TYPE", mServerType);
                    startActivity(intent);
                }
            });

            try {
                String imgUrl;
                // The choice uses each recommended item's own serverType, not this screen's. Icon
                // packs, icon styles, "ktp", stamps and covers load the full image; other types
                // load the thumbnail.
                if (recom.serverType.equals("iconpack") || recom.serverType.equals("pts_iconstyle") || recom.serverType.equals("ktp") || recom.serverType.equals("pts_stamp") || recom.serverType.equals("fb_cover")) {
                    imgUrl = recom.image1Url;
                } else {
                    imgUrl = recom.thumbUrl;
                }
                // Uses the same file-name encoding as initMainImage; an encoding failure skips
                // only this thumbnail's image.
                String url = FilenameUtils.getFullPath(imgUrl) + URLEncoder.encode(FilenameUtils.getName(imgUrl), "utf-8").replace("+", "%20");
                ImageManager3.getInstance(this).displayImageF(url, mainImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //creator_themes
        if(creator_themes != null) {
            // Creator themes may be null and are then skipped. Otherwise cells are built exactly
            // as for the related row.
            for (ThemeItem creator : creator_themes) {
                View themeTemLayout = LayoutInflater.from(this).inflate(R.layout.home_partrait_itme, null);

                ImageView mainImage = (ImageView) themeTemLayout.findViewById(R.id.item_image);
                addRecycleView(mainImage);
                recommandImageLayout_creator.addView(themeTemLayout);
                mainImage.setTag(creator);
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics_new.LABEL_TYPE = "2";
                        Analytics_new.send(getApplicationContext(),Analytics_new.Get_Category(mServerType), "연관 컨텐츠 클릭", null);

                        ThemeItem tmp = (ThemeItem)v.getTag();
                        Intent intent = new Intent(WallPaperDetailActivity_new.this, WallPaperDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", tmp);
                        intent.putExtra("SERVER_TYPE", mServerType);
                        startActivity(intent);
                    }
                });

                try {
                    String imgUrl;
                    if (creator.serverType.equals("iconpack") || creator.serverType.equals("pts_iconstyle") || creator.serverType.equals("ktp") || creator.serverType.equals("pts_stamp") || creator.serverType.equals("fb_cover")) {
                        imgUrl = creator.image1Url;
                    } else {
                        imgUrl = creator.thumbUrl;
                    }
                    String url = FilenameUtils.getFullPath(imgUrl) + URLEncoder.encode(FilenameUtils.getName(imgUrl), "utf-8").replace("+", "%20");
                    ImageManager3.getInstance(this).displayImageF(url, mainImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        //Flowlayout

        mTagLayout = (FlowLayout) findViewById(R.id.wallpaper_tag_layout);
        mTagLayout.removeAllViews();
        // A tag is added only when its name is non-null, non-empty and not exactly one space, so a
        // name of two spaces is still shown. Tapping a tag opens the search result fragment with
        // the name as KEYWORD.
        for (ThemeTag tt : tag) {
            final ThemeTagText textTag = new ThemeTagText(this);
            textTag.setTextTag(tt.tag_name);
            textTag.setTag(tt);
            if (tt.tag_name != null && tt.tag_name.length() > 0 && !tt.tag_name.equals(" ")) {
                mTagLayout.addView(textTag);
                textTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemeTag tag = (ThemeTag) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("KEYWORD", tag.tag_name);

                        Intent intent = new Intent(WallPaperDetailActivity_new.this, DefaultFragmentActivity.class);
                        intent.putExtra("clsName", SearchResultFragment.class.getName());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Used for the phone and case list loaders 611 and 612, which need no arguments.
     */
    public void onRequestLoader(int loaderId) {
        getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    /**
     * Once isDetail is true this does nothing, so the detail loader is not restarted after content
     * is on screen. The bundle is built, but onCreateLoader for 1200 reads fields instead.
     */
    public void onRequestLoader(boolean isDetail, int loaderId, ThemeItem themeItem, String serverType) {
        if (isDetail) return;
        Bundle args = new Bundle();
        args.putSerializable("THEME_ITEM", themeItem);
        args.putString("SERVER_TYPE", serverType);
        getSupportLoaderManager().initLoader(loaderId, args, this);
    }

    /**
     * Builds the bundle that onCreateLoader reads for 905 and 906: item, server type and user
     * index.
     */
    public void onJJIMRequestLoader(int loaderId, ThemeItem themeItem, String serverType, String userId) {
        Bundle args = new Bundle();
        args.putSerializable("THEME_ITEM", themeItem);
        args.putString("SERVER_TYPE", serverType);
        args.putString("USER_IDX", userId);
        getSupportLoaderManager().initLoader(loaderId, args, this);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * 611 and 612 need no arguments, and 905 and 906 take theirs from the bundle. 1200 uses the
     * current mThemeItem and mServerType fields. Any other id returns null.
     */
    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle b) {
        switch (loaderId) {
            case 611:
            case 612:
                return new CommonLoader(this, loaderId);

            case 905:
            case 906:
                return new CommonLoader(this, loaderId, (ThemeItem) b.getSerializable("THEME_ITEM"), b.getString("SERVER_TYPE"), b.getString("USER_IDX"));

            case 1200:
                return new CommonLoader(this, loaderId, mThemeItem, mServerType);
        }

        return null;
    }

    /**
     * Routes each loader result. Null data destroys the loader; for the detail loader it also
     * hides the panel, and in every case it hides the progress dialog. Otherwise the loader is
     * destroyed in both loader managers, so the same id can be initialised again, before the
     * result is handled by id.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (data == null) {
            getSupportLoaderManager().destroyLoader(loader.getId());
            if (loader.getId() == 1200) mBaseLayout.setVisibility(View.GONE);
            hideProgressDialog();
            return;
        }
        int loaderId = loader.getId();

        try {
            getLoaderManager().destroyLoader(loader.getId());
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        // The detail loader 1200 is the one that populates the fields the click handlers depend
        // on.
        switch (loaderId) {
            case 905:
            case 906: {
                String result = (String) data;
                // A result of "0" means the server accepted the like change; any other value
                // leaves the count and heart unchanged. Only a like (905) shows the toast.
                if (result != null && result.equals("0")) {
                    if (loaderId == 905) {
                        CustomToast.show(WallPaperDetailActivity_new.this, 3);
                    }

                    int likeCount = 0;
                    // a missing count is shown as "0", so count from zero here as well
                    if (mThemeDetailInfo.like_count != null) likeCount = Integer.valueOf(mThemeDetailInfo.like_count);
                    // The direction comes from like_ck rather than from the loader id. themeLike
                    // chooses the id from the heart's selected state, and initThemeLikeCount keeps
                    // that state equal to like_ck. For example a count of "12" with like_ck false
                    // becomes "13".
                    if (mThemeDetailInfo.like_ck) {
                        mThemeDetailInfo.like_ck = false;
                        likeCount--;
                    } else {
                        mThemeDetailInfo.like_ck = true;
                        likeCount++;

                        //Add WishList
                        FirebaseAnalyticsTracker.ADD_TO_WISHLIST(WallPaperDetailActivity_new.this, "" + mResultThemeItem.id, mResultThemeItem.title,
                                mResultThemeItem.serverType, "" + mResultThemeItem.jellies);
                    }

                    // The count is stored back as a string and redrawn, and the heart's selected
                    // state follows the flipped like_ck.
                    mThemeDetailInfo.like_count = String.valueOf(likeCount);
                    initThemeLikeCount();
                }
            }
            break;
            case 611:
                showPhoneCaseSelectPopup(0, (PhoneItem[]) data);
                break;
            case 612:
                showPhoneCaseSelectPopup(1, (CaseItem[]) data);
                break;
            // The first detail result: it fills the profile and item fields, sets up the price row
            // and every section, fades the panel in and blocks further detail reloads.
            case 1200:
                mThemeDetailInfo = (Result.ThemeDetailInfo) data;
                mThemeDetailMakeProfile = mThemeDetailInfo.profile;

                mResultThemeItem = mThemeDetailInfo.themeItem;
                // From here on mThemeItem is the server's copy, so later intents and result extras
                // carry the loaded values.
                if (mThemeDetailInfo != null && mThemeDetailInfo.themeItem != null) {
                    mThemeItem = mThemeDetailInfo.themeItem;
                }
                // A price of 0 jellies marks the item free and hides the price row. Any other
                // value shows the price and sends downloads through the purchase gate.
                if(mResultThemeItem.jellies == 0){
                    is_jelly_theme = false;
                    price_layout.setVisibility(View.GONE);
                }else{
                    is_jelly_theme = true;
                    price_jelly.setText(""+mResultThemeItem.jellies);
                }

                initMainImage(mThemeDetailInfo.themeItem);
                initProfile(mThemeDetailInfo.profile);
                initThemeLikeCount();
                recommendAndTAGTheme(mThemeDetailInfo.recommandItem, mThemeDetailInfo.themesOfTheCreator, mThemeDetailInfo.tag);
                hideLoading();
                // Set after the sections are built, so any later call to the boolean
                // onRequestLoader overload is ignored.
                isDetail = true;

                //Parameter Theme Detail View
                FirebaseAnalyticsTracker.Select_Content(WallPaperDetailActivity_new.this, "" + mResultThemeItem.id, mResultThemeItem.title,
                        mResultThemeItem.serverType, "" + mResultThemeItem.jellies);
                break;
        }
        hideProgressDialog();
    }

    /**
     * Dispatches by view id: back finishes, home calls actFinish, the image opens the preview, and
     * download and make pass through the purchase gate. Share and heart go to themeShare and
     * themeLike.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.back_home:
                actFinish();
                break;
            case R.id.detaile_main_image:{
                try {
                    Intent intent = new Intent(WallPaperDetailActivity_new.this,WallPaperDetailPreViewActivity.class);
                    intent.putExtra("ThemeItem", mThemeItem);
                    intent.putExtra("PROFILE", mThemeDetailMakeProfile);
                    String url = FilenameUtils.getFullPath(mThemeItem.image1Url)
                            + URLEncoder.encode(FilenameUtils.getName(mThemeItem.image1Url), "utf-8")
                            .replace("+", "%20");

                    intent.putExtra("KEY_URL_IMAGE",url );
                    // The stored image list pref is cleared before the preview opens. When the
                    // preview finishes with result code PREVIEW, onActivityResult opens the crop
                    // screen.
                    Pref.save(WallPaperDetailActivity_new.this, "pref_class_bg_imagelist", null);
                    startActivityForResult(intent, PREVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // Download gate. A jelly item already purchased, or any item with a stored grade of
            // "PLUS" or "FREE", downloads at once. A jelly item otherwise needs a purchase or a
            // rewarded video. A free item otherwise shows an interstitial, then downloads.
            case R.id.download_button:
                if(is_jelly_theme){
                    if(mThemeDetailInfo.isPurchased){
                        downloadTheme();
                    }else{
                        // The grade comes from the prefs that GetWallet refreshes, so it reflects
                        // the last wallet reply, not this click.
                        if( Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("PLUS") || Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("FREE") ){
                            downloadTheme();
                        }else{
                            // The price is compared with the stored balance using <=. A 30-jelly
                            // item with 30 stored jellies gets the purchase popup; with 25 it gets
                            // the no-jelly popup with the ad and charge-shop choices.
                            if(mResultThemeItem.jellies <= (int) Pref.load(WallPaperDetailActivity_new.this,"pref_jelly")){
                                CustomPopup.showPurchasePopup(WallPaperDetailActivity_new.this, mResultThemeItem.jellies, 0, new CustomPopup.OnPurchasePopupListener() {
                                    @Override
                                    public void onPurchase(int jelly) {
                                        Purchase_theme(jelly);
                                    }

                                    @Override
                                    public void onAd() {
                                        showProgressDialog();
                                        show_cpv(WallPaperDetailActivity_new.this);
                                    }
                                });
                            }else{
                                // The charge shop opens with request code 2001; onActivityResult
                                // has no case for it, so returning from the shop triggers no
                                // follow-up here.
                                CustomPopup.showPurchasePopup_noJelly(WallPaperDetailActivity_new.this, 200, 1, new CustomPopup.OnPurchasePopupNoJellyListener() {
                                    @Override
                                    public void onAd() {
                                        showProgressDialog();
                                        show_cpv(WallPaperDetailActivity_new.this);
                                    }

                                    @Override
                                    public void Go_ChargeShop() {
                                        startActivityForResult(new Intent(WallPaperDetailActivity_new.this, IadMainActivity.class), 2001);
                                    }
                                });
                            }

                        }
                    }
                }else{
                    if( Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("PLUS") || Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("FREE") ){
                        downloadTheme();
                    }else{
                        show_Interstitial_AD(true);
                    }
                }
                break;

            case R.id.share_btn: {
                Analytics.send(getApplicationContext(), "share_theme_btn_clicked", mServerType);
                themeShare();
            }
            break;

            case R.id.heart_btn:
                themeLike();
                break;

            // Make action: needs a logged-in user, then applies the same gate as download but uses
            // the _c purchase and video variants. A free item with a "PLUS" or "FREE" grade goes
            // straight to BackgroundActivity with the raw image URL.
            case R.id.make_c:
                if (AccountManager.getUserId(WallPaperDetailActivity_new.this) == null) {
                    new AccountManager().showLoginSelector(WallPaperDetailActivity_new.this, AccountManager.RESULT_LOGIN_FINISH);
                    return;
                }
                else{
                    // For a jelly item already purchased, or with a "PLUS" or "FREE" grade, this
                    // branch calls downloadTheme rather than opening BackgroundActivity.
                    if(is_jelly_theme){
                        if(mThemeDetailInfo.isPurchased){
                            downloadTheme();
                        }else {
                            if( Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("PLUS") || Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("FREE") ){
                                downloadTheme();
                            }else{
                                if(mResultThemeItem.jellies <= (int) Pref.load(WallPaperDetailActivity_new.this,"pref_jelly")){
                                    CustomPopup.showPurchasePopup(WallPaperDetailActivity_new.this, mResultThemeItem.jellies, 0, new CustomPopup.OnPurchasePopupListener() {
                                        @Override
                                        public void onPurchase(int jelly) {
                                            Purchase_theme_c(jelly);
                                        }

                                        @Override
                                        public void onAd() {
                                            showProgressDialog();
                                            show_cpv_c(WallPaperDetailActivity_new.this);
                                        }
                                    });
                                }else{
                                    CustomPopup.showPurchasePopup_noJelly(WallPaperDetailActivity_new.this, 200, 1, new CustomPopup.OnPurchasePopupNoJellyListener() {
                                        @Override
                                        public void onAd() {
                                            showProgressDialog();
                                            show_cpv_c(WallPaperDetailActivity_new.this);
                                        }

                                        @Override
                                        public void Go_ChargeShop() {
                                            startActivityForResult(new Intent(WallPaperDetailActivity_new.this, IadMainActivity.class), 2001);
                                        }
                                    });
                                }

                            }
                        }
                    }else{
                        // The free-item path without those grades shows an interstitial, and
                        // BackgroundActivity opens when the ad closes or fails to load.
                        if( Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("PLUS") || Pref.load(WallPaperDetailActivity_new.this,"pref_grade").equals("FREE") ){
                            //개인형배경화면
                            Intent intent = new Intent(WallPaperDetailActivity_new.this, BackgroundActivity.class);
                            intent.putExtra("IMG_URL", mThemeItem.image1Url);
                            startActivity(intent);
                        }else{
                            show_Interstitial_AD(false);
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Buys the item with jellies. It returns at once without a stored login_account. The body
     * holds the account token, OS type, server type and theme id. Code 2000 means success: it
     * downloads and marks the item purchased, so the next tap skips the purchase. Any other code
     * shows a toast with the code appended.
     */
    public void Purchase_theme(int jelly) {
        String account = (String) Pref.load(WallPaperDetailActivity_new.this, "login_account");
        if( account == null) return;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.store.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson gson = new Gson();

        // JSONObject serialises the map to the JSON body; the theme id goes in as its numeric
        // value.
        HashMap<String, Object> data = new HashMap<>();
        data.put("userToken", account);
        data.put("osType", "AOS");
        data.put("type", mServerType);
        data.put("themeId", mResultThemeItem.id);

        JSONObject json = new JSONObject(data);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        PurchaseApi api = retrofit.create(PurchaseApi.class);
        api.Theme_purchase(requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                // A missing body counts as a failure: toast and progress hidden, with no wallet
                // refresh.
                if( result == null ){
                    Toast.makeText(WallPaperDetailActivity_new.this, getString(R.string.charged_toast_fail), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    return;
                }
                // A body without a numeric "code" field would throw here, inside the Retrofit
                // callback.
                int code = result.getAsJsonPrimitive("code").getAsInt();
                if( code == 2000 ){
                    downloadTheme();
                    mThemeDetailInfo.isPurchased = true;
                    Toast toast = Toast.makeText(WallPaperDetailActivity_new.this,getString(R.string.purchase_done), Toast.LENGTH_SHORT);
                    toast.show();

                    //Ecommerce
                    FirebaseAnalyticsTracker.Purchase_Content(WallPaperDetailActivity_new.this, "" + mResultThemeItem.id, mResultThemeItem.title,
                            mResultThemeItem.serverType, "" + mResultThemeItem.jellies);
                }else{
                    Toast toast = Toast.makeText(WallPaperDetailActivity_new.this,getString(R.string.charged_toast_fail)+code, Toast.LENGTH_SHORT);
                    toast.show();
                }
                // After every reply that has a body, the wallet is refreshed so the stored balance
                // reflects the charge.
                GetWallet();
                hideProgressDialog();
            }

            // Transport failures are only logged.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error",String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sends the same purchase request as Purchase_theme and handles the reply the same way; on
     * code 2000 it also calls downloadTheme.
     */
    public void Purchase_theme_c(int jelly) {
        String account = (String) Pref.load(WallPaperDetailActivity_new.this, "login_account");
        if( account == null) return;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.store.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson gson = new Gson();
        HashMap<String, Object> data = new HashMap<>();
        data.put("userToken", account);
        data.put("osType", "AOS");
        data.put("type",mServerType);
        data.put("themeId",mResultThemeItem.id);

        JSONObject json = new JSONObject(data);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        PurchaseApi api = retrofit.create(PurchaseApi.class);

        api.Theme_purchase(requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if( result == null ){
                    Toast.makeText(WallPaperDetailActivity_new.this, getString(R.string.charged_toast_fail), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    return;
                }
                int code = result.getAsJsonPrimitive("code").getAsInt();
                if( code == 2000 ){
                    downloadTheme();
                    mThemeDetailInfo.isPurchased = true;
                    Toast toast = Toast.makeText(WallPaperDetailActivity_new.this,getString(R.string.purchase_done), Toast.LENGTH_SHORT);
                    toast.show();

                    //Ecommerce
                    FirebaseAnalyticsTracker.Purchase_Content(WallPaperDetailActivity_new.this, "" + mResultThemeItem.id, mResultThemeItem.title,
                            mResultThemeItem.serverType, "" + mResultThemeItem.jellies);

                }else {
                    Toast toast = Toast.makeText(WallPaperDetailActivity_new.this,getString(R.string.charged_toast_fail)+code, Toast.LENGTH_SHORT);
                    toast.show();
                }
                GetWallet();
                hideProgressDialog();


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error",String.valueOf(t.getMessage()));

            }
        });
    }

    /**
     * Fetches the wallet and caches it in prefs: jelly balance, grade, role, experience flag and
     * auto-renew flag. The download gate reads these later. Nothing is requested without a stored
     * account, and a reply without a body is ignored.
     */
    public void GetWallet(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.store.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson gson = new Gson();

        WalletApi api = retrofit.create(WalletApi.class);
        String account = (String) Pref.load(WallPaperDetailActivity_new.this, "login_account");
        if( account == null) return;

        api.getWallet(account).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();

                if( result == null )return;

                // The "data" object is mapped onto Packet.IosRegist by Gson, and its wallet and
                // membership fields are written one by one.
                JsonObject dataobj = result.getAsJsonObject("data");
                Packet.IosRegist iosreg = new Packet.IosRegist();
                iosreg = gson.fromJson(dataobj, Packet.IosRegist.class);

                Pref.save(WallPaperDetailActivity_new.this, "pref_jelly", iosreg.wallet.jellies);
                Pref.save(WallPaperDetailActivity_new.this, "pref_grade", iosreg.wallet.membership.grade);
                Pref.save(WallPaperDetailActivity_new.this, "pref_role", iosreg.wallet.membership.role);
                Pref.save(WallPaperDetailActivity_new.this, "pref_experienced", iosreg.wallet.membership.experienced);
                Pref.save(WallPaperDetailActivity_new.this, "pref_autorenwing", iosreg.wallet.membership.autoRenewing);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error",String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sends share analytics with the same LABEL_TYPE choice as themeLike. A worker thread then
     * fetches a share URL, because the request blocks. It builds the share text and opens the
     * share popup on the UI thread. Any exception on the worker, including a network or JSON
     * error, is only printed, and no popup appears.
     */
    private void themeShare() {
        FirebaseAnalyticsTracker.SHARE(WallPaperDetailActivity_new.this, "" + mResultThemeItem.id, mResultThemeItem.title,
                mResultThemeItem.serverType);

        if(Analytics_new.LABEL_TYPE.equals("0")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
        }
        else if(Analytics_new.LABEL_TYPE.equals("1")){
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_검색");
        }
        else if(Analytics_new.LABEL_TYPE.equals("2")){
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", "연관 컨텐츠");
        }
        else{
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
        }


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder builder = new StringBuilder();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("serverType", mServerType);
                params.put("themeId", String.valueOf(mResultThemeItem.id));
                String shareMessage = PTSSchemeParser.createLink("detail", params);

                try {
                    // The share text starts with the localized description containing the title;
                    // the share URL is appended without a separator.
                    String description = getString(R.string.share_theme_detail, mResultThemeItem.title);
                    builder.append(description);

                    // The request carries the item id, its server type and the device language
                    // code, for example "ko" or "en", as the nation parameter.
                    String url = String.format("http://share.store.example:602/event/share_url.so?idx=%d&server_type=%s", mResultThemeItem.id, mResultThemeItem.serverType) + "&nation=" + getResources().getConfiguration().locale.getLanguage();
                    String resultString = ServerList.getrequestUrl(url);
                    JSONObject object = new JSONObject(resultString);

                    // The server is expected to reply with JSON whose "data" string is the share
                    // URL; a missing key throws and ends the share.
                    String shareUrl = object.getString("data");
                    builder.append(shareUrl);

                    // The title and URL are stored in ShareApps before the popup opens, so the
                    // share targets read them from there.
                    ShareApps.setThemeTitleUrl(mResultThemeItem.title);
                    ShareApps.setThemePreviewUrl(shareUrl);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FriendSharePopup sharePopup = new FriendSharePopup();
                            ShareApps.shareText(builder.toString(), ShareApps.SHARE_THEME);
                            sharePopup.showPopup(WallPaperDetailActivity_new.this, getString(R.string.friend_shared_theme),
                                        new IEventListener() {
                                            @Override
                                            public void onIEvent(int evtCode, GiftItem giftItem) {
                                                // Popup event codes 900 to 907 pick the share
                                                // target: 900 opens the fragment share screen, 906
                                                // copies to the clipboard and 907 encodes imageList
                                                // into a video on the AsyncTask thread pool.
                                                switch (evtCode) {
                                                    case 901:
                                                        ShareApps.shareKakaoTalk(WallPaperDetailActivity_new.this);
                                                        break;
                                                    case 903:
                                                        ShareApps.shareTwitter(WallPaperDetailActivity_new.this);
                                                        break;
                                                    case 902:
                                                        ShareApps.shareMessage(WallPaperDetailActivity_new.this);
                                                        break;
                                                    case 904:
                                                        ShareApps.shareKakaoStory(WallPaperDetailActivity_new.this);
                                                        break;
                                                    case 905:
                                                        ShareApps.shareBand(WallPaperDetailActivity_new.this);
                                                        break;
                                                    case 906:
                                                        ShareApps.copyClipboard(WallPaperDetailActivity_new.this);
                                                        break;
                                                    case 900:{
                                                        Intent intent = new Intent(WallPaperDetailActivity_new.this, DefaultFragmentActivity.class);
                                                        intent.putExtra("clsName", FacebookShareFragment.class.getName());
                                                        startActivity(intent);
                                                    }
                                                    break;
                                                    case 907:{
                                                        AvcEncoderConfig avcEncoderConfig = new AvcEncoderConfig();
                                                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new CreateRunnable(WallPaperDetailActivity_new.this, avcEncoderConfig, imageList, shareUrl, mServerType));
                                                    }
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
        });

        thread.start();
    }
    /**
     * Required 상테 확인
     *
     * @return boolean
     *
     */
    private boolean coveringRequiredPkg() {
        // Finds the packages required for "covering_pack" and opens an install page for each one
        // that is missing. The method returns true in every case, including when the key has no
        // entry.
        String[] reqKeys = CommonRequired.requiredPkgMap.get("covering_pack");
        if (reqKeys == null)
            return true;

        for (String key : reqKeys) {

            if (!VipHelper.isAppExist(getBaseContext(), key)) {
                showRequiredAppCheckDialog(key, key, true);
            }

        }
        return true;
    }
    /**
     * 어플리케이션 설치 유무 및 설치에 따른 브라우져 다운로드
     */
    public void showRequiredAppCheckDialog(String reqKey, String pkgName, boolean isCheckedInstalled) {
        // "buzz_launcher" items download their home pack by parsing the item's version as a long;
        // a bad version is only printed. Other types open a store page.
        if ("buzz_launcher".equals(mServerType)) {
            try {
                String version = mResultThemeItem.version;
                BuzzDownloadHelper.downloadHomepackById(getBaseContext(), Long.valueOf(version), "App_HomepackDetail", "themestore");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            String url = "market://details?id=" + pkgName;
            if (!isCheckedInstalled) {
                BrowserUtil.openBrowser(WallPaperDetailActivity_new.this, url);
            } else {
                // When the installed check was requested and the type is "ptskeyboard", a fixed
                // referral URL replaces the store page.
                if ("ptskeyboard".equals(mServerType)) {
                    url = "https://ref.ad-brix.com/v1/referrallink?ak=YOUR_ADBRIX_APP_KEY&ck=YOUR_ADBRIX_CAMPAIGN_KEY";
                    BrowserUtil.openBrowser(WallPaperDetailActivity_new.this, url);
                } else
                    BrowserUtil.openBrowser(WallPaperDetailActivity_new.this, url);
            }
        }
    }

    /**
     * Loads a new interstitial on each call and shows it as soon as it loads. The follow-up runs
     * whether or not the ad appears: on close or on load failure it downloads when is_download is
     * true, and otherwise opens BackgroundActivity with the raw image URL.
     */
    private void show_Interstitial_AD(Boolean is_download){
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        boolean mb = mPublisherInterstitialAd.isLoaded();
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mPublisherInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(is_download){
                    downloadTheme();
                }else{
                    Intent intent = new Intent(WallPaperDetailActivity_new.this, BackgroundActivity.class);
                    intent.putExtra("IMG_URL", mThemeItem.image1Url);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if(is_download){
                    downloadTheme();
                }else{
                    Intent intent = new Intent(WallPaperDetailActivity_new.this, BackgroundActivity.class);
                    intent.putExtra("IMG_URL", mThemeItem.image1Url);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Shared rewarded-video instance. show_cpv and show_cpv_c both replace its listener, so the
     * most recent call decides what a close does.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Initialises the ads SDK and loads a video only when there is no instance yet or the current
     * one is not loaded. It is called from onCreate and after each video closes, so the next one
     * is ready.
     */
    public void Preload_rewordAd(){
        if(mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded()){
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(MoPubAdapter.class, null);
            mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", builder.build());
        }
    }
    /**
     * is_ad_completed becomes true only in onRewarded. is_clickAD marks a show request that is
     * waiting for a load to finish.
     */
    boolean is_ad_completed = false;
    Boolean is_clickAD = false;
    /**
     * Shows a rewarded video before downloading. If one is loaded it shows at once; otherwise
     * is_clickAD stays true and onRewardedVideoAdLoaded shows it when loading finishes. Closing
     * downloads only when the reward was granted, and then preloads the next video.
     */
    private void show_cpv(Activity a) {
        is_ad_completed = false;
        is_clickAD = true;

        // Both flags are reset first, so a reward from an earlier video cannot unlock this
        // download.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            is_clickAD = false;
        }

        // The listener is set after the show call and replaces any listener set by show_cpv_c.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The progress dialog shown by the popup's onAd is hidden here, or in the
                // load-failure callback.
                hideProgressDialog();
                if(is_clickAD == true && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    is_clickAD = false;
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

            // Closing without a reward does nothing except preload the next video.
            @Override
            public void onRewardedVideoAdClosed() {
                if(is_ad_completed == true){
                    downloadTheme();
                }
                Preload_rewordAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                is_ad_completed = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("cpv", "onRewardedVideoAdLeftApplication");
            }

            // A load failure only hides the progress dialog; the user is not sent to the download.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Same flow as show_cpv, except that closing after a reward opens BackgroundActivity with the
     * raw image URL instead of downloading.
     */
    private void show_cpv_c(Activity a) {
        is_ad_completed = false;
        is_clickAD = true;

        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            is_clickAD = false;
        }
        // Replaces any listener set by show_cpv, so the close action follows whichever of the two
        // ran last.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                hideProgressDialog();
                if(is_clickAD == true && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    is_clickAD = false;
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

            // Opens BackgroundActivity only when onRewarded set the flag during this video.
            @Override
            public void onRewardedVideoAdClosed() {
                if(is_ad_completed == true){
                    Intent intent = new Intent(WallPaperDetailActivity_new.this, BackgroundActivity.class);
                    intent.putExtra("IMG_URL", mThemeItem.image1Url);
                    startActivity(intent);
                }
                Preload_rewordAd();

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
                hideProgressDialog();
            }
        });

    }



    /**
     * Picks the save path by server type: "ktp", "fb_cover" and "ktp_bg" save the image to the
     * device. Every other type, including a null type, bumps the download count and opens the crop
     * screen with the detail record and the item.
     */
    private void downloadTheme() {
        if ("ktp".equals(mServerType)) {
            startDownloadKTP();
        } else if("fb_cover".equals(mServerType)) {
            startDownloadFacebookCover();
        } else if("ktp_bg".equals(mServerType)) {
            startDownloadKTPBG();
        } else {
            FileDownloader.updateDownloadCount(this, mResultThemeItem);
            Intent moveAct = new Intent(this, WallPaperCropActivity.class);
            moveAct.putExtra("THEME_DEATIL_ITEM", mThemeDetailInfo);
            moveAct.putExtra("THEME_ITEM", mThemeItem);
            startActivity(moveAct);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int extra) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Moves the active image view down by half the scroll distance using integer division, so a
     * scroll of 301 px shifts it 150 px. "ktp" moves the gif view and every other type moves the
     * main image.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (scrollY > 0) {
            int baseColor = getResources().getColor(R.color.White);
            float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        }

        if ("ktp".equals(mServerType)) {
            ViewHelper.setTranslationY(mGifMovieView, scrollY / 2);
        } else {
            ViewHelper.setTranslationY(mMainImage, scrollY / 2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
    }

    /**
     * Chooses the follow-up by the child's result code: JJIM runs the like flow after a login
     * check, SAVE saves the shown image, and PREVIEW opens the crop screen. A second switch opens
     * the maker screen for result 502 with the returned extras; super runs last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case JJIM:
                if (AccountManager.getUserId(this) == null) {
                    new AccountManager().showLoginSelector(this,
                            AccountManager.RESULT_LOGIN_FINISH);
                } else {
                    themeLike();
                }
                break;
            case SAVE:
                savedImage();
                break;

            case PREVIEW:{
                Intent crop = new Intent(WallPaperDetailActivity_new.this, WallPaperCropActivity.class);
                crop.putExtra("THEME_ITEM", mThemeItem);
                startActivity(crop);
            }
            break;
        }
        switch (resultCode) {
            case 502: {
                Intent moveAct = new Intent(WallPaperDetailActivity_new.this, WallPaperMakerMain.class);
                moveAct.putExtras(data);
                startActivity(moveAct);
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the bitmap shown in the main image. A worker thread reads the drawable; anything other
     * than a BitmapDrawable throws and is only printed. The file is written on the UI thread, to
     * external storage when it is mounted and to internal files otherwise. A null file shows the
     * failure toast.
     */
    public void savedImage() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bm = ((BitmapDrawable) mMainImage.getDrawable()).getBitmap();
                    runOnUiThread(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            File file;
                            if (isStorage()) {
                                file = saveBitmapASFile(bm);
                            } else {
                                file = saveBitmapASNotFile(bm);
                            }
                            if (file == null) {
                                Toast.makeText(WallPaperDetailActivity_new.this, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // After saving, the file is passed to SingleMediaScanner and a
                            // media-scan broadcast is also sent for its URI.
                            new SingleMediaScanner(WallPaperDetailActivity_new.this, file);
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                            if (file != null) {
                                try {
                                    // Also inserts a MediaStore.Files row pointing at the parent
                                    // folder, with the given format value and the modification
                                    // time in seconds. Any failure of that insert is ignored, and
                                    // the saved toast still shows.
                                    Uri uriImage = MediaStore.Files
                                            .getContentUri("external");
                                    String parentPath = file.getParent();
                                    if (parentPath != null) {
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Files.FileColumns.DATA,
                                                parentPath);
                                        values.put(MediaStore.Files.FileColumns.FORMAT,
                                                Integer.valueOf(12289));
                                        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED,
                                                System.currentTimeMillis() / 1000L);
                                        getContentResolver().insert(uriImage, values);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            Toast.makeText(WallPaperDetailActivity_new.this, R.string.saved_wallpaper, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        th.start();
    }

    /**
     * Writes under the app's internal files directory in "<package>/wallpaper", creating the
     * folders first. The image manager writes the file and its result is returned as is.
     */
    private File saveBitmapASNotFile(Bitmap bitmap) {
        String destPath = getFilesDir().toString();
        File path = new File(destPath, getPackageName() + "/wallpaper");
        if (!path.exists()) {
            path.mkdirs();
        }
        File ff = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, path.getAbsolutePath());
        return ff;
    }

    /**
     * Tries "data/<package>/wallpaper" under external storage first. If that folder cannot be
     * created it tries "iconnect/wallpaper". If both fail it passes the first path to the image
     * manager anyway, and the caller checks the returned file for null.
     */
    private File saveBitmapASFile(Bitmap bitmap) {
        File destPath = Environment.getExternalStorageDirectory();
        File path = new File(destPath, "data/" + getPackageName() + "/wallpaper");
        File file;

        if (!path.exists()) {
            path.mkdirs();
        }

        // Existence is checked again after mkdirs because mkdirs can fail without throwing.
        if (path.exists()) {
            file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, path.getAbsolutePath());
        } else {
            path = new File(Environment.getExternalStorageDirectory() + "/iconnect/wallpaper");
            if (!path.exists()) {
                path.mkdirs();
            }
            if (path.exists()) {
                file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, path.getAbsolutePath());
            } else {
                path = new File(destPath, "data/" + getPackageName() + "/wallpaper");
                file = ImageManager3.getInstance(this).saveBitmapAsFile(bitmap, path.getAbsolutePath());
            }

        }

        return file;
    }
    /**
     * Saves a bitmap as a PNG named from the current time in yyyyMMdd_HHmmss form, with an index
     * suffix from getAnotherFilenameIfExist. A failed compress or any exception returns null. A
     * null bitmap skips the compress and returns an empty file.
     */
    public File saveBitmapAsFile(Bitmap bitmap, String destPath) {
        FileOutputStream outputStream = null;
        Date date = new Date();
        // Locale.KOREA only fixes the formatting locale; the pattern produces digits and an
        // underscore.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
        String strDate = simpleDate.format(date);
        String filename = strDate + ".png";
        File path = new File(destPath);

        if (!path.exists()) {
            path.mkdirs();
        }

        File file = null;
        file = new File(destPath, filename);
        // The suffixed name is always used. For example "photo.png" becomes "photo1.png", or the
        // first free index above that.
        File lastFile = getAnotherFilenameIfExist(file);
        try {
            lastFile.createNewFile();
            outputStream = new FileOutputStream(lastFile);
            if (bitmap != null && !bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                outputStream.close();
            } catch (Exception ignore) {
            }
        }
        // On success the returned file is the suffixed one, not the name built from the timestamp
        // alone.
        return lastFile;
    }
    /**
     * Returns the first free name from base1 to base100, keeping the extension. If "x1.png" to
     * "x3.png" exist, it returns "x4.png". The unsuffixed name itself is never returned. When all
     * 100 are taken it adds a random suffix from 0 to 999 without checking that it is free.
     */
    public File getAnotherFilenameIfExist(File file) {
        String originPath, assignName, ext, parent;
        int max = 100;
         
        for (int index = 1; index <= max; index++) {
            originPath = file.getAbsolutePath();
            assignName = FilenameUtils.getBaseName(originPath) + index;
            ext = FilenameUtils.getExtension(originPath);
            parent = FilenameUtils.getFullPath(originPath);
            File candidate = new File(parent, assignName + "." + ext);
            if (!candidate.exists()) {
                return candidate;
            }
        }

        originPath = file.getAbsolutePath();
        assignName = FilenameUtils.getBaseName(originPath) + ((int)(Math.random() * 1000));
        ext = FilenameUtils.getExtension(originPath);
        parent = FilenameUtils.getFullPath(originPath);
        return new File(parent, assignName + "." + ext);

    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED; savedImage picks internal
     * storage otherwise.
     */
    private boolean isStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Saves a "ktp_bg" image to external storage on a worker thread, then media-scans it and shows
     * a toast on the UI thread. The download count is bumped before the save is attempted, and any
     * exception is swallowed without a message.
     */
    private void startDownloadKTPBG() {
        FileDownloader.updateDownloadCount(this, mResultThemeItem);

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetches from the raw image1Url, without the file-name encoding used for
                    // display.
                    final Bitmap bm = ImageManager3.getInstance(getBaseContext()).getBitmap(mResultThemeItem.image1Url);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            File file = saveBitmapASFile(bm);
                            if (file == null) return;
                            MediaScanner.scan(WallPaperDetailActivity_new.this, file.getAbsolutePath(), null);
                            Toast.makeText(WallPaperDetailActivity_new.this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        th.start();
    }

    /**
     * Saves a "ktp" item. A gif uses the file that GifMovieView already wrote, and is scanned and
     * announced only when that path is non-null. Other images are fetched and saved exactly as in
     * startDownloadKTPBG. The count is bumped first in both cases.
     */
    private void startDownloadKTP() {
        FileDownloader.updateDownloadCount(this, mResultThemeItem);

        if (mbLoadGifImage) {
            String gifSavePath = mGifMovieView.getSaveToWallPaperFolderGifImageDataPath();
            if (mGifMovieView.getSaveToWallPaperFolderGifImageDataPath() != null) {
                MediaScanner.scan(WallPaperDetailActivity_new.this, gifSavePath, null);
                Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bm = ImageManager3.getInstance(getBaseContext()).getBitmap(mResultThemeItem.image1Url);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                File file = saveBitmapASFile(bm);
                                if (file == null) return;
                                MediaScanner.scan(WallPaperDetailActivity_new.this, file.getAbsolutePath(), null);
                                Toast.makeText(WallPaperDetailActivity_new.this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
            th.start();
        }
    }

    /**
     * Saves the cover from the bitmap already shown in the main image, so it only has content
     * after initMainImage's load has finished. The count is bumped only when the file was written.
     * Any exception shows the unstable-network toast.
     */
    private void startDownloadFacebookCover() {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The image is read and written on this worker thread; the result is shared
                    // with the UI runnable through the saveFile field.
                    Bitmap d = ((BitmapDrawable) mMainImage.getDrawable()).getBitmap();

                    saveFile = saveBitmapASFile(d);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(saveFile != null){
                                try {
                                    MediaScanner.scan(WallPaperDetailActivity_new.this, saveFile.getAbsolutePath(), null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(mResultThemeItem != null){
                                    FileDownloader.updateDownloadCount(WallPaperDetailActivity_new.this, mResultThemeItem);
                                }
                                Toast.makeText(WallPaperDetailActivity_new.this, R.string.file_save_success, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(WallPaperDetailActivity_new.this, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
                            }
                            hideProgressDialog();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WallPaperDetailActivity_new.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    /**
     * Shows the phone list (type 0) or the case list (type 1) returned by loaders 611 and 612. A
     * choice is stored in mPhoneItem or mCaseItem and its name is shown in the bottom popup, which
     * editPhoneCase then uses.
     */
    private void showPhoneCaseSelectPopup(int type, Object[] result) {

        PhoneCaseSelectPopup.PhoneCaseListener listener = new PhoneCaseSelectPopup.PhoneCaseListener() {

            @Override
            public void selectNumber(int select) {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onPhoneInfomation(PhoneItem mPhoneItem) {
                WallPaperDetailActivity_new.this.mPhoneItem = mPhoneItem;
                // The outer popup shows the name only when it exists and the choice is non-null;
                // the stored field is updated either way.
                if(mPhoneCaseBottomPopup !=null && WallPaperDetailActivity_new.this.mPhoneItem != null){
                    mPhoneCaseBottomPopup.setPhoneTypeName(WallPaperDetailActivity_new.this.mPhoneItem.model_nm);
                }
            }

            @Override
            public void onCaseInfomation(CaseItem mCaseItem) {
                WallPaperDetailActivity_new.this.mCaseItem = mCaseItem;
                if(mPhoneCaseBottomPopup !=null && WallPaperDetailActivity_new.this.mCaseItem != null){
                    mPhoneCaseBottomPopup.setCaseName(WallPaperDetailActivity_new.this.mCaseItem.case_nm);
                }
            }
        };

        // Any type other than 0 or 1 shows nothing; the listener is built but unused in that case.
        if (type == 0) {
            PhoneCaseSelectPopup.showPopup(this, type, (PhoneItem[]) result, false, listener);
        } else if (type == 1) {
            PhoneCaseSelectPopup.showPopup(this, type, (CaseItem[]) result, false, listener);
        }

    }

    @Override
    public void onActionDown(int scrollToValue) {

    }

    @Override
    public void onDiffYFromTopPosition(float diff) {

    }

    @Override
    public void adjustScroll(int scrollToValue) {

    }

}
