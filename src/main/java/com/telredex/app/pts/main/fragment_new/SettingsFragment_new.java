/*
 * Builds a settings screen as a fragment: onCreateView inflates the layout, fills labels from Pref
 * values, and routes most row taps to onClick, which dispatches on the view id. Depending on the
 * row, onClick opens another fragment (often for a result), starts an activity, or flips a boolean
 * stored in Pref and updates its icon. Cache and downloaded APK sizes are measured or deleted on
 * background threads, and the labels are updated on the UI thread. Returning fragment results and
 * image picks go through the Handler fields, which open the crop screen or refresh the displayed
 * recommend code shortly afterwards.
 */
package com.telredex.app.pts.main.fragment_new;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.agreement.AgreementBrowserActivity;
import com.telredex.app.pts.interwork.KTMUtils;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.GetClosePtsActivity;
import com.telredex.app.pts.main.activity.FaqActivity;
import com.telredex.app.pts.main.activity.Thanksyou;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.fragment.MypageFragment;
import com.telredex.app.pts.main.fragment.ProfileCoverChange;
import com.telredex.app.pts.main.interfaces.IClickListener;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.lock.PriorityCheck;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.DialogTwoWay;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.user.AccountInfoFragment;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.EditNickNameFragment;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.user.ProfileCropActivity;
import com.telredex.app.pts.user.RecommandUserFragment;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.VipHelper;

import java.io.File;

public class SettingsFragment_new extends BaseFragment implements View.OnClickListener{

    /**
     * The fields from here to the constants are assigned only where the shown code sets them;
     * views are looked up once in onCreateView and reused by later callbacks.
     */
    private View mMyPageThumnail;
    private ImageView mIvBrowserAD;
    private TextView mTvBrowserAdInfo;
    private TextView mVersionInfoText;
    private TextView mCacheStateText;
    private ImageView mWallpaperSizeCheckbox;
    private TextView mAccountStatusText;
    /**
     * Set from outside through setMypageHandler; the shown code only stores it.
     */
    private Handler mMypageHandler;
    private TextView mApkStateText;
    private final int resource = R.layout.fragment_mypage_layout_new;

    private ObservableScrollView mScrollView;
    private RelativeLayout mEventBox;
    private RelativeLayout mThemeStorage;

    private boolean mIsAnimationSlowDown = false;

    private boolean mIsBaseOnTouchLocation = true;

    private float mWidth, mHeight;

    private DisplayMetrics dm;

    /**
     * Counts taps on the version text. It is reset to 0 by mClickCheckHandler two seconds after
     * the first tap of a burst.
     */
    private int mClickCount = 0;

    /**
     * True while a reset message for mClickCount is pending, so a burst of taps schedules only one
     * reset.
     */
    private boolean mbSentHandler = false;

    private MypageFragment mMypageFragment;

    private RelativeLayout top_layout;

    /**
     * 101 and 102 are the message codes mSettingsHandler acts on, with a camera Bundle or a
     * gallery path in msg.obj. 103 to 105 are request codes passed to startFragmentForResult and
     * startActivityForResult and compared in onFragmentResult.
     */
    public static final int RESULT_IMAGE_FROM_CAMERA = 101;
    public static final int RESULT_IMAGE_FROM_GALLERY = 102;
    public static final int REQUEST_ACCOUNT_REFRESH = 103;
    public static final int REQUEST_UI_REFRESH = 104;
    public static final int REQUEST_RECOMMAND_REFRESH = 105;

    /**
     * Package and activity names used by showKakaoMakePopup to check whether an external app is
     * installed, to launch it, or to build its store link.
     */
    private static final String KTM_PACKAGE_NAME = "kr.mave.kakaothememaker.pts";
    private static final String KTM_CLASS_NAME = "kr.mave.kakaothememaker.pts.KTMSplashActivity";
    private static final String THEMEBOT_PACKAGE_NAME = "com.telredex.app.themebot";
    private static final String THEMEBOT_CLASS_NAME = "com.telredex.app.themebot.MainActivity";


    /**
     * Holds the host activity captured in onCreate.
     */
    private Activity mainActivity;

    /**
     * Replaced with a new AccountManager each time a login selector has to be shown.
     */
    private AccountManager manager;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is captured here because onCreate runs while the fragment is attached.
        mainActivity = getActivity();

        dm = getActivity().getResources().getDisplayMetrics();

        // The display width in pixels sets mWidth, and mHeight is half of it: a 1080 px wide
        // screen gives 1080 and 540.
        mWidth = dm.widthPixels;
        mHeight = mWidth/2;
    }

    /**
     * The inflated root. onClick, initChargeLockUI and refreshCodeHandler look child views up
     * through it, so they rely on onCreateView having run.
     */
    private View view;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_mypage_layout_new, container, false);

        // The top bar gets a shadow only once the list is scrolled. Its elevation starts at 0 here
        // on API 21 and up, where setElevation exists.
        top_layout = view.findViewById(com.fennera.sdk.R.id.top_layout);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            top_layout.setElevation(0);
        }


        ((TextView) view.findViewById(R.id.firebase_id)).setText("ID : "+Pref.load(getContext(),"login_account"));
        ((TextView) view.findViewById(R.id.copy_firebase_id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same login_account value shown in the ID label above to the clipboard
                // as plain text, then confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", (String)Pref.load(getContext(),"login_account"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), getString(R.string.save_clip), Toast.LENGTH_SHORT).show();
            }
        });
        // The notification manager row is always hidden, so its onClick case cannot be reached
        // from the screen.
        view.findViewById(R.id.layout_use_noti_manager).setVisibility(View.GONE);

        view.findViewById(R.id.settings_notice_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CommonBrowserFragment reads the page address, the title and the POSSIBLE_BACK
                // flag from these Bundle keys.
                Bundle b = new Bundle();
                b.putString("URL", "http://app.service.example/pts_etc/notice.view?kind=newnotice");
                b.putString("TITLE", getString(R.string.notice));
                b.putBoolean("POSSIBLE_BACK", true);
                startFragment(CommonBrowserFragment.class, b);
            }
        });

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mScrollView = (ObservableScrollView) view.findViewById(R.id.settings_scroll);

        int top = mScrollView.getTop();


        // Only the three-argument onScrollChanged does anything. The other callbacks are required
        // by ObservableScrollViewCallbacks and are left empty.
        mScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // At the very top (scrollY 0 or below, as during overscroll) the bar lies flat.
                // Any positive offset, for example 1 px, raises it to elevation 50.
                if (scrollY <= 0) {
                    top_layout.setElevation(0);
                } else {
                    top_layout.setElevation(50);
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount, final int pagePosition) {


            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }

            @Override
            public void adjustScroll(final int scrollY) {

            }

            @Override
            public void onActionDown(final int scrollY) {

            }

            @Override
            public void onDiffYFromTopPosition(final float diffFromTopY) {

            }

            @Override
            public void onScrollChanged(final int scrollY, final boolean firstScroll, final boolean dragging, final int pagePosition) {

            }
        });

        mCacheStateText = (TextView) view.findViewById(R.id.cache_delete_detail_count_text);
        // Both size refreshes return at once; each label is filled in later from a background
        // thread through runOnUiThread.
        reFreshCacheSize();

        mApkStateText = (TextView) view.findViewById(R.id.apk_delete_detail_text);
        refreshApkSize();

        mWallpaperSizeCheckbox = (ImageView) view.findViewById(R.id.wallpaper_size_checkbox);
        // The stored value is cast to Boolean and unboxed, so this key must already hold a Boolean
        // in Pref.
        mWallpaperSizeCheckbox.setSelected((Boolean) Pref.load(getActivity(), "pref_set_dimension_hint"));

        mVersionInfoText = (TextView) view.findViewById(R.id.version_text);
        versionInfo();

        mAccountStatusText = (TextView) view.findViewById(R.id.account_status_text);

        // Each of these rows sends its taps to this fragment's onClick, which picks the action by
        // view id.
        view.findViewById(R.id.settings_account_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_profile_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_cache_delete_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_apk_delete_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_wallpaper_size_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_shared_friend_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_use_spec_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_intimate_pts_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_FAQ_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_send_email_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_useterm_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_info_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_browser_popup_ad_layout).setOnClickListener(this);
        view.findViewById(R.id.layout_use_duck).setOnClickListener(this);
        view.findViewById(R.id.thanksto_layout).setOnClickListener(this);

        RelativeLayout mDevLayout = (RelativeLayout) view.findViewById(R.id.dev_layout);
        Switch mDevApiSwich = (Switch) view.findViewById(R.id.dev_api_switch);

        mDevLayout.setVisibility(View.GONE);

        // The charge lock row ends up GONE in both branches, and txt_test_zone is hidden again a
        // few lines below. In effect, only the divider line img_charge_lock_line depends on this
        // check.
        if(!PriorityCheck.isPossibleMyPriorityFirst(getContext())) {
            view.findViewById(R.id.txt_test_zone).setVisibility(View.GONE);
            view.findViewById(R.id.img_charge_lock_line).setVisibility(View.GONE);
            view.findViewById(R.id.layout_use_charge_lock).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.txt_test_zone).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_charge_lock_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_use_charge_lock).setVisibility(View.GONE);
        }


        // The duck row icon shows the saved on or off state. The matching onClick case flips both
        // the preference and this icon.
        boolean useSafeLockerDuckEvent = (boolean) Pref.load(getActivity(), "pref_use_duck_event");
        ImageView mDuckIcon = (ImageView) view.findViewById(R.id.img_duck);
        if (useSafeLockerDuckEvent) {
            mDuckIcon.setImageResource(R.drawable.btn_background_size_on);
        } else {
            mDuckIcon.setImageResource(R.drawable.btn_background_size_off);
        }

        view.findViewById(R.id.txt_test_zone).setVisibility(View.GONE);

        final String userKey = (String) Pref.load(getActivity(),"pref_str_new_user_key");

        // Logs the tap to Analytics_new under category "My", then opens the recommender entry
        // screen. onFragmentResult later refreshes the code label for this request code.
        view.findViewById(R.id.recommand_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics_new.send(getContext(),"My","\uc124\uc815 \ud654\uba74 \ub0b4 \uc561\uc158","\ucd94\ucc9c\uc778 \uc785\ub825 \ubc84\ud2bc");
                startFragmentForResult(RecommandUserFragment.class, null, REQUEST_RECOMMAND_REFRESH);
            }
        });

        view.findViewById(R.id.user_key_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics_new.send(getContext(),"My","\uc124\uc815 \ud654\uba74 \ub0b4 \uc561\uc158","\ub0b4 \ucd94\ucc9c\ucf54\ub4dc");


                // The key is read again at tap time rather than taken from the outer variable, so
                // a code obtained since the view was built is used.
                final String userKey = (String) Pref.load(getActivity(),"pref_str_new_user_key");
                String shareMessage = getActivity().getString(R.string.share_pts_desc) + "\r\n\r\n";
                // With a key, the share text is the description, a blank line, the recommend code
                // label and the key. Without one, RecommandUserFragment opens with get_code set,
                // so the user can obtain a code first.
                if(userKey != null){
                    String intentMessage = shareMessage + getString(R.string.recommend_code) + userKey;
                    shareMessage(getActivity().getString(R.string.popup_title_recommand_user),intentMessage);
                }else{
                    Bundle b = new Bundle();
                    b.putBoolean("get_code",true);
                    startFragmentForResult(RecommandUserFragment.class, b, REQUEST_RECOMMAND_REFRESH);
                }


            }
        });

        mIvBrowserAD = (ImageView) view.findViewById(R.id.browser_popup_ad_checkbox);

        mTvBrowserAdInfo = (TextView) view.findViewById(R.id.browser_popup_ad_detail_text);

        initChargeLockUI();

        initBrowserADInfo();

        return view;
    }

    /**
     * Shares the given text through a chooser popup. Each event code from the popup maps to one
     * share target in ShareApps.
     */
    private void shareMessage(String title, String intentMessage){
        Analytics_new.send(getContext(),"My","\uc124\uc815 \ud654\uba74 \ub0b4 \uc561\uc158","\uce5c\uad6c \ucd94\ucc9c");
        FriendSharePopup popup = new FriendSharePopup();
        // The description prefix is removed again, so ShareApps receives only the rest as its
        // title text. For a message of description + "\r\n\r\n" + label + key, that leaves label +
        // key; with no key, it leaves an empty string.
        ShareApps.setThemeTitleUrl(intentMessage.replace(getActivity().getString(R.string.share_pts_desc) + "\r\n\r\n", ""));
        ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
        ShareApps.shareText(intentMessage, ShareApps.SHARE_APP);
        popup.showPopup((BaseActivity) getActivity(), title, new IEventListener() {
            @Override
            public void onIEvent(int eventType, GiftItem data) {
                // 900 opens the Facebook share fragment, 901 to 905 call one ShareApps share
                // method each, and 906 copies to the clipboard. Any other code does nothing.
                switch (eventType) {
                    case 900:
                        startFragment(FacebookShareFragment.class, null);
                        break;
                    case 901:
                        ShareApps.shareKakaoTalk(getActivity());
                        break;
                    case 902:
                        ShareApps.shareMessage(getActivity());
                        break;
                    case 903:
                        ShareApps.shareTwitter(getActivity());
                        break;
                    case 904:
                        ShareApps.shareKakaoStory(getActivity());
                        break;
                    case 905:
                        ShareApps.shareBand(getActivity());
                        break;
                    case 906:
                        ShareApps.copyClipboard(getActivity());
                        break;
                }
            }
        });
    }

    /**
     * Starts loader 1301 only when an account id exists; with a null id the method returns without
     * loading.
     */
    public void getUserInfo() {
        String userId = AccountManager.getUserId(getActivity());
        if(userId == null) return;
        onRequestLoader(1301);
    }

    @Override
    public void onClick(View v) {
        // Profile rows pass modes 500 to 502 to profileEdit. Rows that need an account check Pref
        // or AccountManager first and show the login selector instead.
        switch (v.getId()) {
            case R.id.profile_myID:
                profileEdit(500);
                break;
            case R.id.profile_myContent:
                profileEdit(501);
                break;
            case R.id.profile_myHomePage:
                profileEdit(502);
                break;

            case R.id.settings_profile_layout:
                // The cover change screen opens only when checkLogin returns non-null; otherwise
                // the tap is ignored.
                if(AccountManager.checkLogin(getActivity()) != null) {
                    startFragmentForResult(ProfileCoverChange.class, null, ProfileCoverChange.PROFILE_COVER);
                }
                break;
            case R.id.settings_account_layout:
                Analytics_new.send(getContext(),"My","\uc124\uc815 \ud654\uba74 \ub0b4 \uc561\uc158","\uacc4\uc815");

                // A null login_type means no account is linked, so the login selector is shown
                // instead of the account info screen. Both paths use REQUEST_ACCOUNT_REFRESH.
                if((String)Pref.load(getActivity(),"login_type") == null) {
                    manager = new AccountManager();
                    manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
                }else {
                    startFragmentForResult(AccountInfoFragment.class, null, REQUEST_ACCOUNT_REFRESH);
                }
                break;
            case R.id.settings_cache_delete_layout:
                deleteCache();
                break;
            case R.id.settings_apk_delete_layout:
                deleteApk();
                break;
            case R.id.settings_wallpaper_size_layout:
                // The checkbox selection is flipped first, and its new state is what gets saved.
                // Starting from selected, one tap saves false.
                mWallpaperSizeCheckbox.setSelected(!mWallpaperSizeCheckbox.isSelected());
                Pref.save(getActivity(), "pref_set_dimension_hint", mWallpaperSizeCheckbox.isSelected());
                break;
            case R.id.settings_shared_friend_layout:
                final String userKey = (String) Pref.load(getActivity(), "pref_str_new_user_key");
                String shareMessage = getActivity().getString(R.string.share_pts_desc) + "\r\n\r\n";
                // Unlike the user key row, a missing key still shares, just the description
                // followed by the blank line, with no code.
                if(userKey != null) {
                    String intentMessage = shareMessage + getString(R.string.recommend_code) + userKey;
                    shareMessage(getActivity().getString(R.string.popup_title_recommand_user),intentMessage);
                }else{
                    shareMessage(getActivity().getString(R.string.popup_title_recommand_user),shareMessage);
                }
                break;
            case R.id.settings_use_spec_layout:
                Bundle b = new Bundle();
                b.putString("URL", "http://ad.vendor.example/txt/terms.txt");
                b.putString("TITLE", getString(R.string.use_spec));
                startFragment(CommonBrowserFragment.class, b);
                break;
            case R.id.settings_intimate_pts_layout:
                startActivity(new Intent(getActivity(), GetClosePtsActivity.class));
                break;
            case R.id.settings_FAQ_layout:
                String type = (String) Pref.load(getActivity(),"login_type");
                // Without a login type, the login selector is shown and the method returns, so FAQ
                // opens only for a linked account.
                if(type == null){
                    manager = new AccountManager();
                    manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
                    return;
                }
                startActivity(new Intent(getActivity(), FaqActivity.class));
                break;
            case R.id.settings_send_email_layout://1:1문의
                Intent kakaoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pf.kakao.com/_example"));
                startActivity(kakaoIntent);
                break;
            case R.id.settings_browser_popup_ad_layout:
                break;
            case R.id.settings_useterm_layout:
                Intent infoIntent = new Intent(getContext(), AgreementBrowserActivity.class);
                // AgreementBrowserActivity gets type 1 for this row and type 2 for the info row
                // below; the same activity serves both documents.
                infoIntent.putExtra("type",1);
                startActivity(infoIntent);
                break;
            case R.id.settings_info_layout:
                Intent agreementIntent = new Intent(getContext(), AgreementBrowserActivity.class);
                agreementIntent.putExtra("type",2);
                startActivity(agreementIntent);
                break;
            case R.id.layout_use_charge_lock:
                break;
            case R.id.layout_use_duck:
                // The current value is read from Pref rather than the icon, so the toggle always
                // follows the stored state. The icon is found through the view field.
                boolean isDuck = (boolean) Pref.load(getActivity(), "pref_use_duck_event");
                ImageView mDuckImage = (ImageView) view.findViewById(R.id.img_duck);
                if(isDuck){
                    Pref.save(getActivity(), "pref_use_duck_event", false);
                    mDuckImage.setImageResource(R.drawable.btn_background_size_off);
                }else{
                    Pref.save(getActivity(), "pref_use_duck_event", true);
                    mDuckImage.setImageResource(R.drawable.btn_background_size_on);
                }
                break;
            case R.id.layout_use_noti_manager:
                ImageView mNotiIcon = (ImageView) view.findViewById(R.id.img_noti);
                break;
            case R.id.thanksto_layout:
                getActivity().startActivity(new Intent(getActivity(), Thanksyou.class));
                break;
        }
    }

    private void initChargeLockUI() {
        // Sets the charge lock icon from the stored flag; the preference must hold a Boolean
        // because it is unboxed.
        boolean isUse = (boolean) Pref.load(getActivity() ,"pref_key_bool_use_charge_locker");
        ImageView mChargeIcon = (ImageView) view.findViewById(R.id.img_charge_lock);
        if(isUse) {
            mChargeIcon.setImageResource(R.drawable.btn_background_size_on);
        }else{
            mChargeIcon.setImageResource(R.drawable.btn_background_size_off);
        }
    }

    private void showKakaoMakePopup() {
        // Shows a two-way dialog. Index 300 handles the app named by THEMEBOT_PACKAGE_NAME and
        // index 400 the one named by KTM_PACKAGE_NAME; any other index does nothing.
        DialogTwoWay.showPopup(getActivity(), 1, new IClickListener() {
            @Override
            public void onIClick(int index) {
                switch (index){
                    case 300:
                        boolean isThemeBotExist = VipHelper.isAppExist(getActivity(), THEMEBOT_PACKAGE_NAME);
                        if(isThemeBotExist){
                            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                            launchIntent.setClassName(THEMEBOT_PACKAGE_NAME, THEMEBOT_CLASS_NAME);
                            launchIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(launchIntent);
                        }else{
                            CustomPopup.showPopup(getActivity(), 103, null, getString(R.string.ask_install_themebot), 0, new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int ptsResponse) {
                                    BrowserUtil.openBrowser(getActivity(), "market://details?id=" + THEMEBOT_PACKAGE_NAME);
                                    BottomPopup.hidePopup();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        break;
                    case 400:
                        boolean isKTMExist = VipHelper.isAppExist(getActivity(), KTM_PACKAGE_NAME);
                        if(isKTMExist) {
                            // The server request is blocking, so it runs on a new thread, and the
                            // launch happens from that thread after the reply arrives. NEW_TASK
                            // with CLEAR_TASK starts the other app in a fresh task.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String responseString = ServerList.getServerPost("http://203.0.113.10:702/pts_maker/ktm_premium?ktmProVersionCode="+AccountManager.getUserId(getActivity()));
                                    String userIdToBase64 = AccountManager.getUserId(getActivity());
                                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                                    launchIntent.setClassName(KTM_PACKAGE_NAME, KTM_CLASS_NAME);
                                    launchIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK   );
                                    // The account id is passed Base64-encoded through KTMUtils as
                                    // PTS_ID. When the server replies exactly "0", the same
                                    // encoded id is also sent as KTM_PRO_CODE; any other reply
                                    // launches without it.
                                    launchIntent.putExtra("PTS_ID", KTMUtils.getBase64(userIdToBase64));
                                    if(responseString.equals("0")){
                                        launchIntent.putExtra("KTM_PRO_CODE", KTMUtils.getBase64(userIdToBase64));
                                        startActivity(launchIntent);
                                    }else{
                                        startActivity(launchIntent);
                                    }
                                }
                            }).start();
                        }else{
                            CustomPopup.showPopup(getActivity(), 103, null, getString(R.string.ask_install_ktm), 0, new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int ptsResponse) {
                                    BrowserUtil.openBrowser(getActivity(), "market://details?id=" + KTM_PACKAGE_NAME);
                                    BottomPopup.hidePopup();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Logged in, modes 500, 501 and 502 each open EditNickNameFragment with the mode under "type";
     * any other mode does nothing. Not logged in, any mode shows the login selector.
     */
    public void profileEdit(int mode) {
        if(AccountManager.checkLogin(getActivity()) != null) {
            if(mode==500){
                Bundle bundle = new Bundle();
                bundle.putInt("type", mode);
                startFragmentForResult(EditNickNameFragment.class, bundle, REQUEST_ACCOUNT_REFRESH);

            }else if(mode==501){
                Bundle bundle = new Bundle();
                bundle.putInt("type", mode);
                startFragmentForResult(EditNickNameFragment.class, bundle, REQUEST_ACCOUNT_REFRESH);

            }else if(mode==502){
                Bundle bundle = new Bundle();
                bundle.putInt("type", mode);
                startFragmentForResult(EditNickNameFragment.class, bundle, REQUEST_ACCOUNT_REFRESH);

            }
        }else {
            manager = new AccountManager();
            manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void reFreshCacheSize(){
        // The thread keeps the host, as getActivity() is null once the user has left.
        final Activity activity = getActivity();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Summing the cache can touch disk, so it runs off the main thread. Only the
                // result is posted back to the UI thread.
                long iCacheSize = ImageManager3.getInstance(activity).getImageCachesSize(activity);
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the fragment has been detached by the time this runs,
                            // getActivity() is null, and the exception is caught and printed
                            // instead of updating the label.
                            try{
                                // The size is shown as a raw byte count inside the cache_size
                                // format string, for example "20480 bytes".
                                String cacheSize = iCacheSize + " bytes";
                                String message = String.format(getActivity().getString(R.string.cache_size), cacheSize);
                                mCacheStateText.setText(message);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    private void deleteCache() {
        Analytics_new.send(getContext(),"My","\uc124\uc815 \ud654\uba74 \ub0b4 \uc561\uc158","\uce90\uc2dc \uc0ad\uc81c");
        // The task keeps the host, as getActivity() is null once the user has left.
        final Activity activity = getActivity();
        AsyncTask<Void, Void, Void> runClearCache = new AsyncTask<Void, Void, Void>() {

            // The progress dialog is created and shown in onPreExecute on the UI thread, and
            // dismissed in onPostExecute.
            ProgressDialog mDlg;

            @Override
            protected Void doInBackground(Void... params) {
                // deleteCaches removes the stored image caches, and clearCache then empties
                // ImageManager3's own cache, so the size measured afterwards reflects both.
                ImageManager3.getInstance(activity).deleteCaches(activity);
                ImageManager3.getInstance(activity).clearCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The dialog is dismissed before the detach check, so it does not stay on screen
                // when the fragment has gone.
                if(mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
                if (getActivity() == null) return;

                // The size is measured again after deleting rather than assumed to be 0, and is
                // shown with the same "N bytes" format as reFreshCacheSize.
                String cacheSize = ImageManager3.getInstance(getActivity()).getImageCachesSize(getActivity()) + " bytes";
                String message = String.format(getResources().getString(R.string.cache_size), cacheSize);
                mCacheStateText.setText(message);

                Toast.makeText(getActivity(), R.string.cache_deleted, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDlg = new ProgressDialog(getActivity());
                mDlg.setMessage(getResources().getString(R.string.deleting));
                try {
                    mDlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        runClearCache.execute();
    }

    /**
     * Adds up the lengths of the files directly inside data/<package>/apk_download under external
     * storage. Two files of 1000 and 2500 bytes give 3500.
     */
    private long getApkSize(Context context) {
        long iTotalSize = 0;

        final String ext = Environment.getExternalStorageState();

        // If external storage is not mounted or the folder is missing, the result is 0.
        if (ext.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File dirApks = new File(path, "data/" + context.getPackageName() + "/apk_download");
            if (dirApks.exists()) {
                try {
                    // listFiles returns null when the directory cannot be listed. The resulting
                    // exception is caught and printed, and the total so far is returned.
                    File files[] = dirApks.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        iTotalSize += files[i].length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return iTotalSize;
    }

    private void refreshApkSize(){
        // The thread keeps the host, as getActivity() is null once the user has left.
        final Activity activity = getActivity();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The size is computed on the new thread, and only the label update goes to the UI
                // thread.
                final long iApkSize = getApkSize(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The update is skipped if the fragment has been detached while the size
                        // was being computed.
                        if (getActivity() == null) return;
                        String cacheSize = iApkSize + " bytes";
                        String message = String.format(getActivity().getResources().getString(R.string.apks_size), cacheSize);
                        mApkStateText.setText(message);
                    }
                });
            }
        });
        t.start();
    }

    private void deleteApk() {
        Analytics_new.send(getContext(),"My","\uc124\uc815 \ud654\uba74 \ub0b4 \uc561\uc158","\uc784\uc2dc \ud14c\ub9c8 APK \uc0ad\uc81c");
        // The task keeps the host, as getActivity() is null once the user has left.
        final Activity activity = getActivity();
        AsyncTask<Void, Void, Void> runClearApks = new AsyncTask<Void, Void, Void>() {

            ProgressDialog mDlg;

            @Override
            protected Void doInBackground(Void... params) {
                // Removes the same apk_download files that getApkSize measures, but only when
                // external storage is mounted.
                final String ext = Environment.getExternalStorageState();

                if (ext.equals(Environment.MEDIA_MOUNTED)) {
                    File path = Environment.getExternalStorageDirectory();
                    File dirApks = new File(path, "data/" + activity.getPackageName() + "/apk_download");
                    if (dirApks.exists()) {
                        try {
                            File files[] = dirApks.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Also removes the top-level entries of the app's internal cache directory.
                // File.delete leaves any subdirectory that is not empty in place.
                File fHome = activity.getCacheDir();
                if (fHome.exists()) {
                    try {
                        File files[] = fHome.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if(mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
                // After the dialog is closed, nothing is updated if the fragment is detached.
                // Otherwise the APK size is measured again and shown with a toast.
                if (getActivity() == null) return;

                String cacheSize = getApkSize(getActivity()) + " bytes";
                String message = String.format(getResources().getString(R.string.apks_size), cacheSize);
                mApkStateText.setText(message);

                Toast.makeText(getActivity(), R.string.apks_deleted, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDlg = new ProgressDialog(getActivity());
                mDlg.setMessage(getResources().getString(R.string.deleting));
                try {
                    mDlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        runClearApks.execute();
    }

    /**
     * Compares the installed versionName with the "app_version" value in Pref as floats. Installed
     * "2.3" against a stored "2.4" gives true.
     */
    private boolean isPTSNewVersionExists() {
        Activity base = getActivity();
        String version = (String) Pref.load(base, "app_version");

        // "1.0" is used only when the package lookup throws, in which case the exception goes to
        // PTSSession.handleException.
        String nowVersion = "1.0";
        try {
            PackageInfo packageInfo = base.getPackageManager().getPackageInfo(base.getPackageName(),0);
            nowVersion = packageInfo.versionName;
        } catch (Exception e) {
            PTSSession.handleException(base, e);
        }

        // A null or non-numeric stored version makes Float.valueOf throw. In versionInfo that ends
        // in its catch, which returns before the click listener is set.
        return (Float.valueOf(nowVersion) < Float.valueOf(version));
    }

    public void versionInfo() {
        try {
            SpannableStringBuilder sb = new SpannableStringBuilder("");
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);
            String currentVersion = packageInfo.versionName;
            // The trailing space keeps the version number apart from the status text that follows
            // it.
            currentVersion += " ";

            String lastestVersionText = "";
            if(isPTSNewVersionExists()){
                lastestVersionText = getActivity().getResources().getText(R.string.new_version_exit).toString();
            }else{
                lastestVersionText = getActivity().getResources().getText(R.string.last_update_version).toString();
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(currentVersion + lastestVersionText);
            // Only the version and its space are colored red: for "3.2 " that is characters 0 to
            // 3, and the status text keeps its default color.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_red_color)), 0, currentVersion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(builder);

            mVersionInfoText.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            mVersionInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap of a burst schedules one reset message for 2000 ms later;
                    // further taps in that window only add to the count.
                    if(!mbSentHandler){
                        mbSentHandler = true;
                        mClickCheckHandler.sendEmptyMessageDelayed(0, 2000);
                    }

                    // The count wraps before it is incremented, so taps give 1, 2, 3, 4, and then
                    // a fifth tap gives 1 again.
                    if(mClickCount > 3) mClickCount = 0;

                    mClickCount++;

                    //TODO mClickCount 몇번을 누르면 팝업을 띄울 것인지 결정하면 되겠습니다.

                }
            });
        }catch (Exception e){

        }
    }

    // Resets the version text click counter
    private Handler mClickCheckHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Clearing the flag lets the next tap schedule a new reset. Returning false leaves the
            // message to the Handler's default handling.
            mbSentHandler = false;
            mClickCount = 0;
            return false;
        }
    });



    /**
     * initLoader reuses an existing loader with the same id instead of starting a new one, and
     * calls back to this fragment's loader methods.
     */
    public void onRequestLoader(int requestCode) {
        getLoaderManager().initLoader(requestCode, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The id argument is not consulted; every loader made here is a CommonLoader for request
        // 1301.
        return new CommonLoader(getActivity(), 1301);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Null data is ignored, and the loader stays in place.
        if(data == null) return;
        try {
            // Asks the host activity's loader manager to destroy the loader with this id; any
            // exception it throws is ignored.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
        }catch (Exception e){
        }
        loader.getId();

    }

    private Handler mSettingsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Camera results carry a Bundle and gallery results carry a file path in msg.obj. Each
            // one opens ProfileCropActivity for REQUEST_ACCOUNT_REFRESH, and any other what value
            // falls through without action.
            if(msg.what == RESULT_IMAGE_FROM_CAMERA){
                Bundle b = (Bundle)msg.obj;
                final Intent i = new Intent(getActivity(), ProfileCropActivity.class);
                i.putExtra("bundle", b);
                // The crop activity is started through runOnUiThread, so this works whichever
                // thread the message was handled on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(i, REQUEST_ACCOUNT_REFRESH);
                    }
                });
            }
            else if(msg.what == RESULT_IMAGE_FROM_GALLERY){
                final String picturePath = (String)msg.obj;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent myIntent = new Intent(getActivity(), ProfileCropActivity.class);
                        myIntent.putExtra("picturePath", picturePath);
                        startActivityForResult(myIntent, REQUEST_ACCOUNT_REFRESH);
                    }
                });
            }

            return false;
        }
    });

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // These two checks are separate ifs, not else-if, so each request code is tested on its
        // own.
        if(requestCode == REQUEST_ACCOUNT_REFRESH){
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }if(requestCode == ProfileCoverChange.PROFILE_COVER){
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }

        // For any request code, the recommend code label is reread 100 ms later. A key obtained in
        // RecommandUserFragment therefore appears once that screen returns.
        refreshCodeHandler.sendEmptyMessageDelayed(0,100);
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Stores the handler given by the caller in mMypageHandler.
     */
    public void setMypageHandler(Handler handler) {
        mMypageHandler = handler;
    }

    private void initBrowserADInfo() {
    }

    private Handler refreshCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Only a non-null key changes the label, so the previous text stays when no key is
                // saved. Any exception, such as a null view before onCreateView, is swallowed.
                String userKey = (String) Pref.load(getActivity(), "pref_str_new_user_key");
                if (userKey != null) {
                    TextView txtKey = (TextView) (view.findViewById(R.id.txt_my_key_state));
                    if (txtKey != null) txtKey.setText(userKey);
                }
            }catch(Exception e){

            }

            // Returning false leaves the message to the Handler's default handling after the label
            // update.
            return false;
        }
    });
}
