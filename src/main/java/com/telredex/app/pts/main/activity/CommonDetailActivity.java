/*
 * Shows one theme item's detail page and runs its download flow. onCreate reads the THEME_ITEM and
 * SERVER_TYPE extras and starts loader 1100. onLoadFinished then fills the preview header, maker
 * profile, counts, related items and tags, and it also handles the like and unlike loaders 905 and
 * 906. A download tap passes package checks, then coupon, point, VIP or ad gates, before
 * startDownloadProgress opens a DownloadPopup whose result comes back to onDownloadPopupEvent.
 * That callback unzips, applies or installs the file according to the server type and offers to
 * open the matching app.
 */
package com.telredex.app.pts.main.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import android.view.ViewGroup;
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

import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.customtheme.CustomThemeMakeActivity;
import com.telredex.app.pts.iconpack.IconChangeView;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.ThemePreviewPagerAdapter;
import com.telredex.app.pts.main.ads.FacebookNativeExpress;
import com.telredex.app.pts.main.fragment_new.SearchResultFragment;
import com.telredex.app.pts.main.interfaces.IClickEventListener;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.lock.LockScreenThemeManager;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.main.view.ThemeTagText;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.BoxBannerManager;
import com.telredex.app.pts.popup.ChargePopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.DownloadPopup;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.RateRequestDialog;
import com.telredex.app.pts.popup.RequestPopup;
import com.telredex.app.pts.popup.ThemeApplyPopup;
import com.telredex.app.pts.popup.VipPopup;
import com.telredex.app.pts.ringbell.editor.RingdroidEditActivity;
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
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.util.ShortCutManager;
import com.telredex.app.pts.widget.battery.BatteryDownloadSuccessPopup;
import com.telredex.app.pts.widget.battery.data.SavePref;
import com.telredex.app.pts.widget.clock.ClockThemeSettingActivity;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.MakerProfile;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemePath;
import com.telredex.packet.pts.ThemeTag;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

/**
 * The activity is its own scroll callback, click listener, download-popup listener and loader
 * callback. Because of that, the loader ids 1100, 905 and 906 and every DownloadPopup event that
 * passes this as listener all come back into methods of this class. Several fields act as
 * hand-offs: a value set in one popup step is read by a later step.
 */
public class CommonDetailActivity extends BaseActivity implements ObservableScrollViewCallbacks, View.OnClickListener, DownloadPopup.OnDownLoadPopupListener, LoaderManager.LoaderCallbacks<Object> {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The install
     * code comes from the APK install step, the uninstall code from moveToUninstallScreen and the
     * clock code from the clock settings screen.
     */
    private final static int REQUEST_INSTALL_THEME = 102;
    private final static int REQUEST_UNINSTALL_THEME = 402;
    private final static int REQUEST_CLOCK_APPLY = 307;
    /**
     * Message.what value that moveHandler turns into a requestVip call. DownloadPopup VIP
     * callbacks send it, both from this activity's own listener method and from the custom-theme
     * popups.
     */
    private final static int REQUEST_VIP_MESSAGE = 2;
    /**
     * Prefix to which askMoveToApplyTheme appends the installed package name, building the URI
     * opened with ACTION_VIEW after a kt30, coupon_theme or themebot install.
     */
    private final static String KAKAOTALK_SETTINGS_THEME_URI = "kakaotalk://settings/theme/";
    /**
     * Holds the maker name from the loaded profile, not the item title. onDownloadPopupEvent
     * passes it as the title extra of the clock settings screen only when it is non-null, so a
     * detail without a profile sends no title.
     */
    private String mThemeTitle;

    private DisplayMetrics mDisplayMetrics;
    private CustomHorizontalScrollView mCustomHorizontalScrollView; // 레이아웃
    private FrameLayout mBaseLayout;
    private LinearLayout mNetworkLayout;
    private LinearLayout lodingLayout;// 로딩 레이아웃
    private LinearLayout mTagLayout; // tag layout
    private Button mNetworkBtn;// 네트워크 재시도 버튼
    private TextView themeLikeCount, downLoadCount;// 좋아요 카운트 텍스트
    private TextView price;
    private ImageView loadingImage;// 로딩 이미지
    private Button download_button;
    ImageButton game_start;
    private Bundle mBundle;
    private Context mContext;
    private Animation in;// 애니메이션
    private TitleBar mTitleBar;
    /**
     * Item passed in through the THEME_ITEM extra. It feeds loader 1100 and carries the like flag
     * that themeLike returns to the calling screen with result 106.
     */
    private ThemeItem mThemeItem;
    /**
     * Theme item inside the loader 1100 result. initProfileInfo and the kt30 icon check read it,
     * so both depend on a successful detail load.
     */
    private ThemeItem mResultItem;
    /**
     * Set by initMainImage or initMainImage2 to the same loaded item as mResultItem. Every
     * download, share, coupon and package check reads it, so those paths assume the detail has
     * already loaded.
     */
    private ThemeItem mResultThemeItem;// 상세정보
    /**
     * Server type that selects header layout, download folder, post-download handling and
     * follow-up prompt. It is taken from the SERVER_TYPE extra, then from the intent item, and
     * finally from the loaded item if both are null.
     */
    private String mServerType;

    private View mToolbarView;
    private ObservableScrollView mScrollView;
    private TextView profileId, profileContent, profileHomePage;
    private LinearLayout iconLayout;

    private ImageView profileImage, iconVip, iconHD, iconKongal, iconCustomTheme, imgKong;
    private ImageView kaka_icon;
    private ImageView mJJIMButton;
    private ImageView mSharedButton;
    /**
     * Package info read from a downloaded APK just before the installer starts. After the
     * installer returns, mApplyTheme and askMoveToAppAfterInstall use its packageName.
     */
    private PackageInfo mDownloadedThemePackageInfo;

    private Intent mIntent;
    private FrameLayout mTitleBarLayout;
    private LinearLayout mMinidotContainer;
    /**
     * Starts as the parallax_image_height dimension and is then replaced by the computed header
     * height. onScrollChanged divides by it to work out how opaque the title bar is.
     */
    private int mParallaxImageHeight;
    private ViewPager mViewPager;

    private LinearLayout layout_Image;

    private RelativeLayout mViewPagerLayout;
    private ImageView mMainImage;
    private CustomHorizontalScrollView mImageScrollView;
    private ThemePreviewPagerAdapter mThemePreviewPagerAdapter;
    private ImageView mBtnFullPackage;

    /**
     * Ad list received in the non-VIP custom theme path. Only its vipAdItem is passed on to the
     * VIP popup.
     */
    private VipPacket.VIP_TOTAL_AD_ITEM mAdItem = null;
    /**
     * Set to 500 for a VIP item, or to 700 for a VIP HD download, by startDownloadProcess when VIP
     * service time is not active.
     */
    private int mShowPopupType = 0;

    /**
     * Folder of the last unzipped icon archive. A worker thread in onDownloadPopupEvent sets it,
     * and askMoveToSpecifiedAppT reads it when applying the icons or saving them to the gallery.
     */
    private String iconFilePath = null;

    /**
     * Lifecycle entry: inflates the layout, reads the extras, builds the title bar and the bottom
     * buttons, wires the network retry and starts loader 1100. The box banner is scheduled one
     * second later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_detail_layout);
        mContext = this;
        mDisplayMetrics = getResources().getDisplayMetrics();
        download_button = (Button) findViewById(R.id.download_button);
        mIntent = getIntent();
        // Precondition: the intent carries extras that include THEME_ITEM, because
        // mThemeItem.title is read without a check a few lines below.
        if (mIntent != null) {
            mThemeItem = (ThemeItem) mIntent.getExtras().getSerializable("THEME_ITEM");
            mServerType = mIntent.getExtras().getString("SERVER_TYPE");

            // An explicit SERVER_TYPE extra wins over the item's own serverType, so a related item
            // opened from another detail screen keeps the caller's server type.
            if (mServerType == null) {
                if (mThemeItem != null) {
                    mServerType = mThemeItem.serverType;
                }
            }
        }
        // The custom title bar is added into title_layout. Its left action calls onBackPressed, so
        // it also plays the back animation.
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleName(mThemeItem.title);
        mTitleBar.hideLIne();
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

            @Override
            public void onRightAction() {
            }

            @Override
            public void onLeftAction() {
                onBackPressed();
            }
        });
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_layout);
        mTitleBarLayout.addView(mTitleBar);

        mImageScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontalScrollView);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPagerLayout = (RelativeLayout) findViewById(R.id.layout_thumb_desc);

        themeLikeCount = (TextView) findViewById(R.id.like_count_text);
        downLoadCount = (TextView) findViewById(R.id.detail_download_count);
        imgKong = (ImageView) findViewById(R.id.img_price);
        price = (TextView) findViewById(R.id.txt_price);
        mToolbarView = findViewById(R.id.title_layout);
        // The title area starts fully transparent (alpha 0). onScrollChanged later shows it and
        // raises its alpha as the page scrolls.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary)));
        mScrollView = (ObservableScrollView) findViewById(R.id.detail_main_scroll1);
        // Registering this activity makes onScrollChanged run on every scroll, which drives the
        // title fade and the half-speed header movement.
        mScrollView.setScrollViewCallbacks(this);

        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        // 레이아웃 초기화
        mBaseLayout = (FrameLayout) findViewById(R.id.detail_base_layout);
        // Content stays hidden until loader 1100 delivers the detail. onLoadFinished then starts
        // the fade-in and makes it visible.
        mBaseLayout.setVisibility(View.GONE);
        // 하단의 버튼 등에 대한 초기화
        mBtnFullPackage = (ImageView) findViewById(R.id.btn_fullpakage);
        // The full-package button stays hidden unless initMainImage2 finds a non-null, non-zero
        // intExtra1 on the loaded item.
        mBtnFullPackage.setVisibility(View.GONE);

        mBtnFullPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap, then opens PackageDetailActivity with the loaded item's intExtra1
                // as themeId. This is the same value that made the button visible.
                Analytics.send(getApplicationContext(), "move_package_btn_clicked", "");
                Intent intent = new Intent(CommonDetailActivity.this, PackageDetailActivity.class);
                intent.putExtra("themeId", mResultThemeItem.intExtra1);
                startActivity(intent);
            }
        });

        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the download button clears the covering-app flag. Only the right
                // button in ChargePopupListener sets it again, just before the download it starts.
                isCoveringAppGo = false;
                // On Android 8.0 and later, icon-style items get center popup 172 instead of a
                // download. Every other case goes into startThemeDownload.
                if(mServerType.equalsIgnoreCase("pts_iconstyle") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
                    CustomPopup.showCenterPopup(CommonDetailActivity.this, 172, null, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                        }
                    });
                }else {
                    startThemeDownload();
                }
            }
        });

        mJJIMButton = (ImageView) findViewById(R.id.like_button);
        mJJIMButton.setOnClickListener(this);

        mSharedButton = (ImageView) findViewById(R.id.shared_button);
        mSharedButton.setOnClickListener(this);
        findViewById(R.id.manual_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a manual address from a fixed base plus a manual_kind value: the server
                // type, with themebot swapped for kt30, followed by KR. For example, ptsflash
                // gives manual_kind=ptsflashKR and themebot gives manual_kind=kt30KR.
                StringBuilder param = new StringBuilder();
                param.append("http://manual.example/pts_etc/manual.view?manual_kind");
                param.append("=");
                if (mServerType.equals("themebot")) {
                    param.append("kt30");
                } else {
                    param.append(mServerType);
                }
                param.append("KR");
                BrowserUtil.openBrowser(CommonDetailActivity.this, param.toString());
            }
        });
        // 네트워크 레이아웃 초기화
        networkError();

        // 로딩 레이아웃 초기화
        loadingLayout();

        //슬롯추가 팝업
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after onCreate posted it on the main thread.
                checkAndShowMoveSlotPopup();
            }
        }, 1000);

        onCreateAnimation();
    }

    /**
     * android 7.0
     */
    private boolean isPossibleShowExceptPkgPopupNougat() {
        // Tells whether the except-package popup may show today. It returns true below Android
        // 7.0, and also when loading or comparing the stored value throws. It returns false only
        // when the stored yyyyMMdd stamp equals today's stamp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String pref_value = (String) Pref.load(this, "pref_key_str_last_show_except_app_nougat");
                // Reader and writer use the same pattern and locale, so the stored stamp and
                // today's stamp compare as equal strings on the same day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                Calendar c = Calendar.getInstance();
                String today = sdf.format(c.getTime());

                if (today.equals(pref_value)) {
                    return false;
                } else {
                    return true;
                }

            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Stores today's yyyyMMdd stamp under the key that isPossibleShowExceptPkgPopupNougat reads.
     * From then on that check returns false for the rest of the day on Android 7.0 and later.
     */
    private void setLastShowExceptPkgPopupNougat() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Calendar c = Calendar.getInstance();
        String today = sdf.format(c.getTime());

        Pref.save(this, "pref_key_str_last_show_except_app_nougat", today);
    }

    @Override
    public void onBackPressed() {
        // The exit animation is started after the default back handling.
        super.onBackPressed();
        onBackPressedAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkAndShowMoveSlotPopup() {
        // Passes the popup_move_slot view to BoxBannerManager. onDestroy releases the banner with
        // clearBoxBanner.
        BoxBannerManager.showBoxBanner(this, findViewById(R.id.popup_move_slot));
    }

    /**
     * 네트워크 관련 Layout 초기화
     */
    public void networkError() {
        // Finds the error layout and wires its retry button. onLoadFinished shows the layout only
        // when a loader returns null.
        mNetworkLayout = (LinearLayout) findViewById(R.id.network_error_layout);
        mNetworkBtn = (Button) findViewById(R.id.network_error_retry_button);
        // 재시도 버튼
        mNetworkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry uses restartLoader because a null result leaves loader 1100 registered;
                // only non-null results destroy it. initLoader with the same id would hand back
                // the old loader without loading again.
                showProgressDialog();
                Bundle b = new Bundle();
                b.putSerializable("THEME_ITEM", mThemeItem);
                // The retry bundle takes the server type from the intent item, while
                // onCreateLoader for id 1100 ignores the bundle's item and reads mThemeItem
                // directly.
                b.putString("SERVER_TYPE", mThemeItem.serverType);
                getSupportLoaderManager().restartLoader(1100, b, CommonDetailActivity.this);
            }
        });
    }

    /**
     * 로딩 Layout 초기화
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * The loading image's background must be set before getBackground is cast to
     * AnimationDrawable. onLoadFinished stops this animation only on a successful detail load.
     */
    public void loadingLayout() {
        in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        lodingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        // 로딩 animation
        loadingImage
                .setBackgroundResource(R.drawable.loding_animation);
        mAnimationDrawable = (AnimationDrawable) loadingImage
                .getBackground();
        // Once the animation runs, loader 1100 is requested for the intent item. onLoadFinished
        // then swaps this loading layout for the content or for the network error layout.
        mAnimationDrawable.start();
        // 상세 정보 Loader
        onRequestLoader(1100, mThemeItem,
                mThemeItem.serverType);

    }

    @Override
    protected void onDestroy() {
        // Clears the box banner and releases the preview adapter's resources before the base class
        // tears down the activity.
        BoxBannerManager.clearBoxBanner();
        if (mThemePreviewPagerAdapter != null) {
            mThemePreviewPagerAdapter.recycle();
        }
        super.onDestroy();
    }

    /**
     * TOP 이미지
     */
    public void initMainImage(ThemeItem item) {
        // Builds the horizontal preview strip used for clock, cleaner, icon-style and dodol items.
        // Each non-null image1Url to image5Url becomes one tappable thumbnail. The anchor view
        // gets the strip height, so the content begins below the header.
        mResultThemeItem = item;
        if (mServerType == null) {
            mServerType = mResultThemeItem.serverType;
        }

        if (item != null && item.intExtra1 != null) {
            int themeId = item.intExtra1;
        }

        // Null URLs are skipped, so positions in imageList count only the images that exist. The
        // index tag and the POSITION extra both use those positions.
        final ArrayList<String> imageList = new ArrayList<String>();
        if (item.image1Url != null)
            imageList.add(item.image1Url);
        if (item.image2Url != null)
            imageList.add(item.image2Url);
        if (item.image3Url != null)
            imageList.add(item.image3Url);
        if (item.image4Url != null)
            imageList.add(item.image4Url);
        if (item.image5Url != null)
            imageList.add(item.image5Url);

        layout_Image = (LinearLayout) findViewById(R.id.common_image_layout);
        layout_Image.removeAllViews();

        // Width is the screen width divided by 1.5 for up to two images, or by 1.6 for more, and
        // height is five thirds of the width. For a 1080-pixel screen with three images, 1080/1.6
        // = 675 wide and 675/3*5 = 1125 high.
        float scrollerWidth = (float) ((mDisplayMetrics.widthPixels - 0) / 1.5f);
        if (imageList.size() <= 2) {
            scrollerWidth = (float) ((mDisplayMetrics.widthPixels - 0) / 1.5f);
        } else {
            scrollerWidth = (float) ((mDisplayMetrics.widthPixels - 0) / 1.6f);
        }

        int scrollerHeight = (int) ((scrollerWidth / 3) * 5);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollerHeight);
        mImageScrollView.setLayoutParams(rl);
        mImageScrollView.setInfo(imageList.size(), (int) scrollerWidth);

        int index = 0;
        for (String url : imageList) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_theme_preview_item, null);
            ImageView imageview = (ImageView) view.findViewById(R.id.img_preview);
            // Each thumbnail gets the computed width, fills the strip height, is stretched with
            // FIT_XY and keeps a 4-pixel gap on its right.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) scrollerWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(params);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setPadding(0, 0, 4, 0);
            layout_Image.addView(view);

            // The loop index is stored as the view tag, so the one shared click handler knows
            // which image opened the preview.
            imageview.setTag(index);

            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();

                    // 이미지 프리뷰
                    Intent intent2 = new Intent(CommonDetailActivity.this, CommonDetailPreviewActivity.class);

                    // Passes the whole URL list plus the tapped position, so the preview screen
                    // can page through every image starting at this one.
                    intent2.putExtra("IMAGE_URL", (String[]) imageList.toArray(new String[imageList.size()]));
                    intent2.putExtra("POSITION", position);
                    startActivity(intent2);

                }
            });
            try {
                // Only the file-name part is URL-encoded. URLEncoder turns spaces into plus signs
                // and a literal plus into %2B, so the replace changes only spaces. For example,
                // a/b/my theme.png becomes a/b/my%20theme.png.
                String fullURL = FilenameUtils.getFullPath(url)
                        + URLEncoder.encode(FilenameUtils.getName(url), "utf-8").replace("+", "%20");
                ImageManager3.getInstance(this).displayImageF(fullURL, imageview);
                addRecycleView(imageview);
            } catch (Exception e) {
                e.printStackTrace();
            }
            index++;
        }

        // This layout hides the pager header and uses only the strip.
        mViewPagerLayout.setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(R.id.detail_main_anchor);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        params3.height = scrollerHeight;
        imageView.setLayoutParams(params3);
        imageView.setBackgroundColor(Color.argb(255, 255, 255, 255));

        // The strip height becomes the parallax height, so the title bar reaches full opacity
        // after one header height of scrolling.
        mParallaxImageHeight = scrollerHeight;

        addRecycleView(imageView);
    }

    /**
     * Builds the paged preview header used for every server type that does not use the strip. Up
     * to six non-null image URLs go into a ThemePreviewPagerAdapter, and the horizontal strip's
     * image layout is hidden.
     */
    public void initMainImage2(ThemeItem item) {
        mResultThemeItem = item;
        if (mServerType == null) {
            mServerType = mResultThemeItem.serverType;
        }

        // A non-null, non-zero intExtra1 shows the full-package button, which opens
        // PackageDetailActivity with that value.
        if (item != null && item.intExtra1 != null && item.intExtra1 != 0) {
            mBtnFullPackage.setVisibility(View.VISIBLE);
        }

        final ArrayList<String> imageList = new ArrayList<String>();
        if (item.image1Url != null)
            imageList.add(item.image1Url);
        if (item.image2Url != null)
            imageList.add(item.image2Url);
        if (item.image3Url != null)
            imageList.add(item.image3Url);
        if (item.image4Url != null)
            imageList.add(item.image4Url);
        if (item.image5Url != null)
            imageList.add(item.image5Url);
        if (item.image6Url != null)
            imageList.add(item.image6Url);

        layout_Image = (LinearLayout) findViewById(R.id.common_image_layout);
        layout_Image.removeAllViews();
        layout_Image.setVisibility(View.GONE);

        // Width is the screen width divided by 1.6. Height is five thirds of the width plus 45 dp.
        // For a 1080-pixel screen at density 3, that gives 675 wide and 1125 + 135 = 1260 high.
        float scrollerWidth = (float) ((mDisplayMetrics.widthPixels - 0) / 1.6f);
        float scrollerHeight = (float) ((mDisplayMetrics.widthPixels - 0) / 1.6f);

        scrollerHeight = (scrollerWidth / 3) * 5;
        scrollerHeight += DisplayHelper.PxFromDp(this, 45);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) scrollerHeight);
        mImageScrollView.setLayoutParams(rl);
        // The strip and the pager container receive the same LayoutParams object, so both take the
        // computed height.
        mViewPagerLayout.setLayoutParams(rl);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        // Any earlier adapter is recycled before it is replaced, the same release onDestroy does
        // for the current adapter.
        if (mThemePreviewPagerAdapter != null) {
            mThemePreviewPagerAdapter.recycle();
            mThemePreviewPagerAdapter = null;
        }
        mThemePreviewPagerAdapter = new ThemePreviewPagerAdapter(this, imageList, item.serverType);
        // The adapter gets the image list and the item's server type. Its thumb clicks open the
        // full-screen preview at the tapped position with the whole list.
        mThemePreviewPagerAdapter.setOnThumbClickListener(new ThemePreviewPagerAdapter.OnThumbClickListener() {

            @Override
            public void onThumbClicked(int position) {
                // 이미지 프리뷰
                Intent intent2 = new Intent(CommonDetailActivity.this, CommonDetailPreviewActivity.class);
                intent2.putExtra("IMAGE_URL", (String[]) imageList.toArray(new String[imageList.size()]));
                intent2.putExtra("POSITION", position);
                startActivity(intent2);
            }
        });

        mViewPager.setAdapter(mThemePreviewPagerAdapter);
        mViewPager.setPageMargin(mThemePreviewPagerAdapter.getPagerMargin());

        // The item's stringExtra4 supplies the background image of the pager container.
        ImageManager3.getInstance(this).displayViewPagerBackGround(mViewPagerLayout, item.stringExtra4);

        mMinidotContainer = (LinearLayout) findViewById(R.id.minidot_container);
        mMinidotContainer.setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(R.id.detail_main_anchor);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        params3.height = (int) scrollerHeight;
        imageView.setLayoutParams(params3);

        ImageView imgViewThumbDesc = (ImageView) findViewById(R.id.img_thumb_desc);
        imgViewThumbDesc.setVisibility(View.GONE);

        addRecycleView(imageView);

        // The float height is truncated by the cast. The anchor view above was sized with the same
        // truncated value.
        mParallaxImageHeight = (int) scrollerHeight;
    }

    /**
     * Adds one 4 dp dot per adapter page, each with an 8 dp right margin, and selects only the
     * first. It then keeps the selection in step with the pager through onPageSelected. It returns
     * at once when no adapter exists, so it only makes sense after initMainImage2.
     */
    private void initMiniDot() {
        if (mThemePreviewPagerAdapter == null) {
            return;
        }
        int count = mThemePreviewPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.selector_minidot);
            v.setSelected(i == 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayHelper.PxFromDp(this, 4), DisplayHelper.PxFromDp(this, 4));
            lp.rightMargin = DisplayHelper.PxFromDp(this, 8);
            mMinidotContainer.addView(v, lp);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setSelectMinidot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Clears every dot, then selects the dot at position. Position must be lower than the number
     * of dots, because getChildAt returns null past the end.
     */
    public void setSelectMinidot(int position) {
        int count = mMinidotContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mMinidotContainer.getChildAt(i);
            v.setSelected(false);
        }
        mMinidotContainer.getChildAt(position).setSelected(true);
    }

    /**
     * profile info 초기화
     */
    public void initProfileInfo(final MakerProfile mp) {
        // Fills the maker block from the loaded profile, or with fixed store text when mp is null.
        // It also sets badges and the download label from mResultItem, which must already hold the
        // loaded detail.
        profileImage = (ImageView) findViewById(R.id.profile_photo_image);
        profileId = (TextView) findViewById(R.id.profile_id_text);
        profileContent = (TextView) findViewById(R.id.profile_content_text);
        profileHomePage = (TextView) findViewById(R.id.profile_homepage_text);
        profileContent.setSelected(true);
        profileHomePage.setSelected(true);
        iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
        iconLayout.bringToFront();
        kaka_icon = (ImageView) findViewById(R.id.kaka_icon);
        iconVip = (ImageView) findViewById(R.id.vip_icon);
        iconHD = (ImageView) findViewById(R.id.hd_icon);
        iconKongal = (ImageView) findViewById(R.id.kongal_icon);
        // 폰테마샵꾸미기 테마 다운로드 버튼
        iconCustomTheme = (ImageView) findViewById(R.id.custom_theme_icon);
        iconCustomTheme.setVisibility(View.GONE);
        // Tapping the custom-theme icon runs the same custom theme flow as choice 2 in the
        // download choice popup.
        iconCustomTheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Analytics.send(getApplicationContext(), "custon_theme_icon_clicked", "");
                startCustomThemeDownload();
            }
        });

        if (mp != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Nothing opens unless the detail has a maker id or a user index. Each id is
                    // added only when it is non-negative, so TagActivity receives MAKER_ID,
                    // PTS_USER_IDX or both.
                    if (mResultItem == null
                            || (mResultItem.makerId == null && mResultItem.pts_user_idx == null))
                        return;

                    Intent intent = new Intent(CommonDetailActivity.this, TagActivity.class);
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("SERVER_TYPE", mServerType);
                    if (mResultItem.makerId != null && mResultItem.makerId >= 0)
                        intent.putExtra("MAKER_ID", mResultItem.makerId);
                    if (mResultItem.pts_user_idx != null && mResultItem.pts_user_idx >= 0)
                        intent.putExtra("PTS_USER_IDX", mResultItem.pts_user_idx);
                    intent.putExtra("MAKER_NAME", mp.name);
                    startActivity(intent);
                }
            };
            profileImage.setOnClickListener(clickListener);

            // Image URLs of five characters or fewer count as missing, and the launcher icon is
            // shown instead.
            if (mp.imageUrl != null && mp.imageUrl.length() > 5) {
                ImageManager3.getInstance(this).displayImage(mp.imageUrl, profileImage);
            } else {
                profileImage.setImageResource(R.drawable.ic_launcher);
            }
            profileId.setText(mp.name);
            profileContent.setText(mp.introduce);
            profileHomePage.setText(mp.homepage);

            mThemeTitle = mp.name;

            // The point, VIP and HD badges are only set to visible here. A zero, null or false
            // value leaves the badge as it was.
            if (mResultItem.point != null && mResultItem.point != 0) {
                iconKongal.setVisibility(View.VISIBLE);
            }

            // For VIP items, the download button label depends on whether VIP service time is
            // active. Non-VIP items keep their existing label.
            if (mResultItem.vipTheme != null && mResultItem.vipTheme == true) {
                iconVip.setVisibility(View.VISIBLE);
                if (VipHelper.isVipServiceTime(getBaseContext()) == true) {
                    download_button.setText("다운로드");
                } else {
                    download_button.setText("광고시청 후 바로다운");
                }
            }
            if (mResultItem.exitHDTheme != null && mResultItem.exitHDTheme == true) {
                iconHD.setVisibility(View.VISIBLE);
            }
            // A homepage that starts with http becomes a clickable link through Html.fromHtml and
            // LinkMovementMethod; any other homepage is plain text. With no homepage, a non-null
            // whence value is used the same way, and a whence that does not start with http clears
            // the text.
            if (mp.homepage != null) {
                if (mp.homepage.startsWith("http")) {
                    profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                    profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\"" + mp.homepage + "\">" + mp.homepage
                            + "</a></font>"));
                } else {
                    profileHomePage.setText(mp.homepage);
                }
            } else {
                if (mResultItem.whence != null) {
                    if (mResultItem.whence.startsWith("http")) {
                        if (mResultItem.whence != null) {
                            profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
                            profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\"" + mResultItem.whence + "\">" + mResultItem.whence
                                    + "</a></font>"));
                        }
                    } else {
                        profileHomePage.setText("");
                    }
                }
            }

        } else {
            // Without a profile, fixed store name, text and link are shown, and the photo gets no
            // click handler.
            profileId.setText("폰테마샵");
            profileContent.setText("감성 꾸미기 폰테마샵 많이 사랑해주세요 ♥");
            profileHomePage.setMovementMethod(LinkMovementMethod.getInstance());
            profileHomePage.setText(Html.fromHtml("<font color=\"#4299FF\"><a href=\"http://app.example\">http://app.example</a></font>"));

        }
    }

    /**
     * 좋아요 버튼 클릭 이벤트
     */
    private void themeLike() {// 좋아요 버튼체크

        // The analytics label depends on the static Analytics_new.LABEL_TYPE. 0 adds bottom tab,
        // collection type and collection name; 1 adds bottom tab and a search label; 2 uses one
        // fixed label; any other value adds bottom tab and top tab. themeShare and
        // startDownloadProcess use the same scheme.
        if (Analytics_new.LABEL_TYPE.equals("0")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_COLLECTION_TYPE + "_" + Analytics_new.LABEL_COLLECTION_NAME);
        } else if (Analytics_new.LABEL_TYPE.equals("1")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + "검색");
        } else if (Analytics_new.LABEL_TYPE.equals("2")) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", "연관 컨텐츠");
        } else {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "좋아요 클릭", Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
        }
        // 로그인 X
        if (AccountManager.getUserId(this) == null) {
            // With no stored user id, the login selector opens and the like state is left
            // unchanged.
            AccountManager manager = new AccountManager();
            manager.showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
            // 로그인 O
        } else {
            // 좋아요 를 눌렀다 취소했을때
            if (mJJIMButton.isSelected()) {
                // A selected button means the item is already liked, so it sends unlike loader
                // 906; an unselected button sends like loader 905. mThemeItem's flag and result
                // 106 are set at once, so the calling screen gets the new state even before the
                // request returns.
                mThemeItem.like_ck = false;
                Intent i = new Intent();
                i.putExtra("THEME_ITEM", mThemeItem);
                setResult(106, i);
                onJJIMRequestLoader(906, mResultThemeItem, mServerType,
                        AccountManager.getUserId(this));
            } else {
                mThemeItem.like_ck = true;
                Intent i = new Intent();
                i.putExtra("THEME_ITEM", mThemeItem);
                setResult(106, i);
                onJJIMRequestLoader(905, mResultThemeItem, mServerType, AccountManager.getUserId(this));
            }
        }

    }

    /**
     * Main-thread handler keyed on Message.what. What 2, REQUEST_VIP_MESSAGE, calls requestVip;
     * DownloadPopup VIP callbacks and showPopupCheck post messages here.
     */
    private android.os.Handler moveHandler = new android.os.Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message arg0) {
            if (arg0.what == 0) {

                new android.os.Handler().post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            } else if (arg0.what == 1) {

            } else if (arg0.what == 2) {
                requestVip();
            }
            return false;
        }
    });

    /**
     * 좋아요 카운트 초기화
     */
    public void initThemeLikeCount() {
        // Draws counts from mThemeDetailInfo, so it does nothing before loader 1100 succeeds. A
        // null like_count is formatted as 0. The like_theme_count string is a format that takes
        // one argument.
        if (mThemeDetailInfo != null) {
            String likeCount = "";
            if (mThemeDetailInfo.like_count != null) {
                likeCount = String.format(getResources().getText(R.string.like_theme_count).toString(),
                        mThemeDetailInfo.like_count);
            } else {
                likeCount = String.format(getResources().getText(R.string.like_theme_count).toString(), 0);
            }

            themeLikeCount.setText(likeCount);
            downLoadCount.setText(String.valueOf(mThemeDetailInfo.themeItem.downloadCount));

            // The price icon and text appear only for a positive point value; a null or zero point
            // hides both.
            if (mThemeDetailInfo.themeItem != null && mThemeDetailInfo.themeItem.point != null) {
                if (mThemeDetailInfo.themeItem.point > 0) {
                    imgKong.setVisibility(View.VISIBLE);
                    price.setVisibility(View.VISIBLE);
                    price.setText(String.valueOf(mThemeDetailInfo.themeItem.point));
                } else {
                    imgKong.setVisibility(View.GONE);
                    price.setVisibility(View.GONE);
                }
            } else {
                imgKong.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
            }
            // 좋아요를 눌렀을때 표시를 하며 좋아요를 로그인 후 정상적으로 눌렀을때 실행한다.
            if (mThemeDetailInfo.like_ck) {
                // The button's selected state is rebuilt from like_ck here. This is how a
                // successful 905 or 906 result reaches the screen, and it is also what themeLike
                // reads on the next tap.
                mJJIMButton.setSelected(true);
            } else {
                mJJIMButton.setSelected(false);
            }

        }
    }

    /**
     * Fills the related-items row and the tag row. Each related thumbnail is 1/3.8 of the screen
     * width, with a height five thirds of that. On a 1080-pixel screen that is about 284.2 by
     * 473.7, truncated to 284 by 473 in the LayoutParams.
     */
    public void recommendAndTAGTheme(ThemeItem[] item, ThemeTag[] tag) {

        float scrollerWidth = (float) (mDisplayMetrics.widthPixels / 3.8f);
        float scrollerHeight = scrollerWidth / 3 * 5;
        mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
        mCustomHorizontalScrollView.setStopFling(true);

        LinearLayout layout = (LinearLayout) findViewById(R.id.recommand_image_layout);

        // Both rows are cleared before filling, so loading the detail again does not add
        // duplicates.
        layout.removeAllViews();
        for (ThemeItem i : item) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_recommend_theme_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.recocommend_text);
            textView.setText(i.title);
            ImageView imageView = (ImageView) view.findViewById(R.id.recommend_thumb);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) scrollerWidth, (int) scrollerHeight);

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(1, 1, 1, 1);
            imageView.setBackgroundResource(R.drawable.image_border);

            addRecycleView(imageView);
            layout.addView(view);

            imageView.setTag(i);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping a related item sets the static analytics label type to 2 first. The
                    // opened screen then logs its like, share and download taps under the fixed
                    // related-content branch.
                    Analytics_new.LABEL_TYPE = "2";
                    Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "연관 컨텐츠 클릭", null);

                    ThemeItem item = (ThemeItem) v.getTag();
                    // Opens another instance of this same activity. It passes this screen's server
                    // type, not the related item's own serverType.
                    Intent intent = new Intent(CommonDetailActivity.this, CommonDetailActivity.class);
                    intent.putExtra("THEME_ITEM", item);
                    intent.putExtra("SERVER_TYPE", mServerType);
                    startActivity(intent);

                }
            });

            try {
                String url = i.thumbUrl;
                // For iconpack, pts_iconstyle, ktp and pts_stamp items, the first preview image is
                // shown instead of thumbUrl. The file name is encoded the same way as in
                // initMainImage.
                if (i.serverType.equals("iconpack") || i.serverType.equals("pts_iconstyle")
                        || i.serverType.equals("ktp")
                        || i.serverType.equals("pts_stamp")) {
                    url = i.image1Url;
                }
                String fullURL = FilenameUtils.getFullPath(url)
                        + URLEncoder.encode(FilenameUtils.getName(url), "utf-8").replace("+", "%20");
                ImageManager3.getInstance(this).displayImageF(fullURL, imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTagLayout = (LinearLayout) findViewById(R.id.wallpaper_tag_layout);
        mTagLayout.removeAllViews();
        // A tag view is created for every tag, but it is added and made clickable only when the
        // name is non-null, non-empty and not a single space. A tap opens SearchResultFragment
        // with that name as KEYWORD.
        for (ThemeTag tagTitle : tag) {
            ThemeTagText tagText = new ThemeTagText(this);
            tagText.setTextTag(tagTitle.tag_name);
            tagText.setTag(tagTitle);
            if (tagTitle.tag_name != null && tagTitle.tag_name.length() > 0 && !tagTitle.tag_name.equals(" ")) {
                mTagLayout.addView(tagText);

                tagText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ThemeTag tagInfo = (ThemeTag) v.getTag();
                        Bundle b = new Bundle();
                        b.putString("KEYWORD", tagInfo.tag_name);
                        Intent intent = new Intent(CommonDetailActivity.this, DefaultFragmentActivity.class);
                        intent.putExtra("clsName", SearchResultFragment.class.getName());
                        intent.putExtra("bundle", b);
                        startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * initLoader reuses an existing loader with the same id. Repeat requests therefore rely on
     * onLoadFinished destroying each loader after a non-null result.
     */
    public void onRequestLoader(int loaderId, ThemeItem theme, String serverType) {
        Bundle b = new Bundle();
        b.putSerializable("THEME_ITEM", theme);
        b.putString("SERVER_TYPE", serverType);
        getSupportLoaderManager().initLoader(loaderId, b, CommonDetailActivity.this);
    }

    /**
     * Same as onRequestLoader but also passes the user id, for the like (905) and unlike (906)
     * requests that themeLike sends.
     */
    public void onJJIMRequestLoader(int loaderId, ThemeItem theme, String serverType, String userIdx) {
        Bundle b = new Bundle();
        b.putSerializable("THEME_ITEM", theme);
        b.putString("SERVER_TYPE", serverType);
        b.putString("USER_IDX", userIdx);
        getSupportLoaderManager().initLoader(loaderId, b, CommonDetailActivity.this);
    }

    /**
     * Loader 1100 takes its item from mThemeItem instead of the bundle. Loaders 905 and 906 take
     * the item, server type and user id from the bundle. Any other id returns null.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1100:
                return new CommonLoader(CommonDetailActivity.this, 1100, mThemeItem,
                        args.getString("SERVER_TYPE"));
            case 905:
                return new CommonLoader(CommonDetailActivity.this, 905,
                        (ThemeItem) args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
            case 906:
                return new CommonLoader(CommonDetailActivity.this, 906,
                        (ThemeItem) args.getSerializable("THEME_ITEM"), args.getString("SERVER_TYPE"), args.getString("USER_IDX"));
        }
        return null;
    }

    /**
     * A null result from any loader shows the network error layout and hides the loading and
     * content layouts. The loader stays registered, which is why the retry button restarts it.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object arg1) {
        if (arg1 == null) {
            mNetworkLayout.setVisibility(View.VISIBLE);
            lodingLayout.setVisibility(View.GONE);
            mBaseLayout.setVisibility(View.GONE);
            hideProgressDialog();
            return;
        }
        try {
            // The finished loader is destroyed in both loader managers, so the next initLoader
            // with the same id starts a new load. For example, a second like tap sends a new
            // request. Exceptions from either call are ignored.
            getLoaderManager().destroyLoader(loader.getId());
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }
        switch (loader.getId()) {

            case 1100:
                Result.ThemeDetailInfo item = (Result.ThemeDetailInfo) arg1;
                mThemeDetailInfo = item;
                mResultItem = item.themeItem;
                // Clock, cleaner, icon-style and dodol items use the horizontal strip header;
                // every other type uses the pager header.
                if ((mResultItem != null && "pts_clock".equals(mResultItem.serverType))
                        || "pts_cleaner".equals(mResultItem.serverType)
                        || "pts_iconstyle".equals(mResultItem.serverType)
                        || "dodol".equals(mResultItem.serverType)) {
                    initMainImage(item.themeItem);
                } else {
                    initMainImage2(item.themeItem);
                }

                // Order matters: the header builders set mResultThemeItem and mServerType before
                // the profile, counts, custom-theme UI and related rows read them.
                mTitleBar.setTitleName(mResultItem.title);
                initProfileInfo(item.profile);
                initThemeLikeCount();
                initCustomThemeUI();
                recommendAndTAGTheme(item.recommandItem, item.tag);
                addNativeAdMobExpress();
                // The fade-in starts while the content is still GONE. The visibility change just
                // below makes it appear.
                mBaseLayout.startAnimation(in);

                mNetworkLayout.setVisibility(View.GONE);
                lodingLayout.setVisibility(View.GONE);
                mBaseLayout.setVisibility(View.VISIBLE);
                mAnimationDrawable.stop();

                // For kt30 items the extra icon is shown only when version equals 1; for other
                // server types it is hidden.
                if ("kt30".equals(mResultItem.serverType)) {
                    if (mResultItem.version.equals("1")) {
                        kaka_icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    kaka_icon.setVisibility(View.GONE);
                }
                break;
            case 905:

                String result = (String) arg1;
                // A result of 0 means the like was accepted. A toast is shown, like_ck flips and
                // the count moves by one. For example, like_count 12 with like_ck false becomes 13
                // with like_ck true.
                if (result != null && result.equals("0")) {
                    CustomToast.show(this, 3);
                    int likeCount = mThemeDetailInfo.like_count != null ? Integer.valueOf(mThemeDetailInfo.like_count) : 0;
                    if (mThemeDetailInfo.like_ck) { // 좋아요 탬플릿 좋아요 취소
                        mThemeDetailInfo.like_ck = false;
                        likeCount--;
                    } else { // 좋아요 탬플릿 좋아요 성공
                        mThemeDetailInfo.like_ck = true;
                        likeCount++;
                    }
                    mThemeDetailInfo.like_count = String.valueOf(likeCount);

                    initThemeLikeCount();
                }

                break;

            case 906:
                result = (String) arg1;
                // Unlike 905, this path shows no toast, but like_ck and the count change the same
                // way. For example, 12 with like_ck true becomes 11 with like_ck false.
                if (result != null && result.equals("0")) {
                    int likeCount = mThemeDetailInfo.like_count != null ? Integer.valueOf(mThemeDetailInfo.like_count) : 0;
                    if (mThemeDetailInfo.like_ck) { // 좋아요 탬플릿 좋아요 취소
                        mThemeDetailInfo.like_ck = false;
                        likeCount--;
                    } else { // 좋아요 탬플릿 좋아요 성공
                        mThemeDetailInfo.like_ck = true;
                        likeCount++;
                    }
                    mThemeDetailInfo.like_count = String.valueOf(likeCount);

                    initThemeLikeCount();
                }
                break;
        }
        // Reached for every non-null result. It closes the progress dialog that the retry button
        // opens.
        hideProgressDialog();

    }

    @Override
    public void onLoaderReset(Loader<Object> arg0) {
    }


    /**
     * Hands the native ad container layout to a native ad helper, together with this activity and
     * 0.
     */
    private void addNativeAdMobExpress(){
        RelativeLayout adWrapLayout = (RelativeLayout) findViewById(R.id.layout_admob_native_express);
        // 페이스북 네이티브 광고 load
        FacebookNativeExpress facebookNativeExpress = new FacebookNativeExpress(this, 0, adWrapLayout);

    }

    /**
     * Only the like and share buttons are routed here; the other views have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.like_button:
            themeLike();
            break;
        case R.id.shared_button:
            Analytics.send(getApplicationContext(), "share_theme_btn_clicked", mServerType);
            themeShare();
            break;
        }
    }

    private void initCustomThemeUI() {
        if (mResultThemeItem.exitCustomTheme == true) {
            if ("kt30".equals(mServerType)) {
                iconCustomTheme.setVisibility(View.GONE);
            } else {
                iconCustomTheme.setVisibility(View.GONE);
            }
        } else {
            iconCustomTheme.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the tap, then fetches the share link over the network on a new thread and builds the
     * popup back on the UI thread. Any failure, including a reply without a data field, shows the
     * network toast instead.
     */
    private void themeShare() {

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
                StringBuilder builder = new StringBuilder();
                // 앱링킹 Url
                HashMap<String, String> params = new HashMap<String, String>();
                String path = null;
                params.put("serverType", mServerType);
                params.put("themeId", String.valueOf(mResultThemeItem.id));
                PTSSchemeParser.createLink("detail", params);

                try {
                    builder.append(getString(R.string.share_theme_detail, mResultThemeItem.title));
                    // The link request carries the item id, its server type and the device's
                    // language code.
                    String urls = String.format("http://share.example:602/pts_event/share_url.so?idx=%d&server_type=%s", mResultThemeItem.id, mResultThemeItem.serverType);
                    urls += "&nation=" + getResources().getConfiguration().locale.getLanguage();
                    String urlInfo = ServerList.getrequestUrl(urls);
                    // The reply must be a JSON object whose data field holds the link; that link
                    // is appended to the share text.
                    JSONObject obj = new JSONObject(urlInfo);
                    path = obj.getString("data");
                    builder.append(path);
                    // ShareApps keeps the title and link set here. The target methods called from
                    // the popup receive only the activity.
                    ShareApps.setThemeTitleUrl(mResultThemeItem.title);
                    ShareApps.setThemePreviewUrl(path);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            FriendSharePopup popup = new FriendSharePopup();
                            // The text stored here uses SHARE_THEME, while onAppShared stores app
                            // text with SHARE_APP.
                            ShareApps.shareText(builder.toString(), ShareApps.SHARE_THEME);
                            popup.showPopup(CommonDetailActivity.this, getString(R.string.friend_shared_theme),
                                    new IEventListener() {

                                        @Override
                                        public void onIEvent(int type, GiftItem item) {

                                            // Event codes 900 to 906 each select one share target.
                                            // 900 opens FacebookShareFragment inside
                                            // DefaultFragmentActivity, and the others call the
                                            // matching ShareApps method.
                                            switch (type) {
                                                case 900:
                                                    Intent intent = new Intent(CommonDetailActivity.this,
                                                            DefaultFragmentActivity.class);
                                                    intent.putExtra("clsName", FacebookShareFragment.class.getName());
                                                    startActivity(intent);
                                                    break;
                                                case 901:
                                                    ShareApps.shareKakaoTalk(CommonDetailActivity.this);
                                                    break;
                                                case 902:
                                                    ShareApps.shareMessage(CommonDetailActivity.this);
                                                    break;
                                                case 903:
                                                    ShareApps.shareTwitter(CommonDetailActivity.this);
                                                    break;
                                                case 904:
                                                    ShareApps.shareKakaoStory(CommonDetailActivity.this);
                                                    break;
                                                case 905:
                                                    ShareApps.shareBand(CommonDetailActivity.this);
                                                    break;
                                                case 906:
                                                    ShareApps.copyClipboard(CommonDetailActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommonDetailActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Full result of loader 1100. Its like_ck and like_count are changed locally by the 905 and
     * 906 results, without loading the detail again.
     */
    private Result.ThemeDetailInfo mThemeDetailInfo;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Applies the title bar and header offset for the restored scroll position, so the header
        // matches it without waiting for a scroll.
        super.onRestoreInstanceState(savedInstanceState);
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragToUp) {

        // At the top (scrollY 0 or less) the title bar is hidden. From 150 it is shown with white
        // at alpha scrollY divided by the header height, capped at 1. Between 1 and 149 it keeps
        // its previous state. For example, scrollY 300 with a 1125-pixel header gives alpha of
        // about 0.27.
        if (scrollY <= 0) {
            mTitleBarLayout.setVisibility(View.GONE);
        } else if (scrollY >= 150) {
            mTitleBarLayout.setVisibility(View.VISIBLE);

            int baseColor = getResources().getColor(R.color.White);

            float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
            mTitleBarLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }
        // Both headers move down by half the scroll distance using integer division, so they trail
        // the content; for example, scrollY 301 moves them by 150.
        ViewHelper.setTranslationY(mImageScrollView, scrollY / 2);
        ViewHelper.setTranslationY(mViewPagerLayout, scrollY / 2);

    }

    /**
     * The remaining scroll callbacks are required by the interface and have empty bodies here.
     */
    @Override
    public void adjustScroll(int scrollY) {
    }

    @Override
    public void onActionDown(int scrollY) {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3, int arg4) {

    }

    @Override
    public void onScrollChanged(int arg0, boolean arg1, boolean arg2, int arg3) {
    }

    /**
     * Opens the store page for each package listed under covering_pack that is not installed, once
     * per missing package. It returns true in every path.
     */
    private boolean coveringRequiredPkg() {
        String[] requiredPkg = CommonRequired.requiredPkgMap.get("covering_pack");

        if (null == requiredPkg) {
            return true;
        }

        for (String pkg : requiredPkg) {
            if (VipHelper.isAppExist(getBaseContext(), pkg) == false) {
                showRequiredAppCheckDialog(pkg, pkg, true);
            }

        }
        return true;
    }

    /**
     * Entry point of the download button. The package checks run first and can stop the flow with
     * their own popup. Coupon items then go to popup 100. All other items may pass through the
     * charge popup or the HD and custom choice popup before startDownloadProcess or
     * startCustomThemeDownload.
     */
    private void startThemeDownload() {

        if (checkRelatedPkgBeforeDownload() == false) {
            return;
        }
        if ("coupon_theme".equals(mResultThemeItem.serverType)) {
            showPopupCheck(null, null, 100, getString(R.string.be_vip_coupon));
        } else {

            int recordType = 0;
            // Only charge_lock items that Pref marks as popup targets get here. The pref key
            // depends on two checks: whether VIP service time is active and whether the covering
            // app is installed. Only the stored value covering selects record type 1; every other
            // value, including an unknown one, keeps 0.
            if ("charge_lock".equals(mResultThemeItem.serverType)
                    && Pref.isDownPopTargets(this, "charge_lock")) {
                if (VipHelper.isVipServiceTime(getBaseContext())) {
                    String pref_value = "";
                    if (VipHelper.isAppCoveringExist(this)) {
                        pref_value = Pref.getDownPopPlayValue(this, "VC_YY");
                    } else {
                        pref_value = Pref.getDownPopPlayValue(this, "VC_YN");
                    }

                    if (pref_value.equals("vip")) {
                        recordType = 0;
                    } else if (pref_value.equals("covering")) {
                        recordType = 1;
                    } else if (pref_value.equals("none")) {
                        recordType = 0;
                    } else {
                        recordType = 0;
                    }
                } else {
                    String pref_value = "";
                    if (VipHelper.isAppCoveringExist(this)) {
                        pref_value = Pref.getDownPopPlayValue(this, "VC_NY");
                    } else {
                        pref_value = Pref.getDownPopPlayValue(this, "VC_NN");
                    }

                    if (pref_value.equals("vip")) {
                        recordType = 0;
                    } else if (pref_value.equals("covering")) {
                        recordType = 1;
                    } else if (pref_value.equals("none")) {
                        recordType = 0;
                    } else {
                        recordType = 0;
                    }
                }
            }

            // Record type 1 shows the charge popup, whose buttons are handled by
            // ChargePopupListener. Record type 0 goes on to the normal choice flow.
            if (recordType == 1) {
                ChargePopup chargePopup = new ChargePopup();
                if ("charge_lock".equals(mResultThemeItem.serverType)
                        && Pref.isDownPopTargets(this, "charge_lock")
                        ) {
                    chargePopup.showVipRelationPopup(this, null, 501,
                            getAdHeight(), ChargePopupListener);
                } else {
                    chargePopup.showVipRelationPopup(this, null, 500,
                            getAdHeight(), ChargePopupListener);
                }
            } else {
                // In the choice popup, 1 downloads the HD version, 2 starts the custom theme flow
                // and 3 downloads the normal version. Each choice is logged first.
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
                // Popup 141 is used when both HD and custom versions exist, 140 for HD only and
                // 142 for custom only. When neither exists, the normal download starts without any
                // popup.
                if (mResultThemeItem.exitHDTheme != null
                        && mResultThemeItem.exitHDTheme) {
                    if (mResultThemeItem.exitCustomTheme) {
                        CustomPopup.showPopup(CommonDetailActivity.this, 141, "", "",
                                mServerType, getAdHeight(), listener);
                    } else {
                        CustomPopup.showPopup(CommonDetailActivity.this, 140,
                                "", "", mServerType, getAdHeight(), listener);
                    }
                } else {
                    if (mResultThemeItem.exitCustomTheme) {
                        CustomPopup.showPopup(CommonDetailActivity.this, 142, "", "",
                                mServerType, getAdHeight(), listener);
                    } else {
                        startDownloadProcess(false);
                    }
                }

            }
        }

    }

    /**
     * Right button: if the covering app is installed, isCoveringAppGo is set so the charge_lock
     * apply step starts that app instead of applying locally, and the download begins. Otherwise
     * the store pages for the missing packages open. Left button: clears the flag and downloads
     * normally.
     */
    private View.OnClickListener ChargePopupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.right_btn) {
                // 커버링 앱과 연동하는 경우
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

    // 광고 목록 요청 후 VIP 팝업 표시
    private void requestVip() {
        // Shows a progress dialog while the ad list is fetched, then opens VIP popup 100 with its
        // VIP ad item. This runs when moveHandler receives REQUEST_VIP_MESSAGE.
        showProgressDialog();
        VipHelper.requestAdList(this, 0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();

                VipPacket.VIP_TOTAL_AD_ITEM adItem = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;

                VipPopup vipPopup = new VipPopup(mServerType);
                vipPopup.showVipRelationPopup(CommonDetailActivity.this, adItem.vipAdItem, 100,
                        getAdHeight());
            }
        });

    }

    /**
     * On Android 8.0 and later, icon-style items get no popup at all. For type 103, the given
     * description is replaced: a null pkgTitle picks the need-app text and any other title picks
     * the required-app text.
     */
    public void showPopupCheck(String pkgTitle, String pkgName, int type, String description) {


        if (mServerType.equalsIgnoreCase("pts_iconstyle") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            return;
        }

        if (type == 103) {

            if (pkgTitle == null) {
                description = getString(R.string.ask_check_need_app);
            }else{
                description = getString(R.string.ask_check_required_app);
            }

        }

        CustomPopup.showPopup(this, type, null, description, getAdHeight(), new CustomPopup.OnCustomPopupListener() {

            @Override
            public void onConfirm(int type) {
                // Confirming coupon popup 100 needs active VIP service time; without it, a toast
                // ends the flow. Then the coupon request's result decides: 0 and 1 each show their
                // toast and download the normal version, null shows the network toast, and any
                // other value calls this method again with popup 101.
                if (type == 100) {

                    if (VipHelper.isVipServiceTime(CommonDetailActivity.this)) {} else {
                        Toast.makeText(CommonDetailActivity.this, R.string.only_vip_memberzone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    VipHelper.requestCouponDownload(CommonDetailActivity.this, String.valueOf(mResultThemeItem.id), 0,
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {

                                    super.handleMessage(msg);

                                    String result = (String) msg.obj;

                                    if (result == null) {
                                        Toast.makeText(CommonDetailActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (result != null && result.equals("0")) { // 쿠폰

                                        Toast.makeText(CommonDetailActivity.this, R.string.used_coupon, Toast.LENGTH_SHORT).show();
                                        downloadTheme(false);
                                    } else if (result != null && result.equals("1")) {
                                        Toast.makeText(CommonDetailActivity.this, R.string.already_coupon, Toast.LENGTH_SHORT).show();
                                        downloadTheme(false);
                                    } else {
                                        showPopupCheck(null, null, 101,
                                                getString(R.string.not_vip_coupon));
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
        });

    }

    // 꾸미기 테마 다운로드 창 띄우기. VIP 여부에 따라 다르게 처리한다.
    private void startCustomThemeDownload() {
        // 분석용 로그
        Analytics.send(this, "custom_theme_download", mServerType);
        // With VIP service time, an item that costs points asks for login and point use first, and
        // a free one opens a DownloadPopup straight into the app's apk_download folder. Without
        // VIP service time, the ad list is fetched and VIP popup 600 is shown; its button calls
        // downloadTheme(true).
        if (VipHelper.isVipServiceTime(this)) {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "붓 클릭", "붓 설정 화면");
            // 포인트가 필요한 테마이면
            if (mResultThemeItem.point != 0) {
                // 일단 로그인 부터 하든지 포인트 구매 해라..
                askUsePointOrLoginCustomTheme();
            } else {
                DownloadPopup popup = new DownloadPopup();
                popup.showPopup(this, 0, mResultThemeItem, mServerType,
                        "data/" + getPackageName() + "/apk_download", false, false, false, true, getAdHeight(),
                        new DownloadPopup.OnDownLoadPopupListener() {

                            @Override
                            public void onDownloadPopupEvent(int type, String msg) {
                                // 다운로드 후의 처리.
                                switch (type) {
                                    // A finished download (event 0) bumps the download count. If
                                    // unzipping it as a custom theme succeeds,
                                    // CustomThemeMakeActivity opens. The bottom popup closes for
                                    // every event type.
                                    case 0:
                                        FileDownloader.updateDownloadCount(CommonDetailActivity.this, mResultThemeItem);
                                        if (ThemePath.unZipCustomTheme(mServerType, msg) == true) {
                                            Intent i = new Intent(CommonDetailActivity.this, CustomThemeMakeActivity.class);
                                            startActivity(i);
                                        }
                                }
                                BottomPopup.hidePopup();
                            }

                            @Override
                            public void onRequestVip() {
                                // The popup's VIP request goes through moveHandler, which calls
                                // requestVip.
                                moveHandler.sendEmptyMessage(REQUEST_VIP_MESSAGE);
                            }
                        });
            }
        } else {
            Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "붓 클릭", "VIP 설정 화면");

            showProgressDialog();

            VipHelper.requestAdList(this, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    hideProgressDialog();
                    // 광고가 정상으로 넘어온 경우
                    mAdItem = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
                    // 광고 팝업을 보여 주어야 한다.
                    VipPopup popup = new VipPopup(mServerType);
                    popup.showVipRelationPopup(CommonDetailActivity.this, mAdItem.vipAdItem,
                            600, getAdHeight(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadTheme(true);
                                }
                            });
                }
            });
        }
    }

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

        // During VIP service time the download starts at once. Otherwise a VIP item, or any HD
        // download, goes through a rewarded video first. Only a non-HD download of a non-VIP item
        // starts directly; it counts toward pref_free_ad and may trigger an interstitial.
        if (VipHelper.isVipServiceTime(getBaseContext())) {
            downloadTheme(isHD);
        } else {
            // A VIP item records popup type 500, or 700 when the HD version was chosen, before the
            // rewarded video path below.
            if (mResultThemeItem.vipTheme != null && mResultThemeItem.vipTheme == true) {
                // vip 테마이므로 동영상 팝업을 보여주어야한다.
                mShowPopupType = 500;

                if (isHD) { // hd 테마이면서 vip 테마이면
                    mShowPopupType = 700;
                }

            } else {
                if (!isHD) { // hd 테마가 아니면서 일반 테마인 경우
                    // The counter is only incremented in this class, so every free download from
                    // the third onward shows the interstitial. For example, a stored 2 becomes 3
                    // and shows it, and then 4 shows it again.
                    int count = (Integer) Pref.load(this, "pref_free_ad");
                    count++;
                    Pref.save(this, "pref_free_ad", count);
                    if (count >= 3) {
                        show_Interstitial_AD();
                    }

                    downloadTheme(isHD);
                    return;
                }
            }

            // The progress dialog stays open until the rewarded ad loads or fails to load.
            showProgressDialog();

            show_cpv(this, isHD);

        }
    }

    /**
     * 전면 광고 로드 후 표시
     */
    private void show_Interstitial_AD() {
        // Create the InterstitialAd and set the adUnitId.
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        // Each call creates a new interstitial, starts loading it and shows it from onAdLoaded;
        // the other callbacks have empty bodies.
        mPublisherInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Create ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // Begin loading your interstitial.
        mPublisherInterstitialAd.loadAd(adRequest);

        mPublisherInterstitialAd.isLoaded();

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
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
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

    /**
     * Replaced by each show_Interstitial_AD call. It is kept in a field so that onAdLoaded can
     * show it.
     */
    PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Rewarded video instance set in show_cpv and read in its load callback.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Loads a rewarded video and downloads only after the user has earned the reward and then
     * closed the ad. onRewarded sets is_ad_completed and onRewardedVideoAdClosed checks it.
     * Closing before the reward leaves the download unstarted. A load failure shows a toast and
     * closes the progress dialog.
     */
    private void show_cpv(final Activity ctx, final boolean hdTheme) {
        // Cleared first, so a reward from an earlier ad cannot release this download.
        is_ad_completed = false;

        if (mServerType != null) {
            Analytics_new.send(ctx.getApplicationContext(), Analytics_new.Get_Category(mServerType), "VIP 닫기", "CPV");
        }

        final RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                hideProgressDialog();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (is_ad_completed) {
                    downloadTheme(hdTheme);
                }

            }

            @Override
            public void onRewarded(RewardItem arg0) {
                is_ad_completed = true;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int arg0) {
                Toast.makeText(ctx.getApplicationContext(), "시청 가능한 광고가 없습니다. \n다시 시도해주세요", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        };

        // The Mobile Ads SDK is initialised with the app id from resources before the shared
        // rewarded instance is fetched and its listener replaced.
        MobileAds.initialize(ctx, getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(MoPubAdapter.class, null);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", builder.build());

    }

    /**
     * Set by onRewarded and cleared at the start of each show_cpv call; onRewardedVideoAdClosed
     * reads it.
     */
    boolean is_ad_completed = false;


    public void downloadTheme(boolean isHD) {

        // Decides how the download starts. buzz_launcher items are fetched through
        // BuzzDownloadHelper, with version parsed as a numeric homepack id, and skip DownloadPopup
        // entirely. A version that is not a number only prints the exception before the bottom
        // popup closes.
        if (("buzz_launcher").equals(mServerType)) {
            FileDownloader.updateDownloadCount(getBaseContext(), mResultThemeItem);
            String homepackId = mResultThemeItem.version;
            try {
                BuzzDownloadHelper.downloadHomepackById(getBaseContext(), Long.valueOf(homepackId), "PTS_HomepackDetail", "phonethemeshop");
            } catch (Exception e) {
                e.printStackTrace();
            }
            BottomPopup.hidePopup();
            return;
        }

        // Icon-style items first ask for a download type in popup 148. The choice is stored in
        // mIconDownloadType for askMoveToSpecifiedAppT, and then the point check or the plain
        // download follows.
        if ("pts_iconstyle".equals(mServerType)) {
            CustomPopup.showPopup(this, 148, null, null, getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                @Override
                public void onConfirm(int type) {
                    mIconDownloadType = type;
                    if (mResultThemeItem.point != 0) {
                        askUsePointOrLogin(isHD);
                    } else {
                        startDownloadProgress(isHD, false);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }

        // The flag is true only when fileName is null or blank and stringExtra1 is non-blank. The
        // request popup below appears when fileName is non-null and stringExtra1 is non-blank. So
        // an empty fileName with stringExtra1 set shows the popup, while a null fileName with
        // stringExtra1 set skips it and later downloads with straightDown true unless HD.
        boolean showRequestPopupFlag = false;
        if ((mResultThemeItem.fileName == null || mResultThemeItem.fileName.trim().length() == 0)
                && (mResultThemeItem.stringExtra1 != null && mResultThemeItem.stringExtra1.trim().length() != 0)) {
            showRequestPopupFlag = true;
        }
        if (mResultThemeItem.fileName != null && mResultThemeItem.stringExtra1 != null
                && mResultThemeItem.stringExtra1.trim().length() != 0) {
            // Popup type 401 is used when the item costs points, otherwise 400. Choice 0 downloads
            // straight away; choice 1 goes through the point check or a normal download.
            RequestPopup.showPopup(this, (mResultThemeItem.point != 0) ? 401 : 400,
                    getAdHeight(), new RequestPopup.OnRequestListener() {

                        @Override
                        public void OnRequested(int type) {
                            switch (type) {
                                case 0:
                                    startDownloadProgress(isHD, true);
                                    break;
                                case 1:
                                    if (mResultThemeItem.point != 0) {
                                        askUsePointOrLogin(isHD);
                                    } else {
                                        startDownloadProgress(isHD, false);
                                    }
                                    break;
                            }
                        }
                    });
            return;
        } else {
            if (mResultThemeItem.point != 0) {
                askUsePointOrLogin(isHD);
            } else {
                // HD downloads always pass straightDown false, whatever the flag says.
                startDownloadProgress(isHD, isHD ? false : showRequestPopupFlag);
            }
        }
    }

    /**
     * Opens the DownloadPopup with a destination picked by server type: fixed folders for icon
     * packs and icon style, ThemePath constants for keyboard, dday, flash, locker, stamp, cleaner,
     * clock, mp3 and dodol, the lock screen manager's path for charge_lock, and the apk_download
     * folder for anything else. This activity is the listener, so the result comes back to
     * onDownloadPopupEvent.
     */
    private void startDownloadProgress(boolean isHD, boolean straightDown) {
        // Without a loaded detail there is nothing to download, so the network toast is shown
        // instead.
        if (mResultThemeItem == null) {
            Toast.makeText(getBaseContext(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadPopup popup = new DownloadPopup();
        if (mServerType.equals("iconpack")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, "data/" + getPackageName() + "/iconpacks", false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else if ("pts_iconstyle".equals(mServerType)) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, "iconnect/iconstyle/icon", false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else if (mServerType.equals("ptskeyboard")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_KEYBOARD, false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else if (mServerType.equals("ptsdday")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_THEMEDDAY, false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else if (mServerType.equals("ptsflash")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_FLASH, false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else if (mServerType.equals("ptslocker")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_LOCK, false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else if (mServerType.equals("pts_stamp")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_STAMP, false, isHD, straightDown,
                    false, getAdHeight(), this);
        } else if (mServerType.equals("pts_cleaner")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_CLEAN, false, isHD, straightDown,
                    false, getAdHeight(), this);
        } else if (mServerType.equals("pts_clock")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_PTS_CLOCK, false, isHD, straightDown,
                    false, getAdHeight(), this);
        } else if (mServerType.equals("theme_mp3")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_THEME_MP3, false, isHD, straightDown,
                    false, getAdHeight(), this);
        } else if (mServerType.equals("dodol")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, ThemePath.THEME_PATH_DODOL_PHONE, false, isHD, straightDown,
                    false, getAdHeight(), this);
        } else if (mServerType.equals("charge_lock")) {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, LockScreenThemeManager.DEFAULT_THEME_PATH, false, isHD,
                    straightDown, false, getAdHeight(), this);
        } else {
            popup.showPopup(this, 0, mResultThemeItem, mServerType, "data/" + getPackageName() + "/apk_download", false, isHD, straightDown,
                    false, getAdHeight(), this);
        }
    }

    /**
     * Auto-login and the session check run on a new thread; the UI thread then shows either the
     * point purchase popup or a login prompt. The price shown is dcpoint when it is positive,
     * otherwise point; for example, dcpoint 50 and point 100 shows 50. Confirming the purchase
     * opens a custom-theme DownloadPopup whose finished event unzips the theme and opens
     * CustomThemeMakeActivity.
     */
    private void askUsePointOrLoginCustomTheme() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                SessionHolder.loginIfAutoChecked(CommonDetailActivity.this);
                final boolean isLogined = SessionHolder.hasSession();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (isLogined) {
                            String pointStr = getString(
                                    R.string.ask_spend_point,
                                    (mResultThemeItem.dcpoint > 0) ? mResultThemeItem.dcpoint
                                            : mResultThemeItem.point);
                            CustomPopup.showPopup(CommonDetailActivity.this, 143,
                                    getString(R.string.purchase),
                                    pointStr, getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                                        @Override
                                        public void onConfirm(int type) {
                                            // 구매 확인 후 바로 다운로드
                                            DownloadPopup popup = new DownloadPopup();
                                            popup.showPopup(CommonDetailActivity.this, 0, mResultThemeItem, mServerType,
                                                    "data/" + getPackageName() + "/apk_download", false, false, false, true, getAdHeight(),
                                                    new DownloadPopup.OnDownLoadPopupListener() {

                                                        @Override
                                                        public void onDownloadPopupEvent(int type,
                                                                                         String msg) {
                                                            // 다운로드 후의 처리.
                                                            switch (type) {
                                                                case 0:
                                                                    FileDownloader.updateDownloadCount(
                                                                            CommonDetailActivity.this, mResultThemeItem);
                                                                    if (ThemePath
                                                                            .unZipCustomTheme(mServerType, msg) == true) {
                                                                        Intent i = new Intent(CommonDetailActivity.this,
                                                                                CustomThemeMakeActivity.class);
                                                                        startActivity(i);
                                                                    }
                                                            }
                                                            BottomPopup.hidePopup();
                                                        }

                                                        @Override
                                                        public void onRequestVip() {
                                                            moveHandler.sendEmptyMessage(REQUEST_VIP_MESSAGE);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                    });

                        } else {
                            // Confirming the login prompt opens the login selector with code 100
                            // and closes the bottom popup. Cancel does nothing.
                            CustomPopup.showPopup(CommonDetailActivity.this, 143, null,
                                    getString(R.string.ask_move_to_login),
                                    getAdHeight(),
                                    new CustomPopup.OnCustomPopupListener() {
                                        @Override
                                        public void onConfirm(int resultType) {
                                            AccountManager manager = new AccountManager();
                                            manager.showLoginSelector(CommonDetailActivity.this,
                                                    100);
                                            BottomPopup.hidePopup();
                                        }
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });
            }
        }).start();
    }

    private void askUsePointOrLogin(final boolean isHd) {
        // Same login check and price text as askUsePointOrLoginCustomTheme. Confirming the
        // purchase calls startDownloadProgress with the given HD flag and straightDown false.
        new Thread(new Runnable() {

            @Override
            public void run() {

                SessionHolder.loginIfAutoChecked(CommonDetailActivity.this);
                final boolean isLogined = SessionHolder.hasSession();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (isLogined) {
                            String pointStr = getString(
                                    R.string.ask_spend_point,
                                    (mResultThemeItem.dcpoint > 0) ? mResultThemeItem.dcpoint
                                            : mResultThemeItem.point);
                            CustomPopup.showPopup(CommonDetailActivity.this, 143,
                                    getString(R.string.purchase), pointStr, getAdHeight(),
                                    new CustomPopup.OnCustomPopupListener() {
                                        @Override
                                        public void onConfirm(int resultType) {
                                            startDownloadProgress(isHd, false);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            CustomPopup.showPopup(CommonDetailActivity.this, 143, null,
                                    getString(R.string.ask_move_to_login), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                                        @Override
                                        public void onConfirm(int resultType) {
                                            AccountManager manager = new AccountManager();
                                            manager.showLoginSelector(CommonDetailActivity.this, 100);
                                            BottomPopup.hidePopup();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDownloadPopupEvent(int type, String msg) {
        // Event 0 is a finished download, with msg holding the file path; event 5 offers a move to
        // IadMainActivity. After a download, the rate dialog shows for every type except clock,
        // cleaner and charge_lock, and the download count is bumped. Types whose branch returns
        // finish there; every other case goes on to install msg as an APK.
        if (type == 0) { // 다운로드 후처리
            if ("pts_clock".equals(mServerType)
                    || "pts_cleaner".equals(mServerType)
                    || "charge_lock".equals(mServerType)) {
            } else {
                RateRequestDialog.showRequestRateDialog(this);
            }
            FileDownloader.updateDownloadCount(getBaseContext(), mResultThemeItem);
            // Icon archives are unzipped on a worker thread into a folder named after the archive,
            // next to it; for example, /a/icons.zip goes to /a/icons, which is also stored in
            // iconFilePath. The zip is deleted after success and after failure. Success then calls
            // askMoveToAppAfterInstall on the UI thread.
            if (mServerType.equals("iconpack") || "pts_iconstyle".equals(mServerType)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = msg;

                        iconFilePath = fileName.replace(".zip", "");
                        try {
                            ThemePath.unzip(
                                    new File(msg),
                                    new File(FilenameUtils.getFullPath(fileName), FilenameUtils
                                            .getBaseName(fileName)));

                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CommonDetailActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                                    // On an extraction failure, a toast is shown and the zip is
                                    // deleted. The worker then stops without the app prompt.
                                    new File(msg).delete();
                                }
                            });
                            return;
                        }
                        new File(msg).delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommonDetailActivity.this, R.string.uncompress_completed, Toast.LENGTH_SHORT).show();
                                askMoveToAppAfterInstall();
                            }
                        });
                    }
                }).start();

            } else if ("pts_cleaner".equals(mServerType)) {
                // The display name is the item's fileName cut at the first .zip; for example,
                // battery.zip gives battery. If msg contains no .zip, this type goes on to the APK
                // install step.
                String fileNameWithExt = mResultThemeItem.fileName;
                String[] filenames = fileNameWithExt.split("\\.zip");
                String fileName = filenames[0];

                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    BottomPopup.hidePopup();

                    BatteryDownloadSuccessPopup.showPopup(this, fileName, new IClickEventListener() {

                        @Override
                        public void OnIClick() {
                            Toast.makeText(CommonDetailActivity.this, getResources().getString(R.string.toast_apply_widget_theme),
                                    Toast.LENGTH_SHORT).show();

                            // Apply popup 98 shows only when neither the battery nor the cleaner
                            // theme-view flag in SavePref is true.
                            boolean isBatteryThemeDetailView = false;
                            boolean isCleanerThemeDetailView = false;
                            isBatteryThemeDetailView = (Boolean) SavePref.load(CommonDetailActivity.this,
                                    "key_bool_battery_theme_view");
                            isCleanerThemeDetailView = (Boolean) SavePref.load(CommonDetailActivity.this,
                                    "key_bool_cleaner_theme_view");

                            if (!isBatteryThemeDetailView && !isCleanerThemeDetailView) {
                                if (!isBatteryThemeDetailView && !isCleanerThemeDetailView) {
                                    ThemeApplyPopup.showPopup(CommonDetailActivity.this, 98,
                                            getAdHeight());
                                }
                            }
                        }
                    });

                    return;
                }
            } else if ("ptskeyboard".equals(mServerType)) {
                // Keyboard zips are not unzipped here; the app is offered directly. The dday,
                // flash, locker, stamp and dodol branches below unzip with ThemePath.unZipTheme
                // first. Each of these types falls through to the APK step when msg has no .zip.
                if (msg.contains(".zip")) {
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if ("ptsdday".equals(mServerType)) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if ("ptsflash".equals(mServerType)) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if ("ptslocker".equals(mServerType)) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if ("pts_stamp".equals(mServerType)) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if ("dodol".equals(mServerType)) {
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    askMoveToAppAfterInstall();
                    return;
                }
            } else if ("pts_clock".equals(mServerType)) {
                // Clock themes are unzipped, then the calling thread sleeps 500 ms before the
                // clock settings screen opens for the folder named after the archive. That
                // screen's result returns as REQUEST_CLOCK_APPLY.
                if (msg.contains(".zip")) {
                    ThemePath.unZipTheme(mServerType, msg);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }

                    Intent i = new Intent(getBaseContext(), ClockThemeSettingActivity.class);
                    i.putExtra("folderName", ThemePath.getOnlyFileName(msg));
                    if (mThemeTitle != null) {
                        i.putExtra("title", mThemeTitle);
                    }
                    startActivityForResult(i, REQUEST_CLOCK_APPLY);
                    BottomPopup.hidePopup();
                    return;
                }
            } else if ("theme_mp3".equals(mServerType)) {
                // mp3 themes skip unzipping. The downloaded path goes straight to
                // applyThemeMP3Theme, whatever its extension.
                applyThemeMP3Theme(msg);
                BottomPopup.hidePopup();
                return;
            } else if ("charge_lock".equals(mServerType)) {
                // The theme is unzipped into the lock screen manager's folder for the item id,
                // after any earlier copy there is deleted. Without isCoveringAppGo, it is
                // broadcast and applied locally, and on success the app prompt follows. With
                // isCoveringAppGo, the external charge-lock main activity starts with the same
                // extras instead.
                if (msg.contains(".zip")) {
                    chargeLockApply:
                    {
                        try {
                            LockScreenThemeManager manager = new LockScreenThemeManager(getBaseContext());

                            File file = new File(manager.getUnZipThmePath(String.valueOf(mResultThemeItem.id)));
                            if (file.exists()) {
                                // 기존 테마를 삭제하면서 unzip 한다.
                                ThemePath.deleteRecursive(file);
                            }
                            file.mkdirs();
                            ThemePath.unzip(new File(msg), file);

                            // 커버링 앱과 연동하는 경우
                            if (isCoveringAppGo) {

                            } else {
                                try {
                                    // The broadcast carries the downloaded path, server type and
                                    // item id; a failure to send it is ignored.
                                    Intent shareIntent = new Intent("com.telredex.app.chargelock.ptsshare");
                                    shareIntent.putExtra("share_theme_url", msg);
                                    shareIntent.putExtra("share_server_type", mServerType);
                                    shareIntent.putExtra("share_theme_id", String.valueOf(mResultThemeItem.id));
                                    sendBroadcast(shareIntent);
                                } catch (Exception e) {
                                }

                                // setApplyTheme's result chooses between the update broadcast plus
                                // the app prompt, and the failure toast.
                                boolean mResult = manager.setApplyTheme(String.valueOf(mResultThemeItem.id));
                                if (mResult) {
                                    // 업데이트 테마 업데이트 브로드 캐스트
                                    Intent updateIntent = new Intent("com.telredex.app.UPDATE_CHARGE_THEME");
                                    sendBroadcast(updateIntent);
                                    askMoveToAppAfterInstall();
                                    return;
                                } else {
                                    Toast.makeText(getBaseContext(), R.string.failed_apply_charge_lock_theme, Toast.LENGTH_SHORT)
                                            .show();
                                }

                                // After a failed local apply, this jumps past the external launch
                                // to the popup close below. An exception in the block does the
                                // same.
                                break chargeLockApply;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break chargeLockApply;
                        }

                        try {
                            Intent resultIntent = new Intent();
                            // NEW_TASK with SINGLE_TOP starts the component in its own task and
                            // reuses an instance already on top.
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            resultIntent.setComponent(new ComponentName("com.telredex.app.chargelock",
                                    "com.telredex.app.chargelock.MainActivity"));
                            resultIntent.putExtra("share_theme_url", msg);
                            resultIntent.putExtra("share_server_type", mServerType);
                            resultIntent.putExtra("share_theme_id", String.valueOf(mResultThemeItem.id));
                            startActivity(resultIntent);
                        } catch (Exception e) {
                        }
                    }

                    BottomPopup.hidePopup();
                    return;
                }
            } else if ("covering_pack".equals(mServerType)) {
                // covering_pack is applied like charge_lock, without the share broadcast or the
                // external launch. Errors are only printed before the popup closes.
                if (msg.contains(".zip")) {

                    try {
                        LockScreenThemeManager manager = new LockScreenThemeManager(getBaseContext());

                        File file = new File(manager.getUnZipThmePath(String.valueOf(mResultThemeItem.id)));
                        if (file.exists()) {
                            // 기존 테마를 삭제하면서 unzip 한다.
                            ThemePath.deleteRecursive(file);
                        }
                        file.mkdirs();
                        ThemePath.unzip(new File(msg), file);

                        boolean mResult = manager.setApplyTheme(String.valueOf(mResultThemeItem.id));
                        if (mResult) {
                            // 업데이트 테마 업데이트 브로드 캐스트
                            Intent updateIntent = new Intent("com.telredex.app.UPDATE_CHARGE_THEME");
                            sendBroadcast(updateIntent);
                            askMoveToAppAfterInstall();
                            return;
                        } else {
                            Toast.makeText(getBaseContext(), R.string.failed_apply_charge_lock_theme, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BottomPopup.hidePopup();
                    return;
                }
            }

            // Fallback for APK files. From Android 7.0, exposing a file URI to another app fails
            // for apps targeting that level, so a FileProvider content URI is sent with
            // ACTION_INSTALL_PACKAGE; older versions use ACTION_VIEW with the APK MIME type. The
            // archive's package info is read first, so the install result can be checked by
            // package name.
            try {
                File file = new File(msg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(RingdroidEditActivity.activity, "com.telredex.app.pts.a.provider", file);
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(apkUri);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mDownloadedThemePackageInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    startActivityForResult(intent, REQUEST_INSTALL_THEME);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mDownloadedThemePackageInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    startActivityForResult(intent, REQUEST_INSTALL_THEME);
                }

                BottomPopup.hidePopup();
            } catch (Exception e) {
                // Any failure, for example when no installer activity is found, shows a toast and
                // closes the popup.
                Toast.makeText(getBaseContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                BottomPopup.hidePopup();
            }
        } else if (type == 5) {
            // Event 5 only offers the move to IadMainActivity; no file is processed.
            askMoveToIad();
        }
    }

    private boolean onAppShared() {
        // Offers the app-share popup at random. It appears at most twice per version name: stored
        // counts 0 and 1 pass, 2 and above do not. It also needs a random number from 1 to 15 to
        // equal 4, a 1-in-15 chance. Returns true only when the popup was shown; callers close the
        // bottom popup only on false.
        String versionName = "unknown";
        // 패키지 버전
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        SharedPreferences sharedPref = getSharedPreferences("pref_bgprovider", MODE_PRIVATE);
        sharedPref.edit();
        // 버전별 카운트 값
        String key = "KEY_SHARED_APP_AT_VERSION_" + versionName;
        int appSharedAtVersion = sharedPref.getInt(key, 0);

        if (appSharedAtVersion > 1) {
            return false;
        }

        Random randGenerator = new Random(SystemClock.uptimeMillis());
        int randNumber = randGenerator.nextInt(15) + 1;
        int luckyNumber = 4;
        if (randNumber != luckyNumber) {
            return false;
        }

        // The count is written with commit before the popup appears, so the limit holds even if
        // the screen closes right away.
        sharedPref.edit().putInt(key, appSharedAtVersion + 1).commit();
        FriendSharePopup popup = new FriendSharePopup();
        ShareApps.setThemeTitleUrl(getString(R.string.share_facebook_title));
        ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
        ShareApps.shareText(getResources().getText(R.string.share_pts_desc).toString(), ShareApps.SHARE_APP);

        popup.showPopup(this, getString(R.string.friend_shared_theme), new IEventListener() {
            @Override
            public void onIEvent(int type, GiftItem item) {

                switch (type) {
                    case 900:
                        Intent intent = new Intent(CommonDetailActivity.this, DefaultFragmentActivity.class);
                        intent.putExtra("clsName", FacebookShareFragment.class.getName());
                        startActivity(intent);
                        break;
                    case 901:
                        ShareApps.shareKakaoTalk(CommonDetailActivity.this);
                        break;
                    case 902:
                        ShareApps.shareMessage(CommonDetailActivity.this);
                        break;
                    case 903:
                        ShareApps.shareTwitter(CommonDetailActivity.this);
                        break;
                    case 904:
                        ShareApps.shareKakaoStory(CommonDetailActivity.this);
                        break;
                    case 905:
                        ShareApps.shareBand(CommonDetailActivity.this);
                        break;
                    case 906:
                        ShareApps.copyClipboard(CommonDetailActivity.this);
                        break;
                }
            }
        });
        return true;
    }

    /**
     * DownloadPopup's VIP request is passed to moveHandler instead of calling requestVip directly.
     */
    @Override
    public void onRequestVip() {
        moveHandler.sendEmptyMessage(REQUEST_VIP_MESSAGE);
    }

    /**
     * True only after the charge popup's right button found the covering app installed; the
     * download button resets it. The charge_lock apply step reads it.
     */
    private boolean isCoveringAppGo = false;
    /**
     * Runs after the installer returns. It continues to the app prompt only when the package read
     * from the downloaded APK is now installed; otherwise it logs and stops.
     */
    private Handler mApplyTheme = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mDownloadedThemePackageInfo != null) {
                if (VipHelper.isAppExist(CommonDetailActivity.this, mDownloadedThemePackageInfo.packageName) == false) {
                    Log.d("tag", "apk 찾지 못함");
                    return false;
                }

                askMoveToAppAfterInstall();
            } else {
                Log.d("tag", "apk 찾지 못함");
            }

            return false;
        }
    });

    /**
     * Shows apply popup 99. It is sent when the clock settings screen returns OK with a true
     * no_widget extra.
     */
    private Handler themeApplyHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ThemeApplyPopup.showPopup(CommonDetailActivity.this,
                    99, getAdHeight());
            return false;
        }
    });

    /**
     * One-shot bypass for the uninstall check. It is set when the user continues past the
     * uninstall popup and cleared by the next checkUninstallPkg call that consumes it.
     */
    private boolean mbPassUninstallPkgFromUser = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Uninstall result: after an OK removal the package checks run again. Install result: the
        // check is posted 200 ms later through mApplyTheme instead of running at once. Clock
        // result: OK with a true no_widget extra shows the apply popup, and a null intent counts
        // as false.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_UNINSTALL_THEME) {
            if (resultCode == Activity.RESULT_OK) {
                if (checkRelatedPkgBeforeDownload()) {
                    mDownloadHander.sendEmptyMessage(0);
                }
            }
        } else if (requestCode == REQUEST_INSTALL_THEME) {
            mApplyTheme.sendEmptyMessageDelayed(0, 200);
        } else if (requestCode == REQUEST_CLOCK_APPLY) {
            if (resultCode == RESULT_OK) {
                boolean isFirst = false;
                if (intent != null) {
                    isFirst = intent.getBooleanExtra("no_widget", false);
                }

                if (isFirst) {
                    themeApplyHander.sendEmptyMessage(0);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private Handler mDownloadHander = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Download type chosen in popup 148 for icon-style items. 1 means apply now in
     * askMoveToSpecifiedAppT; any other value saves the icons to the gallery.
     */
    private int mIconDownloadType = 0;

    /**
     * Maps the server type to its follow-up. kt30, coupon_theme and themebot get a settings-URI
     * prompt with the installed package; keyboard and som_note get a URL prompt; several companion
     * types get a component prompt; icon style gets the icon apply step; charge_lock gets its own
     * prompt; the rest just close the bottom popup. The first group does nothing when no package
     * info was read.
     */
    private void askMoveToAppAfterInstall() {
        if ("kt30".equals(mServerType) || "coupon_theme".equals(mServerType)
                || "themebot".equals(mServerType)) {
            if (mDownloadedThemePackageInfo != null) {
                askMoveToApplyTheme(R.string.ask_run_katalk_after_install30, mDownloadedThemePackageInfo.packageName);
            }
        } else if ("ptskeyboard".equals(mServerType)) {
            askMoveToSpecifiedAppUrl(R.string.ask_run_pts_keyboard, "wzd://keyboard?move=inventory");
        } else if ("ptsmirror".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_mirror, "com.telredex.app.mirror", "com.telredex.app.mirror.UtilActivity",
                    null);
        } else if ("ptsdday".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_dday, "com.telredex.app.themedday", "com.telredex.app.themedday.MainActivity", null);
        } else if ("band".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_band, "com.nhn.android.band", "com.nhn.android.band.SplashActivity", null);
        } else if ("ptsdirectcontact".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_direct_contact, "com.telredex.app.icontact",
                    "com.telredex.app.icontact.menu.IContactThemeInventoryActivity", null);
        } else if ("ptsflash".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_flash, "com.telredex.app.flashlight", "com.telredex.app.flashlight.ThemeStore", null);
        } else if ("ptsbattery".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_battery, "com.telredex.app.battery", "com.telredex.app.battery.ThemeStore", null);
        } else if ("ptsrealtimesearch".equals(mServerType)) {
            askMoveToSpecifiedApp(R.string.ask_run_pts_rts, "com.telredex.app.realtimesearch",
                    "com.telredex.app.realtimesearch.ThemeInventoryActivity", null);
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
            // The dodol prompt passes a template intent whose tabPosition extra of 2 is copied
            // into the launch intent.
            Intent intent = new Intent();
            intent.putExtra("tabPosition", 2);
            askMoveToSpecifiedApp(R.string.ask_run_dodol_phone, "demo.galmoori.datausage",
                    "kr.dodol.phoneusage.activity.ThemeActivity",
                    intent);
        } else if ("charge_lock".equals(mServerType)) {
            // Confirming starts the external charge-lock main activity with a fixed
            // share_theme_url value, the server type and the item id. Cancelling calls themeShared
            // at most once a day, through todayCheck.
            CustomPopup.showPopup(this, 147, this.getString(R.string.confirm),
                    getString(R.string.ask_run_charge_lock_screen),
                    getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                        @Override
                        public void onConfirm(int type) {
                            try {
                                Intent resultIntent = new Intent();
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                resultIntent.setComponent(new ComponentName("com.telredex.app.chargelock",
                                        "com.telredex.app.chargelock.MainActivity"));
                                resultIntent.putExtra("share_theme_url", "chargelock");
                                resultIntent.putExtra("share_server_type", mServerType);
                                resultIntent.putExtra("share_theme_id",
                                        String.valueOf(mResultThemeItem.id));
                                startActivity(resultIntent);
                            } catch (Exception e) {

                            }
                            BottomPopup.hidePopup();
                        }

                        @Override
                        public void onCancel() {
                            if (todayCheck() == true) {
                                themeShared();
                            }
                        }
                    });
        } else {
            BottomPopup.hidePopup();
        }
    }

    public void themeShared() {

    }

    /**
     * Starts whatever activity handles this custom action, with theme_url set to the downloaded
     * path, in a new task. Failures, such as no matching activity, are ignored.
     */
    private void applyThemeMP3Theme(String targetDir) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.teamjihu.taroplayer.downloadtheme");
            intent.putExtra("theme_url", targetDir);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false after showing a popup when something is missing. First, when stringExtra2 is
     * non-null and stringExtra3 names a package that is not installed, confirming opens that
     * package's store page with isGP false. Then the packages mapped to the server type are
     * checked: no mapping returns true, golocker uses checkExceptThemePkg, and other types stop at
     * the first missing package.
     */
    private boolean checkRequiredPkg() {
        if (mResultThemeItem.stringExtra2 != null && mResultThemeItem.stringExtra3 != null
                && mResultThemeItem.stringExtra3.trim().length() != 0
                && VipHelper.isAppExist(getBaseContext(), mResultThemeItem.stringExtra3) == false) {
            CustomPopup.showPopup(CommonDetailActivity.this, 103, null,
                    getString(R.string.ask_check_need_app), getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                        @Override
                        public void onConfirm(int type) {
                            showRequiredAppCheckDialog(null, mResultThemeItem.stringExtra3, false);
                            BottomPopup.hidePopup();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            return false;
        }
        String[] requiredPkg = CommonRequired.requiredPkgMap.get(mServerType);
        if (requiredPkg == null) {
            return true;
        }

        if (isExceptThemePkg()) {
            if (checkExceptThemePkg() == false) {
                return false;
            }
        } else {

            for (final String pkg : requiredPkg) {
                if (VipHelper.isAppExist(getBaseContext(), pkg) == false) {

                    Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "앱 설치 확인 팝업", null);

                    CustomPopup.showPopup(CommonDetailActivity.this, 103, null,
                            getString(R.string.ask_check_need_app), getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                                @Override
                                public void onConfirm(int type) {

                                    Analytics_new.send(getApplicationContext(), Analytics_new.Get_Category(mServerType), "앱 설치 확인 버튼 클릭", null);

                                    showRequiredAppCheckDialog(pkg, pkg, true);
                                    BottomPopup.hidePopup();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sends the user to get pkgName. buzz_launcher instead downloads the homepack by its numeric
     * version id. isGP false opens the market details URI. isGP true does the same, except that
     * the keyboard type opens a fixed referral link.
     */
    public void showRequiredAppCheckDialog(String appTitle, String pkgName, boolean isGP) {
        if (("buzz_launcher").equals(mServerType)) {
            try {
                String homepackId = mResultThemeItem.version;
                BuzzDownloadHelper.downloadHomepackById(getBaseContext(), Long.valueOf(homepackId), "PTS_HomepackDetail",
                        "phonethemeshop");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // A market details URI for the package, opened through BrowserUtil.
        String url = "market://details?id=" + pkgName;
        if (isGP == false) {
            BrowserUtil.openBrowser(this, url);
        } else {
            if ("ptskeyboard".equals(mServerType)) {
                BrowserUtil.openBrowser(this, "https://ref.ad-brix.com/v1/referrallink?ak=YOUR_ADBRIX_AK&ck=YOUR_ADBRIX_CK");
            } else {
                BrowserUtil.openBrowser(this, url);
            }
        }
    }

    /**
     * Only golocker takes the except-package path in the required and uninstall checks.
     */
    private boolean isExceptThemePkg() {
        if ("golocker".equals(mServerType)) {
            return true;
        }
        return false;
    }

    /**
     * For golocker items whose intExtra1 equals 1, shows one uninstall popup per required package;
     * each popup leads to moveToUninstallScreen. A null intExtra1 or any other value shows
     * nothing. The method returns true in every path.
     */
    private boolean checkExceptThemePkg() {
        if ("golocker".equals(mServerType) == false) {
            return true;
        }

        if (mResultThemeItem.intExtra1 == null) {
            return true;
        }

        String[] mRequiredPkg = CommonRequired.requiredPkgMap.get(mServerType);
        if (mResultThemeItem.intExtra1 == 1) {
            for (final String pkg : mRequiredPkg) {
                CustomPopup.showPopup(CommonDetailActivity.this, 102, null,
                        getString(R.string.ask_uninstall_prev_app), getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                            @Override
                            public void onConfirm(int type) {
                                moveToUninstallScreen(pkg);
                                BottomPopup.hidePopup();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
        return true;
    }

    /**
     * Opens the system uninstall screen for the package. The result returns as
     * REQUEST_UNINSTALL_THEME, and an OK result runs the package checks again.
     */
    public void moveToUninstallScreen(String pkgName) {
        String pkgUri = "package:" + pkgName;
        Uri pkgUriValue = Uri.parse(pkgUri);
        Intent i = new Intent(Intent.ACTION_DELETE, pkgUriValue);
        startActivityForResult(i, REQUEST_UNINSTALL_THEME);
    }

    /**
     * Applies only to dodol. For each required package that is installed with a version code below
     * 101, it shows an update popup that leads to the store page and returns false. A package that
     * is missing, or whose info cannot be read, does not block.
     */
    private boolean checkUpdatePkg() {
        if ("dodol".equals(mServerType) == false) {
            return true;
        }

        String[] requiredPkg = (String[]) CommonRequired.requiredPkgMap.get(mServerType);

        for (String pkg : requiredPkg) {
            if (VipHelper.isAppExist(getBaseContext(), pkg) == true) {
                if (isNewVersionExist(pkg, 101) == true) { // 버전 코드 101 미만이면 업데이트 필요
                    CustomPopup.showPopup(CommonDetailActivity.this, 103, null,
                            getString(R.string.ask_check_need_update), getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                                @Override
                                public void onConfirm(int type) {
                                    showRequiredAppCheckDialog(pkg, pkg, true);
                                    BottomPopup.hidePopup();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when the installed package's versionCode is below minVersionCode; for example, 100
     * against 101 gives true. Any lookup failure, including a package that is not installed, gives
     * false.
     */
    @SuppressWarnings("deprecation")
    private boolean isNewVersionExist(String pkgName, int minVersionCode) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
            if (info.versionCode < minVersionCode) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns false after showing an uninstall popup for the first mapped package that is still
     * installed. The bypass flag, when set, is cleared and the check passes once.
     */
    private boolean checkUninstallPkg() {
        String[] uninstallPkg = CommonRequired.uninstallPkgMap.get(mServerType);
        if (uninstallPkg == null) {
            return true;
        }

        if (mbPassUninstallPkgFromUser) {
            mbPassUninstallPkgFromUser = false;
            return true;
        }

        if (isExceptThemePkg()) {
            if (checkExceptThemePkg() == false) {
                return false;
            }
        } else {
            for (final String pkg : uninstallPkg) {
                if (VipHelper.isAppExist(getBaseContext(), pkg)) {
                    CustomPopup.showPopup(CommonDetailActivity.this, 102, null,
                            getString(R.string.ask_uninstall_prev_app),
                            mServerType, getAdHeight(),
                            new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int type) {
                                    // Confirm type 102 opens the uninstall screen. Any other
                                    // confirm type sets the one-shot bypass and restarts
                                    // startThemeDownload, which then passes this check once.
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
                            });
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Runs the required, uninstall and update checks in that order and stops at the first false.
     * Each false result has already shown its own popup, so callers just return.
     */
    private boolean checkRelatedPkgBeforeDownload() {
        if (checkRequiredPkg() == false) {
            return false;
        }

        if (checkUninstallPkg() == false) {
            return false;
        }

        if (checkUpdatePkg() == false) {
            return false;
        }

        return true;
    }

    /**
     * Icon-style follow-up. Download type 1 shows a popup that opens IconChangeView with
     * iconFilePath in its bundle. Any other type saves iconFilePath to the gallery on a worker
     * thread, then closes the popup and shows a toast on the UI thread.
     */
    private void askMoveToSpecifiedAppT(int resId, final String pkgName, final String clsName, final Intent startIntent) {
        if (mIconDownloadType == 1) { //즉시 적용
            Log.d("tag", "apply now");
            CustomPopup.showPopup(this, 147,
                    this.getString(R.string.confirm), //제목
                    getString(resId), //내용
                    getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int type) {
                            try {
                                Bundle b = new Bundle();
                                b.putString("iconPath", iconFilePath);
                                Intent intent = new Intent(CommonDetailActivity.this, DefaultFragmentActivity.class);
                                intent.putExtra("clsName", IconChangeView.class.getName());
                                intent.putExtra("bundle", b);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(getBaseContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
                            }

                            BottomPopup.hidePopup();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling calls themeShared only on the first cancel of the day,
                            // because todayCheck stores the date when it returns true.
                            if (todayCheck() == true) {
                                themeShared();
                            }
                        }
                    }
            );
        } else { //나중에 적용하기 : 갤러리에 저장.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Saving to the gallery runs off the UI thread; only the popup close and the
                    // toast go back to it.
                    ShortCutManager.saveToGallery(CommonDetailActivity.this, iconFilePath);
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
     * Confirming appends pkgName to the settings-theme URI and opens it with ACTION_VIEW, showing
     * a toast if nothing handles it. On both confirm and cancel, the random app-share offer runs,
     * and the bottom popup closes only when that offer was not shown.
     */
    private void askMoveToApplyTheme(int resId, final String pkgName) {
        CustomPopup.showPopup(this, 144, getString(R.string.right_now), getString(resId),
                getAdHeight(), new CustomPopup.OnCustomPopupListener() {

                    @Override
                    public void onConfirm(int type) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(KAKAOTALK_SETTINGS_THEME_URI + pkgName));
                            startActivity(intent);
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
                });
    }

    /**
     * Returns true once per calendar day. The first call stores today's yyyyMMdd stamp, and later
     * calls that day return false. Any exception also returns false.
     */
    public boolean todayCheck() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            Calendar c = Calendar.getInstance();
            String today = sdf.format(c.getTime());

            String pref_value = (String) Pref.load(this, "pref_str_today_shared_popup");
            if (today.equals(pref_value)) {
                return false;
            } else {
                Pref.save(this, "pref_str_today_shared_popup", today);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Confirming starts the explicit component pkgName and clsName in a new task, copying
     * startIntent first when one is given so its extras come along. A missing app shows a toast.
     * Both buttons then run the app-share offer and close the bottom popup only when that offer
     * was not shown.
     */
    private void askMoveToSpecifiedApp(int resId, final String pkgName,
                                       final String clsName, final Intent startIntent) {
        CustomPopup.showPopup(this, 146, this.getString(R.string.confirm),
                                getString(resId),
                                getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                                    @Override
                                    public void onConfirm(int type) {
                                        try {
                                            Intent intent = new Intent();
                                            if (startIntent != null) {
                                                intent = new Intent(startIntent);
                                            }
                                            intent.setClassName(pkgName, clsName);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Toast.makeText(getBaseContext(), R.string.not_found_processable_activity,
                                                    Toast.LENGTH_SHORT).show();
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
                                });
    }

    /**
     * Confirming opens IadMainActivity and closes the bottom popup; cancel leaves both as they
     * are.
     */
    private void askMoveToIad() {
        CustomPopup.showPopup(this, 143, this.getString(R.string.confirm),
                        getString(R.string.ask_to_move_iad),
                        getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                            @Override
                            public void onConfirm(int type) {
                                Intent intent = new Intent(CommonDetailActivity.this, IadMainActivity.class);
                                startActivity(intent);

                                BottomPopup.hidePopup();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
    }

    /**
     * Confirming opens the URL through BrowserUtil, shows a toast on failure and always closes the
     * bottom popup; cancel does nothing.
     */
    private void askMoveToSpecifiedAppUrl(int resId, final String url) {
        CustomPopup.showPopup(this, 145, getString(R.string.confirm),
                getString(resId), getAdHeight(),
                new CustomPopup.OnCustomPopupListener() {
                    @Override
                    public void onConfirm(int type) {
                        try {
                            BrowserUtil.openBrowser(CommonDetailActivity.this, url);
                        } catch (Exception e) {
                            Toast.makeText(CommonDetailActivity.this, R.string.not_found_processable_activity, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        BottomPopup.hidePopup();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The stored value is cast to Boolean and unboxed on return.
     */
    public boolean notShow7Day() {
        return (Boolean) Pref.load(this, "pref_dont_show_install_popup__");
    }

}
