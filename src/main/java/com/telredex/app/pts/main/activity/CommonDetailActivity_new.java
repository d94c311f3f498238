package com.telredex.app.pts.main.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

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
import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.appinstaller.MainMotor;
import com.telredex.app.pts.bitmap2video.AvcEncoderConfig;
import com.telredex.app.pts.bitmap2video.CreateRunnable;
import com.telredex.app.pts.customtheme.CustomThemeMakeActivity;
import com.telredex.app.pts.httpmethod.PurchaseApi;
import com.telredex.app.pts.httpmethod.WalletApi;
import com.telredex.app.pts.iconpack.IconChangeView;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.adapter.ThemePreviewPagerAdapter;
import com.telredex.app.pts.main.fragment_new.SearchResultFragment;
import com.telredex.app.pts.main.interfaces.IClickEventListener;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.lock.LockScreenThemeManager;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.view.ThemeTagText;
import com.telredex.app.pts.main.widget.FlowLayout;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.BoxBannerManager;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.DownloadPopup;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.RequestPopup;
import com.telredex.app.pts.popup.ThemeApplyPopup;
import com.telredex.app.pts.popup.VipPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.BuzzDownloadHelper;
import com.telredex.app.pts.util.CommonRequired;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.util.ShortCutManager;
import com.telredex.app.pts.viewhelper.HeartAction;
import com.telredex.app.pts.widget.battery.BatteryDownloadSuccessPopup;
import com.telredex.app.pts.widget.battery.data.SavePref;
import com.telredex.app.pts.widget.clock.ClockThemeSettingActivity;
import com.telredex.packet.iad.Packet;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemePath;
import com.telredex.packet.pts.ThemeTag;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.SocialObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Acts as its own scroll callback, header click listener, DownloadPopup listener and loader
 * callback for the ids 1100 (detail), 905 (like) and 906 (unlike). Every DownloadPopup opened by
 * startDownloadProgress passes this activity, so finished downloads arrive in onDownloadPopupEvent
 * and VIP requests arrive in onRequestVip.
 */
public class CommonDetailActivity_new extends BaseActivity implements ObservableScrollViewCallbacks, View.OnClickListener, DownloadPopup.OnDownLoadPopupListener, LoaderManager.LoaderCallbacks<Object> {

    /**
     * Ad list returned by VipHelper.requestAdList in startCustomThemeDownload; only that path
     * stores it here, and the VIP popup built from it is shown right after.
     */
    private VipPacket.VIP_TOTAL_AD_ITEM mAdItem = null;

    private ImageView mMainImage;

    //download popup type
    private int mShowPopupType = 0;

    /**
     * Prefix of the view intent built in askMoveToApplyTheme, which appends the package name of
     * the theme APK that was just installed.
     */
    private static final String KAKAOTALK_SETTINGS_THEME_URI = "kakaotalk://settings/theme/";

    /**
     * Request codes passed to startActivityForResult; onActivityResult reacts to the install
     * (102), clock apply (307) and uninstall (402) codes.
     */
    private static final int REQUEST_INSTALL_THEME = 102;
    private static final int REQUEST_VIP_MESSAGE = 2;
    private static final int REQUEST_CLOCK_APPLY = 307;
    private static final int REQUEST_UNINSTALL_THEME = 402;


    /**
     * Preview pager used for most server types; initMainImage2 looks it up again and attaches a
     * fresh ThemePreviewPagerAdapter.
     */
    private ViewPager mViewPager;
    /**
     * Container behind the pager. initMainImage2 loads its background image from stringExtra4,
     * initMainImage hides it, and onScrollChanged shifts it by half the scroll distance.
     */
    private RelativeLayout mViewPagerLayout;
    /////////////////////
    // arg value
    //////////////////////
    private Bundle mBundle;
    /**
     * Launching intent; its extras must carry THEME_ITEM, and SERVER_TYPE when the item's own
     * serverType should be overridden.
     */
    private Intent mIntent;
    /**
     * Item received from the caller. It feeds loader 1100, supplies the id for the download_url
     * request of kt30, ptslocker and dodol_launcher, and carries the like_ck value sent back with
     * result code 106. The server's fuller copy lives in mResultThemeItem.
     */
    private ThemeItem mThemeItem;
    /**
     * Server type that selects the download folder, the handling after download and the app to
     * open. It comes from the SERVER_TYPE extra, else from the passed item, else from the loaded
     * item in initMainImage or initMainImage2.
     */
    private String mServerType;
    /**
     * Item from the loaded detail, set by initMainImage or initMainImage2. It is the same object
     * as mResultItem, and the download, purchase and share paths read its id, point, fileName and
     * extra fields.
     */
    private ThemeItem mResultThemeItem;
    private Context mContext;
    /**
     * Screen metrics; the preview heights are computed from widthPixels.
     */
    private DisplayMetrics mDisplayMetrics;
    ///////////////////
    // header layout
    //////////////////
    private TextView themeLikeCount;

    private ImageView profileImage;
    private TextView profileId;
    private TextView profileContent;
    private TextView profileHomePage;
    private TextView downLoadCount;
    /**
     * Label switched to the plain download text only for the kt30 server type.
     */
    private Button download_button;
    ImageView back_btn;
    ImageView back_home;

    ImageView share_btn;
    ImageView heart_btn;
    FrameLayout base_layout;


    /**
     * Pager arrows; initArrowBtn sets their visibility from the current page and moves the pager
     * one page per click.
     */
    ImageButton left_btn, right_btn;

    private CustomHorizontalScrollView mCustomHorizontalScrollView;
    private CustomHorizontalScrollView creator_theme_list;
    private FlowLayout mTagLayout;

    RelativeLayout top_layout;

    /**
     * Folder an icon pack or icon style zip was unpacked into. onDownloadPopupEvent sets it by
     * removing ".zip" from the file path, so icons/abc.zip becomes icons/abc.
     * askMoveToSpecifiedAppT then hands it to the icon change screen or saves it to the gallery.
     */
    private String iconFilePath = null;
    /**
     * Holds the maker profile's name, set in initProfileInfo, and is passed as the title extra to
     * the clock settings screen.
     */
    private String mThemeTitle;
    /**
     * One-shot pass for checkUninstallPkg. It is set when the user chooses to continue despite a
     * conflicting app, and cleared by the next check, which then passes once.
     */
    private boolean mbPassUninstallPkgFromUser = false;
    /**
     * Selects the charge_lock handling in onDownloadPopupEvent: true opens the external lock app
     * with the theme, false broadcasts the theme and applies it locally. ChargePopupListener sets
     * it.
     */
    private boolean isCoveringAppGo = false;
    /**
     * Package info read from the downloaded APK before installing. After the install, mApplyTheme
     * checks that this package exists, and askMoveToAppAfterInstall uses its name for the kt30,
     * coupon_theme and themebot prompt.
     */
    private PackageInfo mDownloadedThemePackageInfo;

    private Handler mDownloadHander = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }

    });


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_detail_layout_new);
        // Refreshes pref_jelly and pref_grade, which the download button reads. The request is
        // asynchronous, so a click before its reply sees the values stored earlier.
        GetWallet();

        // Starts loading a rewarded video now so that show_cpv can show it at once when the user
        // picks the ad option.
        Preload_rewordAd(); //광고 미리 로드

        // Circle-crop options and rounded-corner options with radius 90; the rounded ones are used
        // for the maker's profile photo in initProfileInfo.
        requestOptions = requestOptions.transforms(new CenterCrop(), new CircleCrop());
        requestOptions_round = requestOptions_round.transforms(new CenterCrop(), new RoundedCorners(90));
        mContext = this;
        mDisplayMetrics = getResources().getDisplayMetrics();

        download_button = (Button) findViewById(R.id.download_button);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        back_home = (ImageView) findViewById(R.id.back_home);

        share_btn = (ImageView) findViewById(R.id.share_btn);
        heart_btn = (ImageView) findViewById(R.id.heart_btn);
        base_layout = (FrameLayout) findViewById(R.id.base_layout);
        left_btn = (ImageButton) findViewById(R.id.left_btn);
        right_btn = (ImageButton) findViewById(R.id.right_btn);

        // Price views; onLoadFinished fills price_jelly with the jelly price, or hides
        // price_layout for free items.
        price_jelly = (TextView) findViewById(R.id.price_jelly);
        price_layout = (LinearLayout) findViewById(R.id.price_layout);

        mIntent = getIntent();

        // The SERVER_TYPE extra wins; only when it is absent does the passed item's serverType
        // apply. For example, an item of type ptsflash opened without the extra downloads as
        // ptsflash.
        if (mIntent != null) {
            mThemeItem = (ThemeItem) mIntent.getExtras().getSerializable("THEME_ITEM");
            mServerType = mIntent.getExtras().getString("SERVER_TYPE");
            if (mServerType == null) {
                if (mThemeItem != null) {
                    mServerType = mThemeItem.serverType;
                }
            }
        }
        if (mServerType != null && mServerType.equals("kt30")) {
            download_button.setText(getString(R.string.download));
        }


        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPagerLayout = (RelativeLayout) findViewById(R.id.layout_thumb_desc);  // 백그라운드(블러처리) 이미지


        themeLikeCount = (TextView) findViewById(R.id.like_count_text);
        downLoadCount = (TextView) findViewById(R.id.detail_download_count);


        mScrollView = (NestedScrollView) findViewById(R.id.detail_main_scroll1);
        // Initial parallax height from resources; initMainImage and initMainImage2 replace it with
        // a value computed from the screen width.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        mBaseLayout = (FrameLayout) findViewById(R.id.detail_base_layout);

        // The detail content sits in a bottom sheet over the preview; the callback below recolors
        // the top bar as the sheet opens and closes.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(mBaseLayout);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Expanded sheet: white bar with dark icons. The fade-in runs only when the last
                // recorded state differs, so repeated EXPANDED reports do not replay it.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    top_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    back_btn.setImageResource(R.drawable.ico_back_bk);
                    back_home.setBackgroundResource(R.drawable.ico_home_off);
                    if (save_state != newState) {
                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                        myFadeInAnimation.setFillAfter(true);
                        top_layout.startAnimation(myFadeInAnimation);
                    }
                    save_state = newState;

                    // The 88 dp peek height is set in a posted runnable, so it is applied after
                    // the current layout pass rather than inside the state callback.
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setPeekHeight(DisplayHelper.PxFromDp(mContext, 88F));
                            bottomSheet.requestLayout();
                            bottomSheet.invalidate();
                        }
                    });
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsed sheet: transparent bar with white back and home icons.
                    save_state = newState;
                    top_layout.setBackgroundColor(Color.parseColor("#00000000"));
                    back_btn.setImageResource(R.drawable.ico_back_wh);
                    back_home.setBackgroundResource(R.drawable.ico_home_wh);
                    if (save_state != newState) {
                        Animation footerOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                        footerOutAnimation.setFillAfter(true);
                        top_layout.startAnimation(footerOutAnimation);
                    }
                    save_state = newState;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {

                    // A hidden sheet is not left hidden. The posted runnable lowers the peek
                    // height to 20 dp and returns the sheet to COLLAPSED, so a strip of it stays
                    // on screen.
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setPeekHeight(DisplayHelper.PxFromDp(mContext, 20F));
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


        // Download decision. A jelly theme already bought downloads directly, as does any theme
        // for the PLUS or FREE grade. A jelly theme within the balance shows the purchase popup
        // (ad or pay); one costing more than the balance shows the no-jelly popup (ad or charge
        // shop). Other free themes show an interstitial before downloading. For example, price 30
        // with balance 20 reaches the no-jelly popup.
        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // is_jelly_theme is set in onLoadFinished, so before the detail loads every click
                // takes the free-theme branch.
                if (is_jelly_theme) {

                    // isPurchased comes from the detail result and is set true after a successful
                    // Purchase_theme, so a second click skips the purchase popup.
                    if (mThemeDetailInfo.isPurchased) {
                        downloadTheme(false);

                        return;
                    }

                    // pref_grade comes from the last wallet refresh; the PLUS and FREE grades
                    // download jelly themes without paying.
                    if (Pref.load(CommonDetailActivity_new.this, "pref_grade").equals("PLUS") || Pref.load(CommonDetailActivity_new.this, "pref_grade").equals("FREE")) {
                        downloadTheme(false);
                    } else {
                        // Equal price and balance counts as affordable: price 20 with balance 20
                        // shows the purchase popup.
                        if (mResultItem.jellies <= (Integer) Pref.load(CommonDetailActivity_new.this, "pref_jelly")) {


                            // The ad option shows the progress dialog and a rewarded video whose
                            // completion triggers downloadTheme; the pay option sends the purchase
                            // request.
                            CustomPopup.showPurchasePopup(CommonDetailActivity_new.this, mResultItem.jellies, 0, new CustomPopup.OnPurchasePopupListener() {
                                @Override
                                public void onAd() {
                                    showProgressDialog();
                                    show_cpv(CommonDetailActivity_new.this, false);
                                }

                                @Override
                                public void onPurchase(int jelly) {
                                    Purchase_theme(jelly); //유료 구매, 결재
                                }
                            });


                        } else {

                            CustomPopup.showPurchasePopup_noJelly(CommonDetailActivity_new.this, 200, 1, new CustomPopup.OnPurchasePopupNoJellyListener() {
                                @Override
                                public void onAd() {
                                    showProgressDialog();
                                    show_cpv(CommonDetailActivity_new.this, false);
                                }

                                @Override
                                public void Go_ChargeShop() {
                                    startActivityForResult(new Intent(CommonDetailActivity_new.this, IadMainActivity.class), 2001);
                                }
                            });

                        }

                    }
                } else {    // 젤리구매가 아닌경우

                    // Free theme: the PLUS and FREE grades skip the ad. Everyone else sees an
                    // interstitial, and the download starts once it closes or fails to load.
                    if (Pref.load(CommonDetailActivity_new.this, "pref_grade").equals("PLUS") || Pref.load(CommonDetailActivity_new.this, "pref_grade").equals("FREE")) {
                        downloadTheme(false);
                        return;
                    } else {
                        show_Interstitial_AD(false);
                    }

                }
            }
        });

        // Heart, share, back and home all route to onClick(View) below.
        heart_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        back_home.setOnClickListener(this);

        // Without a passed item the detail is never requested, and the sheet keeps its initial
        // content.
        if (mThemeItem != null) {
            onRequestLoader(1100, mThemeItem, mThemeItem.serverType);
        }

    }

    /**
     * Right button: when the covering app is installed, start the download flagged for that app;
     * otherwise open store pages for the missing covering_pack packages. Left button: start the
     * normal download.
     */
    private View.OnClickListener ChargePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.right_btn) {
                if (VipHelper.isAppCoveringExist(mContext)) {
                    isCoveringAppGo = true;
                    startDownloadProcess(false);
                } else {
                    coveringRequiredPkg();
                }
            } else if (v.getId() == R.id.left_btn) {
                isCoveringAppGo = false;
                startDownloadProcess(false);
            }
        }
    };

    /**
     * Main-thread handler; message 2, sent by the onRequestVip callbacks, runs requestVip.
     */
    private Handler moveHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (msg.what == 2) {
                requestVip();
            }
            return false;
        }

    });


    /**
     * Last bottom-sheet state recorded by the sheet callback; it is compared to decide whether to
     * fade the top bar in.
     */
    int save_state = 0;

    /***
     * 구매요청
     */
    public void Purchase_theme(int jelly) {

        // Sends the purchase request for mResultThemeItem with the saved login token, platform and
        // server type. Code 2000 in the reply starts the download, marks the item purchased and
        // logs the purchase; any other code shows a failure toast with that number. Every reply
        // with a body then refreshes the wallet. An empty body only shows the HTTP status in a
        // toast.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Gson mGson = new Gson();

        PurchaseApi mapi = retrofit.create(PurchaseApi.class);

        Map<String, Object> params = new HashMap<>();
        params.put("userToken", (String) Pref.load(CommonDetailActivity_new.this, "login_account"));
        params.put("osType", "AOS");
        params.put("type", mServerType);
        params.put("themeId", mResultThemeItem.id);


        // The parameter map is serialized by org.json into the JSON request body, sent with an
        // explicit UTF-8 content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
        Call<JsonObject> call = mapi.Theme_purchase(body);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject results = response.body();
                if (results == null) {
                    Toast.makeText(CommonDetailActivity_new.this, getString(R.string.charged_toast_fail) + response.code(), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    return;
                }

                // The reply's code field decides the outcome; 2000 is the only value treated as
                // success.
                int errorcode = results.getAsJsonPrimitive("code").getAsInt();

                if (errorcode == 2000) {
                    downloadTheme(false);
                    mThemeDetailInfo.isPurchased = true;
                    Toast.makeText(CommonDetailActivity_new.this, getString(R.string.purchase_done), Toast.LENGTH_SHORT).show();
                    FirebaseAnalyticsTracker.Purchase_Content(CommonDetailActivity_new.this, "" + mResultItem.id, mResultItem.title, mResultItem.serverType, "" + mResultItem.jellies);
                } else {
                    Toast.makeText(CommonDetailActivity_new.this, getString(R.string.charged_toast_fail) + errorcode, Toast.LENGTH_SHORT).show();
                }

                // Refreshes the stored jelly balance after the server has handled the purchase,
                // whatever the code was.
                GetWallet();
                hideProgressDialog();

            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
                Toast.makeText(CommonDetailActivity_new.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                hideProgressDialog();

            }
        });

    }


    /**
     * Fetches the user's wallet and stores its jellies, grade, role, experienced and autoRenewing
     * values in Pref, where the download button reads pref_jelly and pref_grade. Without a saved
     * login token no request is made. An empty body or a failure leaves the stored values
     * unchanged.
     */
    public void GetWallet() {

        // The scalars converter is registered before Gson, so String bodies use it and JsonObject
        // replies fall through to the Gson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Gson mGson = new Gson();

        WalletApi mapi = retrofit.create(WalletApi.class);
        // No saved login means no wallet request; the stored preferences keep whatever values they
        // had.
        String userToken = (String) Pref.load(CommonDetailActivity_new.this, "login_account");
        if (userToken == null) {
            return;
        }
        Call<JsonObject> call = mapi.getWallet(userToken);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject results = response.body();

                if (results == null) {
                    return;
                }

                // The data object is mapped onto Packet.IosRegist, and its wallet and membership
                // fields are copied one by one into preferences.
                JsonObject getResult = results.getAsJsonObject("data");
                Packet.IosRegist temp = new Packet.IosRegist();
                temp = mGson.fromJson(getResult, Packet.IosRegist.class);
                Pref.save(CommonDetailActivity_new.this, "pref_jelly", temp.wallet.jellies);
                Pref.save(CommonDetailActivity_new.this, "pref_grade", temp.wallet.membership.grade);
                Pref.save(CommonDetailActivity_new.this, "pref_role", temp.wallet.membership.role);
                Pref.save(CommonDetailActivity_new.this, "pref_experienced", temp.wallet.membership.experienced);
                Pref.save(CommonDetailActivity_new.this, "pref_autorenwing", temp.wallet.membership.autoRenewing);

            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));

            }
        });

    }


    /**
     * Runs the base class's exit animation after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedAnimation();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Releases the box banner and the pager adapter's images before the base class tears the
     * activity down.
     */
    @Override
    protected void onDestroy() {
        BoxBannerManager.clearBoxBanner();
        if (mThemePreviewPagerAdapter != null) {
            mThemePreviewPagerAdapter.recycle();
        }
        super.onDestroy();
    }


    /**
     * Detail returned by loader 1100; the like loaders update its like_ck and like_count, and
     * Purchase_theme sets isPurchased.
     */
    private Result.ThemeDetailInfo mThemeDetailInfo;
    private int mParallaxImageHeight;
    private FrameLayout mBaseLayout;
    /**
     * Item inside mThemeDetailInfo; it is the same object that initMainImage or initMainImage2
     * stores in mResultThemeItem.
     */
    private ThemeItem mResultItem;

    private NestedScrollView mScrollView;

    /**
     * Adapter replaced by initMainImage2 and recycled there and in onDestroy; initArrowBtn does
     * nothing while it is null.
     */
    private ThemePreviewPagerAdapter mThemePreviewPagerAdapter;


    /**
     * Preview URLs in display order. The preview activity receives them as an array, and the share
     * video (event 907) is built from them.
     */
    final ArrayList<String> imageList = new ArrayList<>();

    /**
     * Last page index requested by an arrow click.
     */
    int position = 0;

    /**
     * Single-row preview setup used for pts_clock, pts_cleaner, pts_iconstyle and dodol. It
     * collects up to five image URLs, inflates one clickable preview per URL tagged with its
     * index, hides the blurred background and sets the parallax height. On a 1080 px wide screen
     * with two images, the row height is 1080 / 1.5 = 720 and the parallax height is 720 / 3 * 5 =
     * 1200; with three or more images the values are 675 and 1125.
     */
    public void initMainImage(final ThemeItem detailItem) {
        mResultThemeItem = detailItem;
        if (mServerType == null) {
            mServerType = mResultThemeItem.serverType;
        }
        ImageManager3 imageManager3 = null;

        if (detailItem != null && detailItem.intExtra1 != null) {
            int mTypePosition = detailItem.intExtra1.intValue();
        }

        // Null URLs are skipped, so indexes stay dense: with image1 and image3 present, they take
        // list positions 0 and 1.
        if (detailItem.image1Url != null) {
            imageList.add(detailItem.image1Url);
        }
        if (detailItem.image2Url != null) {
            imageList.add(detailItem.image2Url);
        }
        if (detailItem.image3Url != null) {
            imageList.add(detailItem.image3Url);
        }
        if (detailItem.image4Url != null) {
            imageList.add(detailItem.image4Url);
        }
        if (detailItem.image5Url != null) {
            imageList.add(detailItem.image5Url);
        }


        float mHeight = 0;

        // Two or fewer images use the taller 1.5 ratio; more images use the 1.6 ratio.
        if (imageList.size() <= 2) {
            mHeight = (float) mDisplayMetrics.widthPixels / 1.5F/*average*/;
        } else {
            mHeight = (float) mDisplayMetrics.widthPixels / 1.6F/*average*/;
        }

        // The row height is scaled by 5/3 to get the parallax height stored at the end.
        float mAddBottomPadding = mHeight / 3.0F * 5.0F;

        int index = 0;


        for (final String imgaeurl : imageList) {


            LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.view_theme_preview_item, null);

            ImageView mPreviewImg = (ImageView) view.findViewById(R.id.img_preview);
            mPreviewImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mPreviewImg.setPadding(0, 0, 4, 0);

            // The tag carries the list position, so a click opens the preview activity at that
            // image.
            mPreviewImg.setTag(index++);
            mPreviewImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mIndex = (int) v.getTag();
                    Intent intent = new Intent(CommonDetailActivity_new.this, CommonDetailPreviewActivity.class);
                    intent.putExtra("IMAGE_URL", imageList.toArray(new String[imageList.size()]));
                    intent.putExtra("POSITION", mIndex);
                    startActivity(intent);
                }
            });
            try {
                // Only the file-name part is URL-encoded. URLEncoder writes spaces as '+', so they
                // are turned into %20; for example dir/my theme.png becomes dir/my%20theme.png.
                String img_url = FilenameUtils.getFullPath(imgaeurl) +
                        URLEncoder.encode(FilenameUtils.getName(imgaeurl), "utf-8").replace("+", "%20");
                imageManager3 = ImageManager3.getInstance(this);
                imageManager3.displayImageF(img_url, mPreviewImg);
                addRecycleView(mPreviewImg);
            } catch (Exception e) {
                // A bad URL or an encoding failure skips only this image; the loop continues with
                // the next one.
                e.printStackTrace();
            }

        }

        // The single-row layout has no blurred background, so its container is hidden.
        mViewPagerLayout.setVisibility(View.GONE);
        mParallaxImageHeight = (int) mAddBottomPadding;
    }

    /**
     * Pager preview setup used for the remaining server types. Up to six image URLs feed a new
     * ThemePreviewPagerAdapter, whose thumbnail clicks open the preview activity at the tapped
     * page. The parallax height is width / 1.6 * 5 / 3 plus 45 dp. On a 1080 px screen at density
     * 3 that gives 675, then 1125, then 1125 + 135 = 1260.
     */
    public void initMainImage2(final ThemeItem detailItem) {
        mResultThemeItem = detailItem;
        if (mServerType == null) {
            mServerType = mResultThemeItem.serverType;
        }

        if (detailItem.image1Url != null) {
            imageList.add(detailItem.image1Url);
        }
        if (detailItem.image2Url != null) {
            imageList.add(detailItem.image2Url);
        }
        if (detailItem.image3Url != null) {
            imageList.add(detailItem.image3Url);
        }
        if (detailItem.image4Url != null) {
            imageList.add(detailItem.image4Url);
        }
        if (detailItem.image5Url != null) {
            imageList.add(detailItem.image5Url);
        }
        if (detailItem.image6Url != null) {
            imageList.add(detailItem.image6Url);
        }

        float mTotalHeight = 0;

        float mHeight = 0;

        mHeight = (float) mDisplayMetrics.widthPixels / 1.6F/*average*/;

        float mAddBottomPadding = mHeight / 3.0F * 5.0F;

        mTotalHeight = mAddBottomPadding;
        mTotalHeight = mTotalHeight + DisplayHelper.PxFromDp(this, 45F);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A previous adapter is recycled before it is dropped, so its images are released.
        if (mThemePreviewPagerAdapter != null) {
            mThemePreviewPagerAdapter.recycle();
            mThemePreviewPagerAdapter = null;
        }

        mThemePreviewPagerAdapter = new ThemePreviewPagerAdapter(this, imageList, detailItem.serverType);
        mThemePreviewPagerAdapter.setOnThumbClickListener(new ThemePreviewPagerAdapter.OnThumbClickListener() {
            @Override
            public void onThumbClicked(int pos) {
                Intent intent = new Intent(CommonDetailActivity_new.this, CommonDetailPreviewActivity.class);
                intent.putExtra("IMAGE_URL", imageList.toArray(new String[imageList.size()]));
                intent.putExtra("POSITION", pos);
                startActivity(intent);
            }
        });
        mViewPager.setAdapter(mThemePreviewPagerAdapter);


        // The blurred background behind the pager comes from the item's stringExtra4.
        ImageManager3.getInstance(this).displayViewPagerBackGround(mViewPagerLayout, detailItem.stringExtra4);
        mParallaxImageHeight = (int) mTotalHeight;
    }

    /**
     * Hides both arrows when there are no pages; otherwise shows only the right arrow on the first
     * page and keeps both in step with page changes. With three pages, page 0 shows right only,
     * page 1 shows both and page 2 shows left only. It returns early after initMainImage, because
     * no adapter exists then.
     */
    private void initArrowBtn() {

        if (mThemePreviewPagerAdapter == null) {
            return;
        }

        final int count = mThemePreviewPagerAdapter.getCount();
        if (count == 0) {
            left_btn.setVisibility(View.GONE);
            right_btn.setVisibility(View.GONE);
            return;
        }

        left_btn.setVisibility(View.GONE);
        right_btn.setVisibility(View.VISIBLE);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (count == 0) {
                    return;
                }

                if (position == 0) {
                    left_btn.setVisibility(View.GONE);
                    right_btn.setVisibility(View.VISIBLE);
                } else if (position < count - 1) {
                    left_btn.setVisibility(View.VISIBLE);
                    right_btn.setVisibility(View.VISIBLE);
                } else {
                    left_btn.setVisibility(View.VISIBLE);
                    right_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager clamps the requested index to its page range, so a click past either end stays
        // on the edge page.
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                position = mViewPager.getCurrentItem() - 1;
                mViewPager.setCurrentItem(position);
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * Fills the maker section from the profile in the detail result. When the profile is null, it
     * shows the app's own name, the share text and the homepage instead.
     */
    public void initProfileInfo(MakerProfile result) {
        profileImage = (ImageView) findViewById(R.id.profile_photo_image);
        profileId = (TextView) findViewById(R.id.profile_id_text);
        profileContent = (TextView) findViewById(R.id.profile_content_text);
        profileHomePage = (TextView) findViewById(R.id.profile_homepage_text);


        profileContent.setSelected(true);
        profileHomePage.setSelected(true);

        if (result != null) {

            // Opens the maker's item list only when the loaded item has a makerId or a
            // pts_user_idx; each id is passed only when it is zero or greater.
            View.OnClickListener profileClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mResultItem != null) {
                        if (mResultItem.makerId == null && mResultItem.pts_user_idx == null) {
                            return;
                        }
                    } else {
                        return;
                    }

                    Intent intent1 = null;
                    intent1 = new Intent(CommonDetailActivity_new.this, TagActivity.class);
                    intent1.putExtra("TYPE", 1);
                    intent1.putExtra("SERVER_TYPE", mServerType);
                    if (mResultItem.makerId != null && mResultItem.makerId >= 0) {
                        intent1.putExtra("MAKER_ID", mResultItem.makerId);
                    }

                    if (mResultItem.pts_user_idx != null && mResultItem.pts_user_idx >= 0) {
                        intent1.putExtra("PTS_USER_IDX", mResultItem.pts_user_idx);
                    }
                    intent1.putExtra("MAKER_NAME", result.name);
                    startActivity(intent1);

                    return;
                }
            };

            profileImage.setOnClickListener(profileClickListener);

            // A URL of five characters or fewer is treated as missing, and the launcher icon is
            // shown instead.
            if (result.imageUrl != null && result.imageUrl.length() > 5) {
                Glide.with(mContext).load(result.imageUrl).apply(requestOptions_round).into(profileImage);
            } else {
                profileImage.setImageResource(R.drawable.ic_launcher);
            }
            profileId.setText(result.name);
            profileContent.setText(result.introduce);
            profileHomePage.setText(result.homepage);
            mThemeTitle = result.name;
            // A homepage starting with http becomes a clickable blue link; any other text is shown
            // as is. With no homepage, the item's whence value is used under the same rule, and
            // whence text that does not start with http leaves the field empty.
            if (result.homepage != null) {
                if (result.homepage.startsWith("http")) {
                    profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                    String value = "<font color=\"#4299FF\"><a href=\"" + result.homepage + "\">" + result.homepage + "</a></font>";
                    profileHomePage.setText(Html.fromHtml(value));
                } else {
                    profileHomePage.setText(result.homepage);
                }
            } else {
                // Fallback used when the profile has no homepage.
                if (mResultItem.whence != null) {
                    if (mResultItem.whence.startsWith("http")) {
                        if (mResultItem.whence != null) {
                            profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                            String value = "<font color=\"#4299FF\"><a href=\"" + mResultItem.whence + "\">" + mResultItem.whence + "</a></font>";
                            profileHomePage.setText(Html.fromHtml(value));
                        }
                    } else {
                        profileHomePage.setText("");
                    }
                }
            }
        } else {
            profileId.setText(getString(com.cocos.lib.R.string.app_name));
            profileContent.setText(getString(R.string.share_ment));
            profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
            String value = "<font color=\"#4299FF\"><a href=\"" + "http://homepage.example" + "\">" + "http://homepage.example" + "</a></font>";
            profileHomePage.setText(Html.fromHtml(value));
        }
    }

    /**
     * Logs the like click with a label chosen by Analytics_new.LABEL_TYPE, asks for login when no
     * user id exists, then starts loader 905 (like) or 906 (unlike) according to the heart's
     * current state. The passed item's like_ck is flipped and returned with result code 106 before
     * the server replies; the heart and the count change only in onLoadFinished.
     */
    private void themeLike() {

        // LABEL_TYPE "0" labels the collection tab, "1" labels search, "2" labels related content
        // opened from this screen, and any other value uses the bottom and top tab names.
        if (Analytics_new.LABEL_TYPE.equals("0")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
        } else if (Analytics_new.LABEL_TYPE.equals("1")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + "검색");
        } else if (Analytics_new.LABEL_TYPE.equals("2")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", "연관 컨텐츠");
        } else {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
        }

        // A logged-out user gets the login selector with RESULT_LOGIN_FINISH, and nothing is
        // liked.
        if (AccountManager.getUserId(this) == null) {
            AccountManager accountManager = new AccountManager();
            accountManager.showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
            return;
        }

        // Reusing ids 905 and 906 works because onLoadFinished destroys each loader after it
        // delivers; otherwise initLoader would hand back the finished loader's old result.
        if (heart_btn.isSelected()) {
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


    /**
     * Shows the like count ("0" when the server sent none), the download count and the heart state
     * from mThemeDetailInfo. It is called after the detail loads and after each like or unlike.
     */
    public void initThemeLikeCount() {

        if (mThemeDetailInfo != null) {

            String likeCount = "0";
            if (mThemeDetailInfo.like_count != null) {
                likeCount = mThemeDetailInfo.like_count;
            }

            themeLikeCount.setText(likeCount);
            downLoadCount.setText(String.valueOf(mThemeDetailInfo.themeItem.downloadCount));

            if (mThemeDetailInfo.themeItem != null && mThemeDetailInfo.themeItem.point != null) {
                int point = mThemeDetailInfo.themeItem.point;
            }


            if (mThemeDetailInfo.like_ck == true) {
                heart_btn.setSelected(true);
            } else {
                heart_btn.setSelected(false);
            }


        }
    }


    /**
     * Fills the related-items row, the maker's-items row and the tag flow. Each item view opens
     * another instance of this activity for that item, with LABEL_TYPE set to "2", so that screen
     * logs its actions as related content. The maker's row is skipped when the server sent no
     * list.
     */
    public void recommendAndTAGTheme(ThemeItem recommandTheme[], ThemeItem themesOfTheCreator[], ThemeTag tag[]) {
        final int width = mDisplayMetrics.widthPixels;

        ImageManager3 imageManager3 = null;

        mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
        mCustomHorizontalScrollView.setStopFling(true);
        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.recommand_image_layout);
        imageLayout.removeAllViews();

        creator_theme_list = (CustomHorizontalScrollView) findViewById(R.id.creator_theme_list);
        creator_theme_list.setStopFling(true);
        LinearLayout linear2 = (LinearLayout) findViewById(R.id.creator_image_layout);

        linear2.removeAllViews();


        // Each related item becomes an image view in the first row; its tag holds the item for the
        // click handler.
        for (ThemeItem detailItem : recommandTheme) {

            View view = LayoutInflater.from(this).inflate(R.layout.home_partrait_itme, null);
            ImageView imageview = (ImageView) view.findViewById(R.id.item_image);

            addRecycleView(imageview);
            imageLayout.addView(view);

            imageview.setTag(detailItem);
            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Analytics_new.LABEL_TYPE = "2";
                    Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "연관 컨텐츠 클릭", null);

                    ThemeItem detailItem = (ThemeItem) v.getTag();
                    Intent intent = new Intent(CommonDetailActivity_new.this, CommonDetailActivity_new.class);
                    intent.putExtra("THEME_ITEM", detailItem);
                    intent.putExtra("SERVER_TYPE", mServerType);
                    startActivity(intent);
                }
            });

            try {
                String url = detailItem.thumbUrl;
                // For these four server types, the first preview image is shown instead of the
                // thumbnail.
                if (detailItem.serverType.equals("iconpack")
                        || detailItem.serverType.equals("pts_iconstyle")
                        || detailItem.serverType.equals("ktp")
                        || detailItem.serverType.equals("pts_stamp")) {
                    url = detailItem.image1Url;
                }
                String img_url = FilenameUtils.getFullPath(url) +
                        URLEncoder.encode(FilenameUtils.getName(url), "utf-8").replace("+", "%20");
                imageManager3 = ImageManager3.getInstance(this);
                imageManager3.displayImageF(img_url, imageview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (themesOfTheCreator != null) {
            for (ThemeItem detailItem : themesOfTheCreator) {
                View view = LayoutInflater.from(this).inflate(R.layout.home_partrait_itme, null);
                ImageView imageview = (ImageView) view.findViewById(R.id.item_image);

                addRecycleView(imageview);

                linear2.addView(view);

                imageview.setTag(detailItem);
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Analytics_new.LABEL_TYPE = "2";
                        Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "연관 컨텐츠 클릭", null);

                        ThemeItem detailItem = (ThemeItem) v.getTag();
                        Intent intent = new Intent(CommonDetailActivity_new.this, CommonDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", detailItem);
                        intent.putExtra("SERVER_TYPE", mServerType);
                        startActivity(intent);
                    }
                });
                try {
                    String url = detailItem.thumbUrl;
                    if (detailItem.serverType.equals("iconpack")
                            || detailItem.serverType.equals("pts_iconstyle")
                            || detailItem.serverType.equals("ktp")
                            || detailItem.serverType.equals("pts_stamp")) {
                        url = detailItem.image1Url;
                    }
                    String img_url = FilenameUtils.getFullPath(url) +
                            URLEncoder.encode(FilenameUtils.getName(url), "utf-8").replace("+", "%20");
                    imageManager3 = ImageManager3.getInstance(this);
                    imageManager3.displayImageF(img_url, imageview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mTagLayout = (FlowLayout) findViewById(R.id.wallpaper_tag_layout);
        mTagLayout.removeAllViews();

        for (ThemeTag mTag : tag) {
            ThemeTagText mTextView = new ThemeTagText(this);
            mTextView.setTextTag(mTag.tag_name);
            mTextView.setTag(mTag);

            // Tags that are null, empty or a single space are not added to the layout.
            if (mTag.tag_name == null || mTag.tag_name.length() <= 0 || mTag.tag_name.equals(" ")) {
                continue;
            }
            mTagLayout.addView(mTextView);

            // A tag click opens the search result screen with the tag name as the KEYWORD.
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeTag mTag = (ThemeTag) v.getTag();
                    Bundle b = new Bundle();
                    b.putString("KEYWORD", mTag.tag_name);

                    Intent mIntent = new Intent(CommonDetailActivity_new.this, DefaultFragmentActivity.class);
                    mIntent.putExtra("clsName", SearchResultFragment.class.getName());
                    mIntent.putExtra("bundle", b);

                    startActivity(mIntent);
                }
            });
        }
    }

    /**
     * Choice from popup 148 in the pts_iconstyle download path. askMoveToSpecifiedAppT opens the
     * icon change screen when it is 1, and otherwise saves the icons to the gallery.
     */
    private int mIconDownloadType = 0;
    private RequestOptions requestOptions = new RequestOptions();
    private RequestOptions requestOptions_round = new RequestOptions();

    TextView price_jelly;
    LinearLayout price_layout;


    /**
     * Starts or reuses the loader with the given id; onCreateLoader builds the detail loader from
     * mThemeItem and the server type in the bundle.
     */
    public void onRequestLoader(int StaticFactor, ThemeItem item, String serverType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME_ITEM", item);
        bundle.putString("SERVER_TYPE", serverType);
        getSupportLoaderManager().initLoader(StaticFactor, bundle, this);
    }

    /**
     * Same as onRequestLoader, but also passes the user id, for the like (905) and unlike (906)
     * requests.
     */
    public void onJJIMRequestLoader(int StaticFactor, ThemeItem item, String serverType, String User_idx) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME_ITEM", item);
        bundle.putString("SERVER_TYPE", serverType);
        bundle.putString("USER_IDX", User_idx);


        getSupportLoaderManager().initLoader(StaticFactor, bundle, this);
    }


    /**
     * Maps loader ids to CommonLoader requests; any other id returns null.
     */
    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case 1100:
                // The detail request uses the field mThemeItem, not THEME_ITEM from args; both
                // hold the same item when the loader is started from onCreate.
                return new CommonLoader(this, 1100, mThemeItem, args.getString("SERVER_TYPE"));
            case 905:
                return new CommonLoader(this, 905, (ThemeItem) (args.getSerializable("THEME_ITEM")), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
            case 906:
                return new CommonLoader(this, 906, (ThemeItem) (args.getSerializable("THEME_ITEM")), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
        }
        return null;
    }

    /**
     * Handles every loader result on the main thread. A null result counts as failure: the loader
     * is destroyed and, for the detail request, the content sheet is hidden. Otherwise the loader
     * is destroyed first so the same id can run again, then the detail or like result is applied.
     * The progress dialog is hidden in every case.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object o) {

        if (o == null) {
            getSupportLoaderManager().destroyLoader(loader.getId());
            if (loader.getId() == 1100)
                mBaseLayout.setVisibility(View.GONE);
            hideProgressDialog();
            return;
        }
        // Both the framework and the support loader managers are asked to drop the id; a failure
        // from either is ignored.
        try {
            getLoaderManager().destroyLoader(loader.getId());
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        switch (loader.getId()) {
            case 1100:
                {
                    // The same ThemeItem object becomes mResultItem here and mResultThemeItem
                    // inside initMainImage or initMainImage2.
                    mThemeDetailInfo = (Result.ThemeDetailInfo) o;
                    mResultItem = mThemeDetailInfo.themeItem;

                    // pts_clock, pts_cleaner, pts_iconstyle and dodol use the single-row preview;
                    // all other types use the pager.
                    if ((mResultItem != null && "pts_clock".equals(mResultItem.serverType))
                            || "pts_cleaner".equals(mResultItem.serverType)
                            || "pts_iconstyle".equals(mResultItem.serverType)
                            || "dodol".equals(mResultItem.serverType)) {
                        initMainImage(mThemeDetailInfo.themeItem);
                    } else {

                        initMainImage2(mThemeDetailInfo.themeItem);
                    }
                    // A price of 0 jellies marks a free item and hides the price. Any other value
                    // marks a jelly theme, which changes the download button's path.
                    if (mResultItem.jellies == 0) {
                        is_jelly_theme = false;
                        price_layout.setVisibility(View.GONE);
                    } else {
                        is_jelly_theme = true;
                        price_jelly.setText(mResultItem.jellies + "");
                    }
                    // Order matters: the preview setup above stores mResultThemeItem, which the
                    // later download and share paths read.
                    initProfileInfo(mThemeDetailInfo.profile);
                    initThemeLikeCount();
                    recommendAndTAGTheme(mThemeDetailInfo.recommandItem, mThemeDetailInfo.themesOfTheCreator, mThemeDetailInfo.tag);
                    // Arrows are set up last, after initMainImage2 has created the pager adapter.
                    initArrowBtn();
                    mBaseLayout.setVisibility(View.VISIBLE);
                    FirebaseAnalyticsTracker.Select_Content(this, "" + mResultItem.id, mResultItem.title, mResultItem.serverType, "" + mResultItem.jellies);


                }
                break;
            case 906:
            case 905:
                {
                    // A like result of "0" means success; anything else leaves the heart and the
                    // count as they were.
                    String result = (String) o;
                    if (result != null && result.equals("0")) {
                        if (loader.getId() == 905) {
                            HeartAction.on(mBaseLayout).show();
                        }
                        // The new count comes from the current like_ck, not from the loader id.
                        // Liked with "12" becomes 11 and unliked; not liked with "12" becomes 13
                        // and liked.
                        int like_count = mThemeDetailInfo.like_count != null ? Integer.valueOf(mThemeDetailInfo.like_count) : 0;

                        if (mThemeDetailInfo.like_ck) {
                            mThemeDetailInfo.like_ck = false;
                            like_count = like_count - 1;
                        } else {
                            mThemeDetailInfo.like_ck = true;
                            like_count = like_count + 1;
                            FirebaseAnalyticsTracker.ADD_TO_WISHLIST(this, "" + mResultItem.id, mResultItem.title, mResultItem.serverType, "" + mResultItem.jellies);
                        }

                        mThemeDetailInfo.like_count = String.valueOf(like_count);
                        initThemeLikeCount();
                    }
                }
                break;
        }
        hideProgressDialog();

    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * Back finishes only this screen; home calls actFinish from the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_btn:
                themeLike();
                break;
            case R.id.share_btn:
                Analytics.send(getApplicationContext(), "share_theme_btn_clicked", mServerType);
                themeShare();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.back_home:
                actFinish();
                break;
        }
    }


    /**
     * Logs the share, then on a background thread asks the share-url service for a short link to
     * this item. It builds the share text from the localized title line plus that link and stores
     * both in ShareApps. The friend-share popup is then shown on the UI thread, and each of its
     * events sends the text through one channel. Any network or JSON error shows the network toast
     * instead.
     */
    private void themeShare() {

        FirebaseAnalyticsTracker.SHARE(this, "" + mResultItem.id, mResultItem.title, mResultItem.serverType);

        if (Analytics_new.LABEL_TYPE.equals("0")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
        } else if (Analytics_new.LABEL_TYPE.equals("1")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + "검색");
        } else if (Analytics_new.LABEL_TYPE.equals("2")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", "연관 컨텐츠");
        } else {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "공유 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
        }


        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("serverType", mServerType);
                params.put("themeId", String.valueOf(mResultThemeItem.id));
                PTSSchemeParser.createLink("detail", params);
                try {
                    sb.append(getString(R.string.share_theme_detail, mResultThemeItem.title));
                    // The request carries the item id, its server type and the device language;
                    // the reply's data field holds the short link.
                    String url = String.format("http://api.service.example:602/event/share_url.so?idx=%d&server_type=%s", mResultThemeItem.id, mResultThemeItem.serverType) +
                            "&nation=" + getResources().getConfiguration().locale.getLanguage();
                    String result = ServerList.getrequestUrl(url);
                    JSONObject obj = new JSONObject(result);
                    String shortUrl = obj.getString("data");
                    sb.append(shortUrl);
                    ShareApps.setThemeTitleUrl(mResultThemeItem.title);
                    ShareApps.setThemePreviewUrl(shortUrl);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            FriendSharePopup fsp = new FriendSharePopup();
                            ShareApps.shareText(sb.toString(), ShareApps.SHARE_THEME);
                            fsp.showPopup(CommonDetailActivity_new.this, getString(R.string.friend_shared_theme), new IEventListener() {
                                @Override
                                public void onIEvent(int event, GiftItem giftItem) {
                                    // Events 900 to 906 each hand the prepared text to one share
                                    // channel, named by the ShareApps method called; 907 builds a
                                    // video from the preview images instead.
                                    switch (event) {
                                        case 900:
                                            Intent intent = new Intent(CommonDetailActivity_new.this, DefaultFragmentActivity.class);
                                            intent.putExtra("clsName", FacebookShareFragment.class.getName());
                                            startActivity(intent);
                                            break;
                                        case 901:
                                            ShareApps.shareKakaoTalk(CommonDetailActivity_new.this);
                                            break;
                                        case 902:
                                            ShareApps.shareMessage(CommonDetailActivity_new.this);
                                            break;
                                        case 903:
                                            ShareApps.shareTwitter(CommonDetailActivity_new.this);
                                            break;
                                        case 904:
                                            ShareApps.shareKakaoStory(CommonDetailActivity_new.this);

                                            break;
                                        case 905:
                                            ShareApps.shareBand(CommonDetailActivity_new.this);
                                            break;
                                        case 906:
                                            ShareApps.copyClipboard(CommonDetailActivity_new.this);
                                            break;
                                        // The video is encoded from imageList and the short link
                                        // on the AsyncTask pool, off the UI thread.
                                        case 907:
                                            AvcEncoderConfig config = new AvcEncoderConfig();
                                            CreateRunnable mrunnable = new CreateRunnable(CommonDetailActivity_new.this, config, imageList, shortUrl);
                                            AsyncTask.THREAD_POOL_EXECUTOR.execute(mrunnable);
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a missing data field, ends with the network toast and
                    // no share popup.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommonDetailActivity_new.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    /**
     * Shifts the background layout by half the scroll distance for a parallax effect; integer
     * division means 301 px of scroll moves it 150 px.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        if (scrollY > 0 && scrollY >= 150) {
            final int headerColor = getResources().getColor(R.color.White);

            final float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        }
        // Translate overlay
        ViewHelper.setTranslationY(mViewPagerLayout, scrollY / 2);
    }

    /**
     * The remaining scroll callbacks are required by ObservableScrollViewCallbacks and do nothing
     * here.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int scrollHeight) {
    }


    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onActionDown(int scroll_height) {
    }

    @Override
    public void adjustScroll(int scrollY) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollValue) {

    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {
    }

    /**
     * Opens a store page for every covering_pack package that is not installed. It always returns
     * true, so the caller never waits on the result.
     */
    private boolean coveringRequiredPkg() {
        String[] requiredPkgList = CommonRequired.requiredPkgMap.get("covering_pack");
        if (requiredPkgList == null) {
            return true;
        }

        for (String pkg : requiredPkgList) {
            if (VipHelper.isAppExist(getBaseContext(), pkg) == false) {
                showRequiredAppCheckDialog(pkg, pkg, true);
            }
        }
        return true;
    }

    /**
     * Runs the package checks, then offers the variants the item has. HD and custom gives popup
     * 141, HD only gives 140, custom only gives 142, and neither starts the normal download
     * directly. The popup's choice 1 starts the HD path, 2 the custom theme download and 3 the
     * normal download.
     */
    private void startThemeDownload() {

        if (checkRelatedPkgBeforeDownload() == false) {
            return;
        }

        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
            @Override
            public void onConfirm(int type) {
                if (type == 1) {
                    Analytics.send(getApplicationContext(), "bottom_btn_hd_theme_clicked", mServerType);
                    startDownloadProcess(true);
                } else if (type == 2) {
                    Analytics.send(getApplicationContext(), "bottom_btn_custom_theme_clicked", mServerType);
                    startCustomThemeDownload();
                } else if (type == 3) {
                    Analytics.send(getApplicationContext(), "bottom_btn_theme_clicked", mServerType);
                    startDownloadProcess(false);
                }
            }

            @Override
            public void onCancel() {
            }
        };

        if (mResultThemeItem.exitHDTheme != null && mResultThemeItem.exitHDTheme == true) {    // HD 테마가 있음,
            if (mResultThemeItem.exitCustomTheme) {    //공용 테마가 있음. 커스텀 테마가 있음.
                CustomPopup.showPopup(this, 141, "", "", mServerType, getAdHeight(), listener);
            } else {    //공용 테마가 있음. 커스텀 테마가 없음.
                CustomPopup.showPopup(this, 140, "", "", mServerType, getAdHeight(), listener);
            }
        } else {    // HD 테마가 없음. 공용 테마는 있다고 가정.
            if (mResultThemeItem.exitCustomTheme) {    //커스텀 테마가 있음.
                CustomPopup.showPopup(this, 142, "", "", mServerType, getAdHeight(), listener);
            } else {    // 커스텀 테마가 없음.
                // Neither an HD nor a custom variant: no popup, straight to the normal download.
                startDownloadProcess(false);
            }
        }
    }

    /**
     * Fetches the VIP ad list and shows the VIP popup of type 100 with its items; the progress
     * dialog covers the request.
     */
    private void requestVip() {
        showProgressDialog();
        VipHelper.requestAdList(this, 0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();
                VipPacket.VIP_TOTAL_AD_ITEM adItem = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
                VipPopup vipPopup = new VipPopup(mServerType);
                vipPopup.showVipRelationPopup(CommonDetailActivity_new.this, adItem.vipAdItem, 100, getAdHeight());
            }
        });
    }

    /**
     * Shows popup iPopupType with a listener for VIP coupons; for pts_iconstyle on Android 8.0 and
     * later nothing is shown. For type 103 the text depends on requiredAppPkg: non-null gives the
     * required-app question, null the need-app question. Other types show message.
     */
    public void showPopupCheck(String requiredAppPkg, String requiredAppUrl, int iPopupType, String message) {
        if (mServerType.equalsIgnoreCase("pts_iconstyle")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return;
            }
        }
        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {

            @Override
            public void onConfirm(int type) {
                // Choice 100 uses a VIP coupon, but only during VIP service time. Coupon results
                // "0" (used now) and "1" (already used) both start the download. Any other value
                // reopens this popup as type 101 with the not-VIP text, and a null result means a
                // network failure.
                if (type == 100) {
                    if (VipHelper.isVipServiceTime(CommonDetailActivity_new.this) == false) {
                        Toast.makeText(CommonDetailActivity_new.this, R.string.only_vip_memberzone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    VipHelper.requestCouponDownload(CommonDetailActivity_new.this, String.valueOf(mResultThemeItem.id), 0, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String result = (String) msg.obj;
                            if (result == null) {
                                Toast.makeText(CommonDetailActivity_new.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (result.equals("0")) {
                                Toast.makeText(CommonDetailActivity_new.this, R.string.used_coupon, Toast.LENGTH_SHORT).show();
                                downloadTheme(false);
                            } else if (result.equals("1")) {
                                Toast.makeText(CommonDetailActivity_new.this, R.string.already_coupon, Toast.LENGTH_SHORT).show();
                                downloadTheme(false);
                            } else {
                                showPopupCheck(null, null, 101,
                                        getString(R.string.not_vip_coupon));
                                return;
                            }
                        }
                    });
                } else if (type == 101) {
                    moveHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        CustomPopup.showPopup(this, iPopupType, null, (iPopupType == 103) ? (requiredAppPkg != null) ?
                getString(R.string.ask_check_required_app) : getString(R.string.ask_check_need_app)
                : message, getAdHeight(), listener);

    }

    /**
     * Custom theme path. During VIP service time, a priced item goes through
     * askUsePointOrLoginCustomTheme. A free one is downloaded to the apk_download folder and
     * unzipped as a custom theme; if that works, the theme maker opens. Outside VIP time the VIP
     * popup of type 600 is shown, and its button downloads the HD theme instead.
     */
    private void startCustomThemeDownload() {
        Analytics.send(this, "custom_theme_download", mServerType);

        if (VipHelper.isVipServiceTime(this)) {

            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "붓 클릭", "붓 설정 화면");

            // Priced custom themes go through the point or login prompt instead of downloading
            // directly.
            if (mResultThemeItem.point != 0) {
                askUsePointOrLoginCustomTheme();
                return;
            }
            DownloadPopup.OnDownLoadPopupListener listener = new DownloadPopup.OnDownLoadPopupListener() {

                @Override
                public void onRequestVip() {
                    moveHandler.sendEmptyMessage(2);
                }

                @Override
                public void onDownloadPopupEvent(int event, String msg) {
                    if (event == 0) {
                        FileDownloader.updateDownloadCount(CommonDetailActivity_new.this, mResultThemeItem);
                        boolean result = ThemePath.unZipCustomTheme(mServerType, msg);
                        if (result) {
                            startActivity(new Intent(CommonDetailActivity_new.this, CustomThemeMakeActivity.class));
                        }
                    }
                    BottomPopup.hidePopup();
                }

            };

            // Only the two custom theme paths pass true as the last flag; the file lands in the
            // apk_download folder.
            new DownloadPopup().showPopup(this, 0, mResultThemeItem
                    , mServerType, "data/" + getPackageName() + "/apk_download"
                    , false, false, false, true, getAdHeight(), listener);

        } else {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "붓 클릭", "VIP 설정 화면");
            showProgressDialog();
            VipHelper.requestAdList(this, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    hideProgressDialog();
                    mAdItem = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
                    VipPopup vipPopup = new VipPopup(mServerType);
                    vipPopup.showVipRelationPopup(CommonDetailActivity_new.this, mAdItem.vipAdItem, 600, getAdHeight(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadTheme(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Logs the download click with the label chosen by LABEL_TYPE. Only the non-HD path continues
     * to the interstitial and the download; with isHD true, only the event is sent.
     */
    private void startDownloadProcess(boolean isHD) {

        if (Analytics_new.LABEL_TYPE.equals("0")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "다운로드 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
        } else if (Analytics_new.LABEL_TYPE.equals("1")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "다운로드 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + "검색");
        } else if (Analytics_new.LABEL_TYPE.equals("2")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "다운로드 클릭", "연관 컨텐츠");
        } else {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "다운로드 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
        }


        if (!isHD) {
            show_Interstitial_AD(isHD);
        }

    }


    /**
     * Set when the user asks for the rewarded video before it has loaded, so
     * onRewardedVideoAdLoaded shows it; cleared once it is shown.
     */
    Boolean is_clickAD = false;

    PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Rewarded video instance reused across requests and reloaded by Preload_rewordAd after each
     * close.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * True when the loaded item has a non-zero jelly price.
     */
    Boolean is_jelly_theme = false;
    /**
     * Set by onRewarded; only a video that granted its reward starts the download when closed.
     */
    boolean is_ad_completed = false;

    /**
     * Creates and loads a new interstitial on each call. It is shown as soon as it loads, and the
     * download runs when it closes or fails to load, so the download follows whether the ad
     * appears or not.
     */
    private void show_Interstitial_AD(Boolean isHDTheme) {

        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherInterstitialAd.loadAd(adRequest);

        mPublisherInterstitialAd.isLoaded();

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                downloadTheme(isHDTheme);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                downloadTheme(isHDTheme);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // Shows the interstitial as soon as it has loaded; the download waits for
                // onAdClosed.
                mPublisherInterstitialAd.show();
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    public void Preload_rewordAd() {

        // 광고가 없거나 아직 로드되지 않은 경우에만 다시 로드
        if (mRewardedVideoAd == null || mRewardedVideoAd.isLoaded() == false) {
            // The SDK is initialized with the app id before each reload, and the MoPub adapter is
            // added with no extras bundle.
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(MoPubAdapter.class, null);
            mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", builder.build());
        }

    }

    /**
     * Shows the preloaded rewarded video at once if it is ready; otherwise is_clickAD stays set
     * and the video appears when the pending load finishes. The caller has already shown the
     * progress dialog, which the loaded or failed callback hides. Closing the video downloads only
     * if onRewarded fired, then preloads the next video; a failed load hides the dialog without
     * downloading.
     */
    private void show_cpv(Activity activity, final boolean isHDTheme) {

        // Reset so that a reward from an earlier video does not count for this one.
        is_ad_completed = false;
        is_clickAD = true;

        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) { //광고 Show
            mRewardedVideoAd.show();
            is_clickAD = false;
        }

        // The listener is installed on every call, replacing the previous one, so isHDTheme refers
        // to this request.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                hideProgressDialog();

                if (is_clickAD && mRewardedVideoAd.isLoaded()) {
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

            @Override
            public void onRewardedVideoAdClosed() {

                // Closing before the reward skips the download; either way, the next video starts
                // loading.
                if (is_ad_completed) {
                    downloadTheme(isHDTheme);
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
            public void onRewardedVideoAdFailedToLoad(int i) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Entry point of every download. After the package checks it takes one of four paths.
     * buzz_launcher hands the item's version to the download helper as an id. pts_iconstyle asks
     * for the icon option first. Items with a fileName and a non-blank stringExtra1 let the user
     * pick between the two downloads. Otherwise priced items ask to spend points, and free ones
     * open the download popup.
     */
    public void downloadTheme(final boolean isHDTheme) {

        if (checkRelatedPkgBeforeDownload() == false) {
            return;
        }

        if ("buzz_launcher".equals(mServerType)) {
            FileDownloader.updateDownloadCount(getBaseContext(), mResultThemeItem);

            // The version field is parsed as a numeric id; a non-numeric value throws and is
            // caught, but the bottom popup is still hidden.
            String pkgId = mResultThemeItem.version;
            try {
                BuzzDownloadHelper.downloadHomepackById(getBaseContext(), Long.valueOf(pkgId), "PTS_HomepackDetail", "YOUR_BUZZ_MEDIA_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            BottomPopup.hidePopup();
            return;
        }

        // Icon style downloads start with popup 148; its chosen type is kept in mIconDownloadType
        // for the finishing step.
        if ("pts_iconstyle".equals(mServerType)) {

            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                @Override
                public void onConfirm(int type) {
                    mIconDownloadType = type;
                    if (mResultThemeItem.point != 0) {
                        askUsePointOrLogin(isHDTheme);
                    } else {
                        startDownloadProgress(isHDTheme, false);
                    }
                }

                @Override
                public void onCancel() {
                }

            };

            CustomPopup.showPopup(this, 148, null, null, getAdHeight(), listener);

            return;
        }

        // True only when fileName is null or blank and stringExtra1 is not blank. For example,
        // fileName null with stringExtra1 set skips the popup below and passes useFileName true
        // for a non-HD item. fileName "" with stringExtra1 set still shows the popup, because
        // fileName is not null.
        boolean canDownloadFileName = (mResultThemeItem.fileName == null || mResultThemeItem.fileName.trim().length() == 0)
                && mResultThemeItem.stringExtra1 != null && mResultThemeItem.stringExtra1.trim().length() != 0;
        if (mResultThemeItem.fileName != null && mResultThemeItem.stringExtra1 != null
                && mResultThemeItem.stringExtra1.trim().length() != 0) {
            // Popup 401 replaces 400 for priced items. Choice 0 passes useFileName true; choice 1
            // takes the normal path with the point check.
            int messageType = 400;
            if (mResultThemeItem.point != 0) {
                messageType = 401;
            }
            RequestPopup.OnRequestListener listener = new RequestPopup.OnRequestListener() {
                @Override
                public void OnRequested(int resultType) {
                    switch (resultType) {
                        case 0:
                            startDownloadProgress(isHDTheme, true);
                            break;
                        case 1:
                            if (mResultThemeItem.point != 0) {
                                askUsePointOrLogin(isHDTheme);
                            } else {
                                startDownloadProgress(isHDTheme, false);
                            }
                            break;
                    }
                }
            };
            RequestPopup.showPopup(this, messageType, getAdHeight(), listener);
            return;
        }
        if (mResultThemeItem.point != 0) {    // 과금 테마.
            askUsePointOrLogin(isHDTheme);
        } else {
            // The HD path never sets useFileName.
            startDownloadProgress(isHDTheme, isHDTheme ? false : canDownloadFileName);
        }
    }

    /**
     * Opens the download popup with a target folder chosen by mServerType and this activity as
     * listener. kt30, ptslocker and dodol_launcher instead fetch a download URL on a background
     * thread and share it through Kakao Link. A missing loaded item shows the network toast.
     */
    private void startDownloadProgress(boolean isHD, boolean useFileName) {

        if (mResultThemeItem == null) {
            Toast.makeText(getBaseContext(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
            return;
        }

        // Every branch except the Kakao Link one passes this activity as listener, so completion
        // comes to onDownloadPopupEvent.
        DownloadPopup downloadPopup = new DownloadPopup();

        // Folders: icon packs go under the app's data folder and icon styles under iconnect.
        // Keyboard, dday, flash, stamp, cleaner, clock, mp3 and dodol use the ThemePath constants,
        // charge_lock uses the lock theme default path, and all other types use apk_download.
        if (mServerType.equals("iconpack")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, "data/" + getPackageName() + "/iconpacks"
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if ("pts_iconstyle".equals(mServerType)) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, "iconnect/iconstyle/icon"
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("ptskeyboard")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_KEYBOARD
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("ptsdday")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_THEMEDDAY
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("ptsflash")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_FLASH
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("pts_stamp")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_STAMP
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("pts_cleaner")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_CLEAN
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("pts_clock")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_CLOCK
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("theme_mp3")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_THEME_MP3
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("dodol")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_DODOL_PHONE
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("charge_lock")) {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, LockScreenThemeManager.DEFAULT_THEME_PATH
                    , false, isHD, useFileName, false, getAdHeight(), this);
        } else if (mServerType.equals("kt30") || "ptslocker".equals(mServerType) || mServerType.equals("dodol_launcher")) {
            // Builds a download_url request with the passed item's id, plus the session id when
            // one exists. If the server gives no reply, the thread ends silently.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Request request = new Request(mServerType);
                    request.params.put("req", "download_url");
                    request.params.put("id", String.valueOf(mThemeItem.id));
                    if (SessionHolder.ACCOUNT_INFO != null && SessionHolder.ACCOUNT_INFO.sessionId != null) {
                        request.params.put("sid", SessionHolder.ACCOUNT_INFO.sessionId);
                    }
                    com.telredex.packet.pts.Packet response = null;
                    try {
                        response = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new com.telredex.packet.pts.Packet<Request>(request));
                    } catch (NetworkUnstableException e) {
                        e.printStackTrace();
                    }
                    if (response == null) {
                        return;
                    }
                    DownloadItem downloadItem = (DownloadItem) response.getData();
                    kakaoLink(downloadItem.url);
                }
            }).start();
        } else {
            downloadPopup.showPopup(this, 0, mResultThemeItem, mServerType, "data/" + getPackageName() + "/apk_download"
                    , false, isHD, useFileName, false, getAdHeight(), this);
        }
    }

    /**
     * Sends a Kakao Link feed with the title, first image, maker name, like count and download
     * count, plus a download button whose mobile link is download_url. When sending fails, a
     * plain-text share intent aimed at the KakaoTalk app carries the same link. A successful send
     * counts a download.
     */
    private void kakaoLink(String download_url) {
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(mResultThemeItem.title,
                        mResultThemeItem.image1Url,
                        LinkObject.newBuilder().setWebUrl("http://www.homepage.example/")
                                .build())
                        .setDescrption(mResultItem.maker_nm)
                        .build())
                .setSocial(SocialObject.newBuilder().setLikeCount(Integer.parseInt(mThemeDetailInfo.like_count))
                        .setSharedCount(mResultItem.downloadCount)
                        .build())
                .addButton(new ButtonObject(getString(R.string.more_theme), LinkObject.newBuilder()
                        .setWebUrl("http://www.homepage.example/")
                        .build()))
                .addButton(new ButtonObject(getString(R.string.download), LinkObject.newBuilder()
                        .setIosExecutionParams("")
                        .setMobileWebUrl(download_url) // 다운로드 링크를 URL에 붙인다.
                        .setWebUrl("http://www.homepage.example/")
                        .build()))
                .build();


        // 필요하다면, 서버의 콜백을 이용할 수 있다.
        Map<String, String> serverCallbackArgs = new HashMap<String, String>();

        serverCallbackArgs.put("user_id", "${current_user_id}");
        serverCallbackArgs.put("product_id", "${shared_product_id}");


        KakaoLinkService.getInstance().sendDefault(this, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                // Fallback when Kakao Link fails: a plain-text send intent addressed to the
                // KakaoTalk package; a missing app is ignored.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.kakaotlak_donwload_ment) + download_url);
                    sendIntent.setPackage("com.kakao.talk");
                    startActivity(sendIntent);
                } catch (Exception ex) {
                }

            }

            // A successful send is counted as a download on the server.
            @Override
            public void onSuccess(KakaoLinkResponse result) {
                FileDownloader.updateDownloadCount(getBaseContext(), mResultThemeItem);
            }
        });
    }

    /**
     * Writes the bitmap as shared_image.png in the cache's images folder, replacing any earlier
     * file, and returns a FileProvider URI for it, or null when writing fails. The quality value
     * is ignored for PNG, which is lossless.
     */
    private Uri saveImage(Bitmap image) {

        File imagesFolder = new File(getCacheDir(), "images");
        Uri uri = null;
        try {
            imagesFolder.mkdirs(); // 이 위치에 저장하겠다는 의미입니다.
            File file = new File(imagesFolder, "shared_image.png");

            FileOutputStream stream = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();

            uri = FileProvider.getUriForFile(this, "com.telredex.app.pts.a.provider", file);

        } catch (IOException e) {
            Log.d("", "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }


    /**
     * On a background thread, logs in automatically if the user allowed it. Then, on the UI
     * thread, it asks to spend points when a session exists. The price is dcpoint when above 0,
     * else point, so point 500 with dcpoint 300 shows 300. Confirming downloads and unzips the
     * custom theme and opens the maker. Without a session it offers the login selector.
     */
    private void askUsePointOrLoginCustomTheme() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionHolder.loginIfAutoChecked(CommonDetailActivity_new.this);
                final boolean hasSession = SessionHolder.hasSession();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSession == true) {
                            String content = getString(R.string.ask_spend_point
                                    , (mResultThemeItem.dcpoint > 0) ? mResultThemeItem.dcpoint : mResultThemeItem.point);
                            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int type) {
                                    new DownloadPopup().showPopup(CommonDetailActivity_new.this, 0, mResultThemeItem
                                            , mServerType, "data/" + getPackageName() + "/apk_download"
                                            , false, false, false, true, getAdHeight(), new DownloadPopup.OnDownLoadPopupListener() {

                                                @Override
                                                public void onRequestVip() {
                                                    moveHandler.sendEmptyMessage(2);
                                                }

                                                @Override
                                                public void onDownloadPopupEvent(int event, String msg) {
                                                    if (event == 0) {
                                                        FileDownloader.updateDownloadCount(CommonDetailActivity_new.this, mResultThemeItem);
                                                        boolean result = ThemePath.unZipCustomTheme(mServerType, msg);
                                                        if (result) {
                                                            startActivity(new Intent(CommonDetailActivity_new.this, CustomThemeMakeActivity.class));
                                                        }
                                                    }
                                                    BottomPopup.hidePopup();
                                                }

                                            }
                                    );

                                }

                                @Override
                                public void onCancel() {
                                }

                            };
                            CustomPopup.showPopup(CommonDetailActivity_new.this, 143
                                    , getString(R.string.purchase), content, getAdHeight(), listener);
                        } else {

                            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int type) {
                                    AccountManager accountManager = new AccountManager();
                                    accountManager.showLoginSelector(CommonDetailActivity_new.this, 100);
                                    BottomPopup.hidePopup();
                                }

                                @Override
                                public void onCancel() {
                                }

                            };

                            String content = getString(R.string.ask_move_to_login);
                            CustomPopup.showPopup(CommonDetailActivity_new.this, 143
                                    , null, content, getAdHeight(), listener);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same point or login prompt as askUsePointOrLoginCustomTheme, but confirming starts the
     * normal download popup with useFileName false.
     */
    private void askUsePointOrLogin(boolean isHDTheme) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionHolder.loginIfAutoChecked(CommonDetailActivity_new.this);
                final boolean hasSession = SessionHolder.hasSession();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSession == true) {
                            String content = getString(R.string.ask_spend_point
                                    , (mResultThemeItem.dcpoint > 0) ? mResultThemeItem.dcpoint : mResultThemeItem.point);
                            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int type) {
                                    startDownloadProgress(isHDTheme, false);
                                }

                                @Override
                                public void onCancel() {
                                }

                            };
                            CustomPopup.showPopup(CommonDetailActivity_new.this, 143
                                    , getString(R.string.purchase), content, getAdHeight(), listener);
                        } else {

                            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int type) {
                                    AccountManager accountManager = new AccountManager();
                                    accountManager.showLoginSelector(CommonDetailActivity_new.this, 100);
                                    BottomPopup.hidePopup();
                                }

                                @Override
                                public void onCancel() {
                                }

                            };

                            String content = getString(R.string.ask_move_to_login);
                            CustomPopup.showPopup(CommonDetailActivity_new.this, 143
                                    , null, content, getAdHeight(), listener);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Hands the downloaded file path to the external player's download-theme action in a new task;
     * a missing handler is ignored.
     */
    private void applyThemeMP3Theme(String msg) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.teamjihu.taroplayer.downloadtheme");
            intent.putExtra("theme_url", msg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the download result. Event 0 means success, with msg as the local file path: the
     * count is updated and the file is handled according to mServerType, usually unzipped before
     * the matching app is offered. Anything not handled above, including a non-zip file for the
     * zip types, is installed as an APK. Event 5 offers the Iad screen; other events show an error
     * toast with their number.
     */
    @Override
    public void onDownloadPopupEvent(int event, String msg) {

        if (event == 0) {

            // The download count is updated for every successful download, before any
            // type-specific handling.
            FileDownloader.updateDownloadCount(getBaseContext(), mResultThemeItem);

            if (mServerType.equals("iconpack") || "pts_iconstyle".equals(mServerType)) {

                // Icon files are unzipped on a background thread into a sibling folder named after
                // the zip, with the toasts posted back to the UI thread. The zip is deleted
                // whether unzipping succeeds or fails.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Path without the .zip text, matching the folder the unzip below creates
                        // from the base name.
                        iconFilePath = msg.replace(".zip", "");
                        try {
                            ThemePath.unzip(new File(msg), new File(FilenameUtils.getFullPath(msg), FilenameUtils.getBaseName(msg)));
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CommonDetailActivity_new.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                                    new File(msg).delete();
                                }
                            });
                            return;
                        }
                        new File(msg).delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommonDetailActivity_new.this, R.string.uncompress_completed, Toast.LENGTH_SHORT).show();
                                askMoveToAppAfterInstall();
                            }
                        });
                    }
                }).start();
                return;
            } else if (mServerType.equals("pts_cleaner")) {
                // The part of fileName before .zip names the battery theme; for example blue.zip
                // gives blue.
                String[] themeTmp = mResultThemeItem.fileName.split("\\.zip");
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    BottomPopup.hidePopup();

                    BatteryDownloadSuccessPopup.showPopup(this, themeTmp[0], new IClickEventListener() {
                        @Override
                        public void OnIClick() {
                            Toast.makeText(CommonDetailActivity_new.this, getResources().getString(R.string.toast_apply_widget_theme), Toast.LENGTH_SHORT).show();

                            // The apply popup is shown only when neither the battery nor the
                            // cleaner theme detail view flag is set.
                            boolean isBatteryThemeDetailView = (boolean) SavePref.load(CommonDetailActivity_new.this, "key_bool_battery_theme_view");
                            boolean isCleanerThemeDetailView = (boolean) SavePref.load(CommonDetailActivity_new.this, "key_bool_cleaner_theme_view");
                            if (!isBatteryThemeDetailView && !isCleanerThemeDetailView) {
                                ThemeApplyPopup.showPopup(CommonDetailActivity_new.this, 98, getAdHeight());
                            }
                        }
                    });

                    return;
                }
            } else if (mServerType.equals("ptskeyboard")) {
                // Keyboard themes are not unpacked here; the app is only offered.
                if (msg.contains(".zip")) {
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if (mServerType.equals("ptsdday")) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if (mServerType.equals("ptsflash")) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if (mServerType.equals("ptslocker")) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if (mServerType.equals("pts_stamp")) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if (mServerType.equals("dodol")) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if (mServerType.equals("pts_clock")) {
                // Clock themes are unzipped and opened in the clock settings screen rather than in
                // another app.
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);

                    try {
                        // Waits 500 ms after unzipping, then opens the clock settings with the
                        // folder name; the settings result comes back as REQUEST_CLOCK_APPLY.
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(getBaseContext(), ClockThemeSettingActivity.class);
                    intent.putExtra("folderName", ThemePath.getOnlyFileName(msg));
                    if (mThemeTitle != null) {
                        intent.putExtra("title", mThemeTitle);
                    }
                    startActivityForResult(intent, REQUEST_CLOCK_APPLY);
                    BottomPopup.hidePopup();

                    return;

                }
            } else if (mServerType.equals("theme_mp3")) {
                // MP3 themes are handed over as downloaded, without unzipping.
                applyThemeMP3Theme(msg);
                BottomPopup.hidePopup();
                return;
            } else if (mServerType.equals("charge_lock")) {
                if (msg.contains(".zip")) {
                    try {
                        LockScreenThemeManager themeManager = new LockScreenThemeManager(getBaseContext());
                        // The theme's folder is emptied and recreated before unzipping, so files
                        // from an earlier copy of the same id do not remain.
                        String unzipPath = themeManager.getUnZipThmePath(String.valueOf(mResultThemeItem.id));
                        File unzipFolder = new File(unzipPath);
                        if (unzipFolder.exists()) {
                            ThemePath.deleteRecursive(unzipFolder);
                        }
                        unzipFolder.mkdirs();
                        ThemePath.unzip(new File(msg), unzipFolder);
                        // Normal path: announce the file to the lock app, then apply it here. If
                        // applying succeeds, the update broadcast is sent and the app offer
                        // follows; otherwise a failure toast is shown.
                        if (!isCoveringAppGo) {
                            try {
                                Intent workerIntent = new Intent("com.telredex.app.chargelock.ptsshare");
                                workerIntent.putExtra("share_theme_url", msg);
                                workerIntent.putExtra("share_server_type", mServerType);
                                workerIntent.putExtra("share_theme_id", String.valueOf(mResultThemeItem.id));
                                sendBroadcast(workerIntent);
                            } catch (Exception e) {
                            }

                            if (themeManager.setApplyTheme(String.valueOf(mResultThemeItem.id)) == true) {
                                sendBroadcast(new Intent("com.telredex.app.UPDATE_CHARGE_THEME"));
                                askMoveToAppAfterInstall();
                                return;
                            } else {
                                Toast.makeText(getBaseContext(), R.string.failed_apply_charge_lock_theme, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Covering path: open the lock app's main activity with the file and
                            // the item id.
                            try {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.telredex.app.chargelock", "com.telredex.app.chargelock.MainActivity"));
                                intent.putExtra("share_theme_url", msg);
                                intent.putExtra("share_server_type", mServerType);
                                intent.putExtra("share_theme_id", String.valueOf(mResultThemeItem.id));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BottomPopup.hidePopup();
                    return;
                }
            } else if (mServerType.equals("covering_pack")) {
                // Same unzip and apply as charge_lock, without the external app.
                if (msg.contains(".zip")) {
                    try {
                        LockScreenThemeManager themeManager = new LockScreenThemeManager(getBaseContext());
                        String unzipPath = themeManager.getUnZipThmePath(String.valueOf(mResultThemeItem.id));
                        File unzipFolder = new File(unzipPath);
                        if (unzipFolder.exists()) {
                            ThemePath.deleteRecursive(unzipFolder);
                        }
                        unzipFolder.mkdirs();
                        ThemePath.unzip(new File(msg), unzipFolder);
                        if (themeManager.setApplyTheme(String.valueOf(mResultThemeItem.id)) == true) {
                            sendBroadcast(new Intent("com.telredex.app.UPDATE_CHARGE_THEME"));
                            askMoveToAppAfterInstall();
                            return;
                        } else {
                            Toast.makeText(getBaseContext(), R.string.failed_apply_charge_lock_theme, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BottomPopup.hidePopup();
                    return;
                }
            }

            // Fallback: the file is treated as an APK. From Android 7.0 it is shared through the
            // FileProvider and installed by MainMotor with the package name read from the archive;
            // earlier versions open the system installer with REQUEST_INSTALL_THEME. An exception
            // shows a toast.
            try {
                File installableFile = new File(msg);
                Intent installIntent = null;
                // Only the pre-7.0 branch starts an activity with REQUEST_INSTALL_THEME, the code
                // that onActivityResult answers with mApplyTheme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(CommonDetailActivity_new.this, "com.telredex.app.pts.a.provider", installableFile);
                    mDownloadedThemePackageInfo = getPackageManager().getPackageArchiveInfo(installableFile.getAbsolutePath(), 0);
                    MainMotor mainMotor = new MainMotor(getApplication());
                    mainMotor.install(uri, mDownloadedThemePackageInfo.packageName);

                } else {
                    installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(new File(msg)), "application/vnd.android.package-archive");
                    mDownloadedThemePackageInfo = getPackageManager().getPackageArchiveInfo(installableFile.getAbsolutePath(), 0);
                    startActivityForResult(installIntent, REQUEST_INSTALL_THEME);
                }

                BottomPopup.hidePopup();
                return;
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
            }
            // Reached only when installing threw.
            BottomPopup.hidePopup();
        } else if (event == 5) {
            askMoveToIad();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.theme_error) + event, Toast.LENGTH_SHORT).show();
            BottomPopup.hidePopup();
        }
    }

    /**
     * Offers the app share popup at random and returns true when it was shown, false otherwise, so
     * callers hide the bottom popup only when nothing new appeared. It appears at most twice per
     * app version name, because the count stored per version must be 0 or 1.
     */
    private boolean onAppShared() {

        String versionName = "unknown";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        SharedPreferences pref = getSharedPreferences("pref_bgprovider", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int sharedAtVersion = pref.getInt("KEY_SHARED_APP_AT_VERSION_" + versionName, 0);
        // A count of 2 or more stops it, so after two shows this version never offers it again.
        if (sharedAtVersion > 1) {
            return false;
        }

        //15번에 한번 작동
        Random random = new Random(SystemClock.uptimeMillis());
        // nextInt(15) + 1 gives 1 to 15, and only 4 passes.
        int number = random.nextInt(15) + 1;
        if (number != 4) {
            return false;
        }

        // The counter is increased only when the popup is actually shown.
        editor.putInt("KEY_SHARED_APP_AT_VERSION_" + versionName, sharedAtVersion + 1).commit();
        FriendSharePopup fsp = new FriendSharePopup();
        ShareApps.setThemeTitleUrl(getString(R.string.share_facebook_title));
        ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
        ShareApps.shareText(getResources().getText(R.string.share_pts_desc).toString(), ShareApps.SHARE_APP);
        fsp.showPopup(this, getString(R.string.friend_shared_theme), new IEventListener() {
            @Override
            public void onIEvent(int event, GiftItem giftItem) {
                switch (event) {
                    case 900:
                        Intent intent = new Intent(CommonDetailActivity_new.this, DefaultFragmentActivity.class);
                        intent.putExtra("clsName", FacebookShareFragment.class.getName());
                        startActivity(intent);
                        break;
                    case 901:
                        ShareApps.shareKakaoTalk(CommonDetailActivity_new.this);
                        break;
                    case 904:
                        ShareApps.shareKakaoStory(CommonDetailActivity_new.this);
                        break;
                    case 902:
                        ShareApps.shareMessage(CommonDetailActivity_new.this);
                        break;
                    case 903:
                        ShareApps.shareTwitter(CommonDetailActivity_new.this);
                        break;
                    case 905:
                        ShareApps.shareBand(CommonDetailActivity_new.this);
                        break;
                    case 906:
                        ShareApps.copyClipboard(CommonDetailActivity_new.this);
                        break;
                }
            }
        });
        return true;
    }

    /**
     * Runs 200 ms after the system installer returns. If the downloaded package is now installed,
     * the prompt to open the app follows; otherwise only a log line is written.
     */
    private Handler mApplyTheme = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mDownloadedThemePackageInfo != null && VipHelper.isAppExist(CommonDetailActivity_new.this, mDownloadedThemePackageInfo.packageName)) {
                askMoveToAppAfterInstall();
            } else {
                Log.d("tag", "apk 찾지 못함");
            }
            return false;
        }
    });

    /**
     * Shows the apply popup of type 99, used when the clock settings report that no widget existed
     * before.
     */
    private Handler themeApplyHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ThemeApplyPopup.showPopup(CommonDetailActivity_new.this, 99, getAdHeight());
            return false;
        }
    });

    @Override
    public void onRequestVip() {
        moveHandler.sendEmptyMessage(2);
    }

    public void themeShared() {
    }

    /**
     * Uninstall finished with OK and all package checks now pass: message 0 goes to
     * mDownloadHander. Install result: check for the package after 200 ms, whatever the result
     * code. Clock apply with no_widget true: show the apply popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_UNINSTALL_THEME) {
            if (resultCode == RESULT_OK && checkRelatedPkgBeforeDownload() == true) {
                mDownloadHander.sendEmptyMessage(0);
            }
        } else if (requestCode == REQUEST_INSTALL_THEME) {
            mApplyTheme.sendEmptyMessageDelayed(0, 200);
        } else if (requestCode == REQUEST_CLOCK_APPLY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    boolean hasNoAppBefore = data.getBooleanExtra("no_widget", false);
                    if (hasNoAppBefore == true) {
                        themeApplyHander.sendEmptyMessage(0);
                    }
                }
            }
        }
    }


    /**
     * Offers to open the app that uses the item just installed, chosen by mServerType. kt30,
     * coupon_theme and themebot get the Kakao theme settings when the package is known; keyboard
     * and som_note get URL schemes; the other app types get a named activity. pts_iconstyle uses
     * the icon path, and charge_lock gets a lock-app popup. Types with no app, including unknown
     * ones, just close the bottom popup.
     */
    private void askMoveToAppAfterInstall() {
        if ("kt30".equals(mServerType) || "coupon_theme".equals(mServerType) || "themebot".equals(mServerType)) {
            if (mDownloadedThemePackageInfo != null) {
                askMoveToApplyTheme(R.string.ask_run_katalk_after_install30, mDownloadedThemePackageInfo.packageName);
            }
        } else if ("ptskeyboard".equals(mServerType)) {
            askMoveToSpecifiedAppUrl(R.string.ask_run_pts_keyboard, "wzd://keyboard?move=inventory");
        } else if ("ptsmirror".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_mirror, "com.telredex.app.mirror", "com.telredex.app.mirror.UtilActivity", null);
        } else if ("ptsdday".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_dday, "com.telredex.app.themedday", "com.telredex.app.themedday.MainActivity", null);
        } else if ("band".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_band, "com.nhn.android.band", "com.nhn.android.band.SplashActivity", null);
        } else if ("ptsdirectcontact".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_direct_contact, "com.telredex.app.icontact", "com.telredex.app.icontact.menu.IContactThemeInventoryActivity", null);
        } else if ("ptsflash".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_flash, "com.telredex.app.flashlight", "com.telredex.app.flashlight.ThemeStore", null);
        } else if ("ptsbattery".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_battery, "com.telredex.app.battery", "com.telredex.app.battery.ThemeStore", null);
        } else if ("ptsrealtimesearch".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_rts, "com.telredex.app.realtimesearch", "com.telredex.app.realtimesearch.ThemeInventoryActivity", null);
        } else if ("ptslocker".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_locker, "com.telredex.app.lockscreen", "com.telredex.app.lockscreen.MainActivity", null);
        } else if ("pts_iconstyle".equals(mServerType)) {
            askMoveToSpecifiedAppT(R.string.ask_run_iconstyle, null, null, null);
        } else if ("dodol_calendar".equals(mServerType)) {
            BottomPopup.hidePopup();
        } else if ("dodol_locker".equals(mServerType)) {
            BottomPopup.hidePopup();
        } else if ("som_note".equals(mServerType)) {
            askMoveToSpecifiedAppUrl(R.string.ask_run_somnote, "somnote://themelist");
        } else if ("pts_clock".equals(mServerType)) {
            BottomPopup.hidePopup();
        } else if ("golauncher".equals(mServerType)) {
            BottomPopup.hidePopup();
        } else if ("dodol".equals(mServerType)) {
            // dodol opens its theme activity on tab position 2.
            final int TAB_THEME = 2;
            Intent intent = new Intent();
            intent.putExtra("tabPosition", TAB_THEME);
            askMoveToSpecifiedApp(R.string.ask_run_dodol_phone, "demo.galmoori.datausage", "kr.dodol.phoneusage.activity.ThemeActivity", intent);
        } else if ("charge_lock".equals(mServerType)) {
            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                @Override
                public void onConfirm(int type) {
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(new ComponentName("com.telredex.app.chargelock", "com.telredex.app.chargelock.MainActivity"));
                        intent.putExtra("share_theme_url", "chargelock");
                        intent.putExtra("share_server_type", mServerType);
                        intent.putExtra("share_theme_id", String.valueOf(mResultThemeItem.id));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    BottomPopup.hidePopup();
                }

                @Override
                public void onCancel() {
                    // Declining the charge_lock offer calls themeShared at most once per day.
                    if (todayCheck() == true) {
                        themeShared();
                    }
                }

            };

            CustomPopup.showPopup(this, 147, getString(R.string.confirm), getString(R.string.ask_run_charge_lock_screen), getAdHeight(), listener);
        } else {
            BottomPopup.hidePopup();
        }
    }

    /**
     * Returns true on the first call of each calendar day and false after that, comparing the date
     * formatted as yyyyMMdd with the one stored in pref_str_today_shared_popup; an error returns
     * false.
     */
    public boolean todayCheck() {
        try {

            // Days change at midnight in the device's default time zone, since both Calendar and
            // the formatter use it.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            String today_date = df.format(Calendar.getInstance().getTime());

            if (today_date.equals((String) Pref.load(this, "pref_str_today_shared_popup"))) {
                return false;
            } else {
                Pref.save(this, "pref_str_today_shared_popup", today_date);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * First of the three download checks. If stringExtra3 names a companion app (with stringExtra2
     * present) that is not installed, popup 103 leads to its store page. Then every package listed
     * for mServerType must be installed; golocker is checked by checkExceptThemePkg instead. It
     * returns false when a popup was shown, which stops the download; no loaded item or no list
     * passes.
     */
    private boolean checkRequiredPkg() {
        if (mResultThemeItem == null) {
            return true;
        }

        if (mResultThemeItem.stringExtra2 != null && mResultThemeItem.stringExtra3 != null) {
            if (mResultThemeItem.stringExtra3.trim().length() != 0) {
                if (VipHelper.isAppExist(getBaseContext(), mResultThemeItem.stringExtra3) == false) {
                    String message = getString(R.string.ask_check_need_app);
                    CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int type) {
                            showRequiredAppCheckDialog(null, mResultThemeItem.stringExtra3, false);
                            BottomPopup.hidePopup();
                        }

                        @Override
                        public void onCancel() {
                        }

                    };
                    CustomPopup.showPopup(this, 103, null, message, getAdHeight(), listener);
                    return false;
                }
            }
        }

        // Server types without an entry need no other app.
        String[] requiredPkgList = CommonRequired.requiredPkgMap.get(mServerType);
        if (requiredPkgList == null) {
            return true;
        }

        if (isExceptThemePkg()) {
            if (checkExceptThemePkg() == false) {
                return false;
            }
        } else {
            // Only the first missing package is reported; the popup's confirm opens its store
            // page.
            for (String pkg : requiredPkgList) {
                if (VipHelper.isAppExist(getBaseContext(), pkg) == false) {

                    Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "앱 설치 확인 팝업", null);

                    String message;
                    int requiredType;
                    requiredType = 103;
                    message = getString(R.string.ask_check_need_app);

                    CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int type) {
                            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "앱 설치 확인 버튼 클릭", null);

                            showRequiredAppCheckDialog(pkg, pkg, true);
                            BottomPopup.hidePopup();
                        }

                        @Override
                        public void onCancel() {
                        }

                    };
                    CustomPopup.showPopup(this, requiredType, null, message, getAdHeight(), listener);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * buzz_launcher bypasses the store and downloads the item through the helper. Otherwise,
     * isInstalled false opens the store page for appPkg; true does the same, except that
     * ptskeyboard opens its referral link.
     */
    public void showRequiredAppCheckDialog(String requiredAppPkg, String appPkg, boolean isInstalled) {

        if ("buzz_launcher".equals(mServerType)) {
            String pkgId = mResultThemeItem.version;
            try {
                BuzzDownloadHelper.downloadHomepackById(getBaseContext(), Long.valueOf(pkgId), "PTS_HomepackDetail", "YOUR_BUZZ_MEDIA_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Store link for appPkg, used whenever no special link applies.
        final String pkgUrl = "market://details?id=" + appPkg;
        if (isInstalled == false) {
            BrowserUtil.openBrowser(this, pkgUrl);
            return;
        }

        if ("ptskeyboard".equals(mServerType)) {
            BrowserUtil.openBrowser(this, "https://ref.ad-brix.com/v1/referrallink?ak=YOUR_APP_KEY&ck=YOUR_CAMPAIGN_KEY");
        } else {
            BrowserUtil.openBrowser(this, pkgUrl);
        }
    }

    /**
     * Only golocker uses the special conflicting-package check.
     */
    private boolean isExceptThemePkg() {
        if ("golocker".equals(mServerType)) {
            return true;
        }
        return false;
    }

    /**
     * For golocker items whose intExtra1 is 1, an installed package from its list triggers popup
     * 102, which offers to uninstall it, and the check returns false; all other cases return true.
     */
    private boolean checkExceptThemePkg() {
        if ("golocker".equals(mServerType)) {
            if (mResultThemeItem.intExtra1 != null) {
                String[] uninstallPkgList = CommonRequired.requiredPkgMap.get(mServerType);
                if (mResultThemeItem.intExtra1 == 1) {
                    for (final String pkg : uninstallPkgList) {
                        if (VipHelper.isAppExist(getBaseContext(), pkg) == false) {
                            continue;
                        }
                        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                            @Override
                            public void onConfirm(int type) {
                                moveToUninstallScreen(pkg);
                                BottomPopup.hidePopup();
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        CustomPopup.showPopup(this, 102, null, getString(R.string.ask_uninstall_prev_app), getAdHeight(), listener);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Opens the system uninstall screen for pkgName; the result returns as
     * REQUEST_UNINSTALL_THEME.
     */
    public void moveToUninstallScreen(String pkgName) {
        Uri packageUri = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivityForResult(uninstallIntent, REQUEST_UNINSTALL_THEME);
    }

    /**
     * For dodol only, an installed required package with a version code below 101 shows an update
     * popup that leads to the store, and the check returns false. Version 100 prompts; 101 passes.
     */
    private boolean checkUpdatePkg() {
        if ("dodol".equals(mServerType)) {
            String[] requiredPkgList = CommonRequired.requiredPkgMap.get(mServerType);
            for (final String pkg : requiredPkgList) {
                if (VipHelper.isAppExist(getBaseContext(), pkg) == true) {
                    if (isNewVersionExist(pkg, 101) == true) {
                        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
                            @Override
                            public void onConfirm(int type) {
                                showRequiredAppCheckDialog(pkg, pkg, true);
                                BottomPopup.hidePopup();
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        CustomPopup.showPopup(this, 103, null, getString(R.string.ask_check_need_update), getAdHeight(), listener);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when pkg is installed with a version code lower than newVersionCode; a package that is
     * not found returns false.
     */
    private boolean isNewVersionExist(String pkg, int newVersionCode) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(pkg, 0);
            if (info.versionCode < newVersionCode) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Second download check. When an app listed as conflicting for mServerType is installed, popup
     * 102 offers to uninstall it. Its confirm type 102 opens the uninstall screen; any other type
     * sets the one-shot pass and restarts startThemeDownload, where this check then passes once.
     */
    private boolean checkUninstallPkg() {
        String[] uninstallPkgList = CommonRequired.uninstallPkgMap.get(mServerType);
        if (uninstallPkgList == null) {
            return true;
        }

        // Consumes the pass: the flag is cleared, so only this one check is skipped.
        if (mbPassUninstallPkgFromUser) {
            mbPassUninstallPkgFromUser = false;
            return true;
        }

        if (isExceptThemePkg()) {
            if (checkExceptThemePkg() == false) {
                return false;
            }
        } else {
            for (final String pkg : uninstallPkgList) {
                if (VipHelper.isAppExist(getBaseContext(), pkg) == true) {
                    CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {

                        @Override
                        public void onConfirm(int type) {
                            // Type 102 is the uninstall choice; any other confirm type means
                            // continue without uninstalling.
                            if (type == 102) {
                                moveToUninstallScreen(pkg);
                                BottomPopup.hidePopup();
                            } else {
                                mbPassUninstallPkgFromUser = true;
                                startThemeDownload();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                    };
                    String message = getString(R.string.ask_uninstall_prev_app);
                    CustomPopup.showPopup(this, 102, null, message,
                            mServerType, getAdHeight(), listener);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The checks run in order and stop at the first failure, so at most one popup opens per call.
     */
    private boolean checkRelatedPkgBeforeDownload() {
        return checkRequiredPkg() && checkUninstallPkg() && checkUpdatePkg();
    }

    /**
     * Icon style finish: option 1 offers to open the icon change screen with iconFilePath; any
     * other option saves the icons to the gallery and shows a toast.
     */
    private void askMoveToSpecifiedAppT(int messageId, final String appPkg, final String appActivity, final Intent intent) {
        if (mIconDownloadType == 1) {

            Log.d("tag", "apply now");

            CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {

                @Override
                public void onConfirm(int type) {
                    try {
                        Bundle bundle = new Bundle();

                        bundle.putString("iconPath", iconFilePath);
                        Intent iVIP_Install = new Intent(CommonDetailActivity_new.this, DefaultFragmentActivity.class);
                        iVIP_Install.putExtra("clsName", IconChangeView.class.getName());
                        iVIP_Install.putExtra("bundle", bundle);

                        startActivity(iVIP_Install);

                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                    }
                    BottomPopup.hidePopup();
                }

                @Override
                public void onCancel() {
                    if (todayCheck() == true) {
                        themeShared();
                    }
                }

            };
            CustomPopup.showPopup(this, 147, getString(R.string.confirm), getString(messageId), getAdHeight(), listener);
        } else {
            // Saving runs off the UI thread; the popup is closed and the toast shown back on the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShortCutManager.saveToGallery(CommonDetailActivity_new.this, iconFilePath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BottomPopup.hidePopup();
                            Toast.makeText(getBaseContext(), R.string.save_success_message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Offers to open the Kakao theme settings for pkgName. After confirm or cancel the random app
     * share may appear, and the bottom popup is closed only when it does not.
     */
    private void askMoveToApplyTheme(int messageId, final String pkgName) {
        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {

            @Override
            public void onConfirm(int type) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(KAKAOTALK_SETTINGS_THEME_URI + pkgName));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                }

                // onAppShared returns true when it opened its own popup; in that case the bottom
                // popup is left open.
                if (onAppShared() == false) {
                    BottomPopup.hidePopup();
                }
            }

            @Override
            public void onCancel() {
                if (onAppShared() == false) {
                    BottomPopup.hidePopup();
                }
            }

        };
        CustomPopup.showPopup(this, 144, getString(R.string.right_now), getString(messageId), getAdHeight(), listener);
    }

    /**
     * Offers to launch appActivity in appPkg; a missing app shows a toast. Afterward, the same
     * share check as in askMoveToApplyTheme decides whether to close the bottom popup.
     */
    private void askMoveToSpecifiedApp(int messageId, final String appPkg, final String appActivity, final Intent intent) {
        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {

            @Override
            public void onConfirm(int type) {
                try {
                    Intent newIntent = new Intent();
                    if (intent != null) {
                        // A given intent is copied, so its extras, such as dodol's tabPosition, go
                        // with the launch.
                        newIntent = new Intent(intent);
                    }
                    newIntent.setClassName(appPkg, appActivity);
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(newIntent);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                }
                if (onAppShared() == false) {
                    BottomPopup.hidePopup();
                }
            }

            @Override
            public void onCancel() {
                if (onAppShared() == false) {
                    BottomPopup.hidePopup();
                }
            }

        };
        CustomPopup.showPopup(this, 146, getString(R.string.confirm), getString(messageId), getAdHeight(), listener);
    }

    /**
     * Shown for download event 5; confirming opens IadMainActivity.
     */
    private void askMoveToIad() {
        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
            @Override
            public void onConfirm(int type) {
                startActivity(new Intent(CommonDetailActivity_new.this, IadMainActivity.class));
                BottomPopup.hidePopup();
            }

            @Override
            public void onCancel() {
            }
        };
        CustomPopup.showPopup(this, 143, getString(R.string.confirm), getString(R.string.ask_to_move_iad), getAdHeight(), listener);
    }

    /**
     * Offers to open url through BrowserUtil; used for the keyboard and som_note app schemes.
     */
    private void askMoveToSpecifiedAppUrl(int messageId, final String url) {
        CustomPopup.OnCustomPopupListener listener = new CustomPopup.OnCustomPopupListener() {
            @Override
            public void onConfirm(int type) {
                try {
                    BrowserUtil.openBrowser(CommonDetailActivity_new.this, url);
                } catch (Exception e) {
                    Toast.makeText(CommonDetailActivity_new.this, R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                }
                BottomPopup.hidePopup();
            }

            @Override
            public void onCancel() {
            }

        };
        CustomPopup.showPopup(this, 145, getString(R.string.confirm), getString(messageId), getAdHeight(), listener);
    }

    /**
     * 7일동안 보지 않기
     *
     * @return true = don't see popup
     */
    public boolean notShow7Day() {
        // Returns the stored flag as is; no date is compared here.
        boolean notShow7Day = (Boolean) Pref.load(this, "pref_dont_show_install_popup__");
        return notShow7Day;
    }

}
