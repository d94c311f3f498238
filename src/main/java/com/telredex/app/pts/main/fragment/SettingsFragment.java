/*
 * Builds and runs the my-page settings screen. onCreateView inflates the layout, routes most rows
 * to the shared onClick switch, and sets toggles and labels from stored preferences. init then
 * fills the profile header from AccountManager according to the stored login type. Disk and
 * network work (cache and APK sizes, deletions, profile image removal, cover downloads) runs on
 * background threads or AsyncTasks, and the results are posted back to the UI thread. Results from
 * the camera, gallery, crop activity and child fragments arrive in onActivityResult or
 * onFragmentResult and pass through mSettingsHandler, which opens the crop screen or reruns init.
 */
package com.telredex.app.pts.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.agreement.AgreementBrowserActivity;
import com.telredex.app.pts.interwork.KTMUtils;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.GetClosePtsActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.interfaces.IClickListener;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.lock.PriorityCheck;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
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
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.viewhelper.RoundedImageView;
import com.telredex.packet.iad.Packet;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.SnsResponse;
import com.telredex.packet.pts.VipHelper;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.Locale;

/**
 * Serves as its own click listener for the rows registered in onCreateView and as the scroll
 * callback of the ObservableScrollView, so one onClick switch and one onScrollChanged handle every
 * row and every scroll event.
 */
public class SettingsFragment extends BaseFragment implements ObservableScrollViewCallbacks, OnClickListener{
	private Activity mainActivity;
	/**
	 * Request codes shared by startActivityForResult, startFragmentForResult and the what values
	 * of mSettingsHandler messages. The camera and gallery codes also tag the messages that carry
	 * the camera extras or the gallery file path. The account and UI refresh codes both make the
	 * handler rerun init.
	 */
	public static final int RESULT_IMAGE_FROM_CAMERA = 101;
	public static final int RESULT_IMAGE_FROM_GALLERY = 102;
	public static final int REQUEST_ACCOUNT_REFRESH = 103;
	public static final int REQUEST_UI_REFRESH = 104;
	public static final int REQUEST_RECOMMAND_REFRESH = 105;
    /**
     * Explicit package and class names used to launch the external theme-maker apps with
     * setClassName, only after VipHelper.isAppExist reports that the package is installed.
     */
    private static final String KTM_PACKAGE_NAME = "kr.mave.kakaothememaker.pts";
    private static final String KTM_CLASS_NAME = "kr.mave.kakaothememaker.pts.KTMSplashActivity";
    private static final String THEMEBOT_PACKAGE_NAME = "com.telredex.app.themebot";
    private static final String THEMEBOT_CLASS_NAME = "com.telredex.app.themebot.MainActivity";

	/**
	 * Layout that onCreateView inflates.
	 */
	private final int resource = R.layout.fragment_mypage_layout;
	private final int resource_global = R.layout.fragment_mypage_layout_global;

	private AccountManager manager;
    private RelativeLayout mEventBox;
    private RelativeLayout mThemeStorage;
	private ImageView mCamera;
    private TextView mAccountStatusText;
    private TextView mCacheStateText;
    private TextView mApkStateText;
    private ImageView mWallpaperSizeCheckbox;
    private TextView mVersionInfoText;

	private LinearLayout mProfileCover;

	/**
	 * Header size in pixels, set in onCreate to the full screen width and half of it, so the
	 * profile cover keeps a 2:1 shape. For example, a 1080 px wide screen gives a 1080 by 540
	 * cover.
	 */
	private float mHeight;
	private float mWidth;
	// # Effect -------------------------------------------------------------------------------------------------------
	private TitleBar mTitlebar;
	private boolean mIsAnimationSlowDown = false;
	private boolean mIsBaseOnTouchLocation = true;
	private FrameLayout mTitleLayout;
	private View mImageView;
	private ObservableScrollView mScrollView;

	/**
	 * Scroll distance in pixels over which the title bar fades from transparent to opaque white.
	 * It is read from a dimension resource in onCreateView.
	 */
	private int mParallaxImageHeight;
	// # Effect -------------------------------------------------------------------------------------------------------

	public SettingsFragment() {
	}

    /**
     * Reruns init each time the screen returns, so profile edits made in other screens appear. On
     * first display init runs twice: once from onCreateView and again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so later code can reach the activity. The width is measured here, before any view
		// exists, because init needs mWidth and mHeight to size the cover.
		mainActivity = getActivity();
		dm = getActivity().getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = mWidth / 2;
	}

	private DisplayMetrics dm; 
	private View view;
	private RoundedImageView mRoundMyImage;
    private TextView mMyID;
    private TextView mContent;
    private TextView mHomePage;
    private View mMyPageThumnail;

    private ImageView mVipImg;

	private MypageFragment mMypageFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every findViewById call below uses this root view, as do the click and handler code that
		// look up views later.
		view = inflater.inflate(resource, container, false);

        // The TitleBar is built in code and added into title_layout, so the layout's own top bar
        // and background layer are hidden.
        mTitlebar = new TitleBar(getActivity());
        view.findViewById(com.fennera.sdk.R.id.top_layout).setVisibility(View.GONE);
        view.findViewById(R.id.jjim_bg_layout).setVisibility(View.GONE);
        mTitlebar.setTitleName(getString(R.string.my_page));
        mTitlebar.showLine();
        mTitlebar.showNoticeBtn();
        // The right action opens the notice page in CommonBrowserFragment with back navigation
        // allowed. The left action hands off to the activity's back handling.
        mTitlebar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onRightAction() {
        		Bundle bundle = new Bundle();
                bundle.putString("URL", "http://portal.example/etc/notice.view?kind=newnotice");
                bundle.putString("TITLE", getString(R.string.notice));
                bundle.putBoolean("POSSIBLE_BACK", true);
                startFragment(CommonBrowserFragment.class, bundle);
            }

            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }
        });
		mTitleLayout = (FrameLayout) view.findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitlebar);

		mImageView = view.findViewById(R.id.settings_image);
		mScrollView = (ObservableScrollView) view.findViewById(R.id.settings_scroll);
		// Registering this fragment is what makes onScrollChanged fade the title bar and shift the
		// header image.
		mScrollView.setScrollViewCallbacks(this);

		mParallaxImageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

        // The size fills in asynchronously. Until the background thread posts, the text keeps
        // whatever the layout defines.
        mCacheStateText = (TextView)view.findViewById(R.id.cache_delete_detail_count_text);
        reFreshCacheSize();

        mApkStateText = (TextView)view.findViewById(R.id.apk_delete_detail_text);
        refreshApkSize();

        mWallpaperSizeCheckbox = (ImageView)view.findViewById(R.id.wallpaper_size_checkbox);
        // Unboxing into setSelected needs Pref.load to return a non-null Boolean for this key.
        // onClick writes the same key when the row is toggled.
        Boolean checked = (Boolean)Pref.load(getActivity(), "pref_set_dimension_hint");
        mWallpaperSizeCheckbox.setSelected(checked);

        mVersionInfoText = (TextView)view.findViewById(R.id.version_text);
        versionInfo();

        // A tap on the cover opens the cover-change screen, but only when the user is logged in
        // (see onClick).
        mProfileCover = (LinearLayout)view.findViewById(R.id.settings_profile_layout);
        mProfileCover.setOnClickListener(this);
        
        mVipImg = (ImageView)view.findViewById(R.id.profile_vip_image);

        mRoundMyImage = (RoundedImageView) view.findViewById(R.id.profile_image);
        mRoundMyImage.setOnClickListener(this);
        mCamera = (ImageView) view.findViewById(R.id.login_from);

        mMyID = (TextView) view.findViewById(R.id.profile_myID);
        mMyID.setOnClickListener(this);
        mContent = (TextView) view.findViewById(R.id.profile_myContent);
        mContent.setOnClickListener(this);
        mHomePage = (TextView) view.findViewById(R.id.profile_myHomePage);
        mHomePage.setOnClickListener(this);
        mAccountStatusText = (TextView)view.findViewById(R.id.account_status_text);
        // Every row registered here is dispatched by view id in onClick.
        view.findViewById(R.id.settings_account_layout).setOnClickListener(this);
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

		//---------------------------
		if (PriorityCheck.isPossibleMyPriorityFirst(getContext()) == false) {
			view.findViewById(R.id.txt_test_zone).setVisibility(View.GONE);
			view.findViewById(R.id.img_charge_lock_line).setVisibility(View.GONE);
			view.findViewById(R.id.layout_use_charge_lock).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.txt_test_zone).setVisibility(View.VISIBLE);
			view.findViewById(R.id.img_charge_lock_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_use_charge_lock).setVisibility(View.GONE);
		}

		// Shows the stored duck-event setting with the same on/off drawables as the charge-lock
		// toggle. The layout_use_duck case in onClick flips the pref and this image together.
		boolean bDuckEvent = (Boolean)Pref.load(getActivity(), "pref_use_duck_event");
		ImageView img = (ImageView) view.findViewById(R.id.img_duck);
		if (bDuckEvent) {
            img.setImageResource(R.drawable.btn_background_size_on);
		} else {
			img.setImageResource(R.drawable.btn_background_size_off);
		}

		//---------------------------
        String userKey = (String)Pref.load(getActivity(), "pref_str_new_user_key");
        if (userKey != null) {
            ((TextView)view.findViewById(R.id.txt_my_key_state)).setText(userKey);
            view.findViewById(R.id.recommand_friend).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_recommand_user).setVisibility(View.VISIBLE);
        } else {
            ((TextView)view.findViewById(R.id.txt_my_key_state)).setText(R.string.get_user_key_code);
            view.findViewById(R.id.recommand_friend).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line_recommand_user).setVisibility(View.VISIBLE);
        }

        //--------------------------
        view.findViewById(R.id.recommand_friend).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "추천인 입력 버튼");
                startFragmentForResult(RecommandUserFragment.class, null, REQUEST_RECOMMAND_REFRESH);
            }
        });
        //---------------------------
        view.findViewById(R.id.user_key_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "내 추천코드");
                String userKey = (String)Pref.load(getActivity(), "pref_str_new_user_key");
                String content = getActivity().getString(R.string.share_pts_desc)+"\r\n\r\n";
                if (userKey != null) {
                    content += "추천인 코드 : " + userKey;
                    shareMessage(getActivity().getString(R.string.popup_title_recommand_user), content);
                } else {
                    Bundle extras = new Bundle();
                    extras.putBoolean("get_code", true);
                    startFragmentForResult(RecommandUserFragment.class, extras, REQUEST_RECOMMAND_REFRESH);
                }
            }
        });

        mIvBrowserAD = (ImageView)view.findViewById(R.id.browser_popup_ad_checkbox);
        mTvBrowserAdInfo = (TextView)view.findViewById(R.id.browser_popup_ad_detail_text);

		// Must come after all the header views are bound, because init dereferences mProfileCover,
		// mAccountStatusText, mCamera, mMyID, mContent and mHomePage.
		init();
        initChargeLockUI();
        initBrowserADInfo();
		return view;
	}
    @Override
    public void adjustScroll(int scrollHeight) {
    }
    
	/**
	 * Refills the profile header and account status from stored login data. It is called from
	 * onCreateView, onResume and mSettingsHandler, and it reassigns texts, images and listeners on
	 * each call.
	 */
	public void init() {
		// Mypage
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)mWidth, (int)mHeight);
        mProfileCover.setLayoutParams(layoutParams);

		// A null login_type means logged out. This single value chooses both the status text and
		// the header branch below.
		String loginType = (String)Pref.load(getActivity(), "login_type");

		if (loginType == null) {
			mAccountStatusText.setText(R.string.try_login_pts);
		} else {
			if (loginType.equals(AccountManager.TYPE_LOGIN_PTS)) {
				mAccountStatusText.setText(R.string.logined_pts);
				mCamera.setImageResource(R.drawable.img_mypage_camera);
			} else if(loginType.equals(AccountManager.TYPE_LOGIN_FACEBOOK)) {
				mAccountStatusText.setText(R.string.logined_facebook);
				mCamera.setImageResource(R.drawable.img_mypage_profile);
				mCamera.setImageResource(R.drawable.img_mypage_fb);
			} else if(loginType.equals(AccountManager.TYPE_LOGIN_GOOGLE)) {
				mAccountStatusText.setText("");
				mCamera.setVisibility(View.INVISIBLE);
				
			}
		}
		if (VipHelper.isVipServiceTime(getActivity())) {
			mVipImg.setVisibility(View.VISIBLE);
		} else {
			mVipImg.setVisibility(View.GONE);
		}
		
        // In the logged-out state the ID and homepage are hidden and a login prompt is shown.
        // Under a Korean locale the whole prompt gets a URLSpan and its first nine characters are
        // colored white. start is always 0 because the string is searched for within itself.
        if (loginType == null) {
            mMyID.setVisibility(View.GONE);
            String loginmsg = getString(R.string.phonethemeshop_no_login1);
            if ("ko".equals(Locale.getDefault().getLanguage())) {
                SpannableString str = new SpannableString(loginmsg);
                int start = str.toString().indexOf(loginmsg);
                str.setSpan( new URLSpan("http://ads.example/txt/terms.txt"), start, start+loginmsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                str.setSpan(foregroundColorSpan, 0,9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContent.setText(str);
            } else
                mContent.setText(""+loginmsg);

            // While logged out, the intro text opens the login selector instead of the edit
            // screen. The logged-in branch puts this fragment back as the listener.
            mContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AccountManager().showLoginSelector(getActivity(), 101);
                }
            });
            mHomePage.setVisibility(View.GONE);
            
            mRoundMyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.profile_basic));
            mProfileCover.setBackgroundResource(R.drawable.mypage_bg_01);
            mRoundMyImage.setBackgroundResource(0);
        } else {
        	 mMyID.setVisibility(View.VISIBLE);
             mHomePage.setVisibility(View.VISIBLE);
             mContent.setOnClickListener(this);
             
             // # get profile
             String imagePath = AccountManager.imagePath(getActivity());
             String id = AccountManager.getId(getActivity());
             String introduce =  AccountManager.getIntroduce(getActivity());
             String homepage =  AccountManager.getHomepage(getActivity());
             // The cover bitmap is fetched off the UI thread. If the fetch throws, null is
             // returned, and onPostExecute then clears the cover background instead of keeping the
             // default.
             final String coverPath =  AccountManager.coverImagePath(getActivity());
             if (coverPath != null && !coverPath.equals("")) {
                 new AsyncTask<Void, Void, Drawable>() {

                     @Override
                     protected Drawable doInBackground(Void... params) {
                         try {
                             return new BitmapDrawable(getResources(), ImageManager3.getInstance(getActivity()).getBitmap(coverPath));
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Drawable result) {
                         super.onPostExecute(result);
                         mProfileCover.setBackgroundDrawable(result);
                     }
                 }.execute();
             } else {
                 this.mProfileCover.setBackgroundResource(R.drawable.mypage_bg_01);
             }
             
             mMyID.setText(id);
             // A path shorter than five characters is treated as absent and shows the default
             // avatar. The board background is applied in both cases.
             if (imagePath != null && imagePath.length() >= 5 && !imagePath.equals("")) {
				ImageManager3.getInstance(getActivity()).displayImage(imagePath, mRoundMyImage);
             } else {
                 mRoundMyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.profile_basic));
             }
             mRoundMyImage.setBackgroundResource(R.drawable.profile_image_board);

             // An empty or missing introduction shows a prompt that invites the user to write one.
             if (introduce !=null &&introduce!="" && !introduce.equals(""))
                 mContent.setText(introduce);
             else
                 mContent.setText(getString(R.string.want_input_introduce));

             // The homepage, or the prompt to register one when it is empty, is shown underlined
             // through Html.fromHtml. The second setText replaces the plain text set just before
             // it.
             if (homepage !=null &&homepage!="" && !homepage.equals("")) {
                 mHomePage.setText(homepage);
                 mHomePage.setText(Html.fromHtml("<u>" + homepage + "</u>"));
             } else {
                 mHomePage.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.use_homepage_and_blog_register) + "</u>"));
             }
		}
        
	}

    private void initChargeLockUI() {
        boolean bCharge = (Boolean)Pref.load(getActivity(), "pref_key_bool_use_charge_locker");
        ImageView img = (ImageView) view.findViewById(R.id.img_charge_lock);
        if (bCharge) {
            img.setImageResource(R.drawable.btn_background_size_on);
        } else {
            img.setImageResource(R.drawable.btn_background_size_off);
        }
    }

    /**
     * Prepares ShareApps state before showing the popup. The title is the message with the
     * description prefix removed, so "desc\r\n\r\nkey line" leaves just "key line", or an empty
     * string when no key was appended. Popup events 900 to 906 then pick the target: 900 opens a
     * share fragment, 901 to 905 call the ShareApps per-target methods, and 906 copies to the
     * clipboard.
     */
    private void shareMessage(String title, String message) {
        Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "친구 추천");
        FriendSharePopup popup = new FriendSharePopup();
        ShareApps.setThemeTitleUrl(message.replace(getActivity().getString(R.string.share_pts_desc)+"\r\n\r\n", ""));
        ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
        ShareApps.shareText(message, ShareApps.SHARE_APP);
        popup.showPopup((BaseActivity)getActivity(), title, new IEventListener() {
        	
			@Override
			public void onIEvent(int event, GiftItem item) {
				switch (event) {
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
	 * Does nothing when no user id is stored. Otherwise it starts loader 1301, whose result
	 * updates the cover image in onLoadFinished.
	 */
	public void getUserInfo() {
		String login_user_id = AccountManager.getUserId(getActivity());

		if (login_user_id == null) {
			return;
		}

        onRequestLoader(1301);
	}


	@Override
	public void onClick(View v) {
		// One switch handles every row registered in onCreateView, keyed by view id.
		switch(v.getId()){
		case R.id.layout_use_charge_lock:
			break;
		case R.id.layout_use_duck:
			{
				// Reads the current value first, then saves its opposite and swaps the image in
				// the same branch, so the pref and the drawable stay in step.
				boolean use = (Boolean)Pref.load(getActivity(), "pref_use_duck_event");
				ImageView imgDuck = (ImageView) view.findViewById(R.id.img_duck);

				if (use) {
					Pref.save(getActivity(), "pref_use_duck_event", false);
                    imgDuck.setImageResource(R.drawable.btn_background_size_off);
				} else {
                    Pref.save(getActivity(), "pref_use_duck_event", true);
                    imgDuck.setImageResource(R.drawable.btn_background_size_on);
				}
			}
			break;
		case R.id.layout_use_noti_manager:
			{
				ImageView imgNoti = (ImageView) view.findViewById(R.id.img_noti);
			}
			break;
		case R.id.profile_image:
			profilePicture();
			break;
		case R.id.profile_myID:
			profileEdit(500);
			break;
		case R.id.profile_myContent:
			profileEdit(501);
			break;
		case R.id.profile_myHomePage:
			profileEdit(502);
			break;
		// Returns silently when checkLogin gives null. The cover-change result returns under
		// PROFILE_COVER and reruns init through onFragmentResult.
		case R.id.settings_profile_layout:
            if (AccountManager.checkLogin(getActivity()) == null) {
                return;
            }
            
			startFragmentForResult(ProfileCoverChange.class, null, ProfileCoverChange.PROFILE_COVER);
			break;
        case R.id.settings_FAQ_layout:
            Bundle bundleFAQ = new Bundle();
            bundleFAQ.putString("URL", "http://portal.example/etc/notice.view?kind=faq");
            bundleFAQ.putString("TITLE", getString(R.string.faq));
            bundleFAQ.putBoolean("POSSIBLE_BACK", true);
            startFragment(CommonBrowserFragment.class, bundleFAQ);
            break;
        case R.id.settings_account_layout:
            {
	            Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "계정");
	            // A null login_type means logged out, so the login selector opens. Otherwise
	            // AccountInfoFragment opens. Both paths report back with REQUEST_ACCOUNT_REFRESH
	            // so the header is rebuilt.
	            String sessionId = (String) Pref.load(getActivity(), "login_type");
	            if (sessionId == null) {
	                manager = new AccountManager();
	                manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
	            } else {
	                startFragmentForResult(AccountInfoFragment.class, null, REQUEST_ACCOUNT_REFRESH);
	            }
            }
            break;
        case R.id.settings_apk_delete_layout:
            deleteApk();
            break;
        case R.id.settings_browser_popup_ad_layout:
            break;
        case R.id.settings_cache_delete_layout:
            deleteCache();
            break;
        case R.id.settings_wallpaper_size_layout:
            // Flips the checkbox first and then saves its new state, so the stored hint that
            // onCreateView reads always matches what is shown.
            mWallpaperSizeCheckbox.setSelected(!mWallpaperSizeCheckbox.isSelected());
            Pref.save(getActivity(), "pref_set_dimension_hint", mWallpaperSizeCheckbox.isSelected());
            break;
        case R.id.settings_shared_friend_layout:
            {
                // Unlike the user key row, this row always shares. The key line is appended only
                // when a key is stored.
                String userKey = (String)Pref.load(getActivity(), "pref_str_new_user_key");
                String content = getActivity().getString(R.string.share_pts_desc)+"\r\n\r\n";
                if (userKey != null) {
                    content += "추천인 코드 : " + userKey;
                }
                shareMessage(getActivity().getString(R.string.popup_title_recommand_user), content);
            }
            break;
        case R.id.settings_use_spec_layout:
            Bundle bundleUseSpec = new Bundle();
            bundleUseSpec.putString("URL", "http://ads.example/txt/terms.txt");
            bundleUseSpec.putString("TITLE", getString(R.string.use_spec));
            startFragment(CommonBrowserFragment.class, bundleUseSpec);
            break;
        case R.id.settings_intimate_pts_layout:
            startActivity(new Intent(getActivity(), GetClosePtsActivity.class));
            break;
        case R.id.settings_send_email_layout:
        	// Opens a mail chooser addressed to support. The body lists the app version, SDK level
        	// and device model. If the package lookup throws, the body stays empty because the
        	// first assignment never completes.
        	Intent mailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "support@helpdesk.example", null));
        	mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.opinion_subject_forgot_id));
        	String opinion="";
			try {
				opinion = "version : "+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
				opinion+="\n";
				opinion+="os : " + android.os.Build.VERSION.SDK_INT;
				opinion+="\n";
				opinion+="device : " + android.os.Build.MODEL;
			} catch (Exception e) {
			}
        	mailIntent.putExtra(Intent.EXTRA_TEXT, opinion);

            startActivity(Intent.createChooser(mailIntent, getResources().getText(R.string.question_opinion)));
            break;
        case R.id.settings_useterm_layout:
            // The same agreement activity serves two documents, selected by the type extra: 1 for
            // this row and 2 for the info row.
            Intent intent = new Intent(getContext(), AgreementBrowserActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            break;
        case R.id.settings_info_layout:
            Intent infoIntent = new Intent(getContext(), AgreementBrowserActivity.class);
            infoIntent.putExtra("type", 2);
            startActivity(infoIntent);
            break;
		}
	}

	/**
	 * Two-choice dialog. Event 300 opens the theme bot app, or offers its market page when it is
	 * not installed. Event 400 does the same for the other theme maker.
	 */
	private void showKakaoMakePopup(){
		DialogTwoWay.showPopup(getActivity(), 1, new IClickListener() {
            @Override
            public void onIClick(int event) {
            	switch(event){
            	case 300:
            	{
					// 테마봇 설치
					if (!VipHelper.isAppExist(getActivity(), "com.telredex.app.themebot")) {
						CustomPopup.showPopup(getActivity(), 103, null, getString(R.string.ask_install_themebot), 0, new CustomPopup.OnCustomPopupListener() {
							@Override
							public void onConfirm(int event) {
								BrowserUtil.openBrowser(getActivity(), "market://details?id=com.telredex.app.themebot");
								BottomPopup.hidePopup();
							}

							@Override
							public void onCancel() {
							}
						});
					} else {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setClassName(THEMEBOT_PACKAGE_NAME, THEMEBOT_CLASS_NAME);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
            	}
		    		break;
            	case 400:
                	if (!VipHelper.isAppExist(getActivity(), KTM_PACKAGE_NAME)) {
						CustomPopup.showPopup(getActivity(), 103, null, getString(R.string.ask_install_ktm), 0, new CustomPopup.OnCustomPopupListener() {
							@Override
							public void onConfirm(int event) {
								BrowserUtil.openBrowser(getActivity(), "market://details?id=" + KTM_PACKAGE_NAME);
								BottomPopup.hidePopup();
							}

							@Override
							public void onCancel() {
							}
						});
					} else {
						// The server query runs on its own thread because it is a blocking network
						// call, and startActivity is called from that thread. NEW_TASK and
						// CLEAR_TASK start the external app in a fresh task. PTS_ID always carries
						// the base64 user id, and KTM_PRO_CODE is added only when the server
						// answers "0".
						new Thread(new Runnable() {
							@Override
							public void run() {
								String ktmProVersionCode = ServerList.getServerPost("http://203.0.113.1:702/maker/ktm_premium?ktmProVersionCode=" + AccountManager.getUserId(getActivity()));
								String id = AccountManager.getUserId(getActivity());
								Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setClassName(KTM_PACKAGE_NAME, KTM_CLASS_NAME);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("PTS_ID", KTMUtils.getBase64(id));
								if(ktmProVersionCode.equals("0")) {
                                    intent.putExtra("KTM_PRO_CODE", KTMUtils.getBase64(id));
									startActivity(intent);
								}else{
									startActivity(intent);
								}
							}
						}).start();
                	}
            	
            	}
            }
        });
    }
	
	/**
	 * Sends logged-out users to the login selector first. Types 500 (ID), 501 (introduction) and
	 * 502 (homepage) all open EditNickNameFragment with the type in its arguments, and any other
	 * value does nothing. Edits return under REQUEST_ACCOUNT_REFRESH, which reruns init.
	 */
	public void profileEdit(int type) {
		if (AccountManager.checkLogin(getActivity()) == null) {
			manager = new AccountManager();
            manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
			return;
		}

		if (type == 500) {// ID
			Bundle args = new Bundle();
			args.putInt("type", type);
			startFragmentForResult(EditNickNameFragment.class, args, REQUEST_ACCOUNT_REFRESH);
		} else if(type == 501) { // Profile
			Bundle args = new Bundle();
			args.putInt("type", type);
            startFragmentForResult(EditNickNameFragment.class, args, REQUEST_ACCOUNT_REFRESH);
		} else if(type == 502) { // 홈페이지
			Bundle args = new Bundle();
			args.putInt("type", type);
            startFragmentForResult(EditNickNameFragment.class, args, REQUEST_ACCOUNT_REFRESH);
		}
	}
	
	
	// # SCROLL VIEW -------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Reapplies the title-bar state for the current scroll position, so the title layout's
		// visibility and alpha match what is on screen.
		super.onSaveInstanceState(outState);
		onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
	}

	/**
	 * Hides the title bar at the top and fades it in as the user scrolls. For example, with
	 * mParallaxImageHeight at 400, scrollY 100 gives alpha 0.25 and scrollY 600 is capped at 1.
	 * The header image moves down by half the scroll, using integer division (101 gives 50), which
	 * makes it scroll at half speed.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Translate layout
		if (mTitleLayout == null) {
			return;
		}
		if (scrollY <= 0) {
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			int baseColor = getResources().getColor(R.color.White);
			float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
			mTitleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
			ViewHelper.setTranslationY(mImageView, scrollY / 2);
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int previousScrollY) {
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	@Override
	public void onActionDown(int y) {
	}

	@Override
	public void onDiffYFromTopPosition(float diffY) {
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}
	

    /**
     * Logged-out users see the login selector. Otherwise a dialog lists camera, gallery and
     * delete, and the tapped index goes straight to selectImage, so the item order must match its
     * branches.
     */
    private void profilePicture() {
        if (AccountManager.checkLogin(getActivity()) == null) {
            manager = new AccountManager();
            manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
            return;
        } else {
            final CharSequence[] items = { getString(R.string.edit_profile_from_camera),
                    getString(R.string.edit_profile_from_gallery), getString(R.string.delete) };

            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    selectImage(which);
                }
            }).create();
            dialog.show();
        }
    }
    
    
    /**
     * Index 0 captures with the camera, 1 picks from the gallery and 2 deletes the profile image.
     * Both picker results come back through onActivityResult.
     */
    private void selectImage(int is) {
        if (is == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, RESULT_IMAGE_FROM_CAMERA);
        } else if (is == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_IMAGE_FROM_GALLERY);
        } else if (is == 2) {
            deleleProfile();
        }
    }
    
    /**
     * Sends a del_img change request for the stored login index on a background thread. On the UI
     * thread, result "0" clears the saved image URL and any other result shows a network toast. A
     * null response does nothing, and exceptions are only printed.
     */
    public void deleleProfile() {
    	new Thread(new Runnable() {

			@Override
			public void run() {
				Packet.REQUEST_CHANGE_USER_INFO data = new Packet.REQUEST_CHANGE_USER_INFO();
				data.id = String.valueOf(Pref.load(getActivity(), "login_idx"));
				data.user_type = "del_img";
					
				try {
					Packet res = SessionHolder.sendPacket("https://portal.example:8443/connect", new Packet(data));
					final Packet.AccountInfo infoResult = (Packet.AccountInfo) res.getData();

					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (infoResult != null) {
								if (infoResult.result.equals("0")){
									Pref.save(getActivity(), "login_img_url", null);
								} else {
									Toast.makeText(getActivity(), getString(R.string.network_unstable), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }

    /**
     * Measures the image cache size off the UI thread and shows the raw byte count in the
     * cache_size format, for example "12345 bytes". The try blocks absorb failures once the
     * fragment has left its activity.
     */
    private void reFreshCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = ImageManager3.getInstance(getActivity()).getImageCachesSize(getActivity());
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String text = String.format(getActivity().getString(R.string.cache_size), String.valueOf(size)+" bytes");
                                mCacheStateText.setText(text);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Shows a progress dialog before starting, then deletes the disk caches and clears the
     * in-memory cache in the background. When it finishes, it dismisses the dialog, recomputes the
     * size and shows a toast.
     */
    private void deleteCache() {
        Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "캐시 삭제");
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog mDlg;

            @Override
            protected Void doInBackground(Void... params) {
                ImageManager3.getInstance(getActivity()).deleteCaches(getActivity());
                ImageManager3.getInstance(getActivity()).clearCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
                String text = String.format(getResources().getString(R.string.cache_size), String.valueOf(ImageManager3.getInstance(getActivity()).getImageCachesSize(getActivity()))+" bytes");
                mCacheStateText.setText(text);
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
        }.execute();
    }

    /**
     * Adds up the lengths of the files directly inside data/<package>/apk_download on external
     * storage. Subfolders are not entered. It returns 0 when storage is not mounted or the folder
     * is missing. A null listing throws inside the try, and the sum gathered so far is returned.
     */
    private long getApkSize(Context context){
    	long apkSize = 0;
        boolean isExternalStorageAvail = false;
        String state = Environment.getExternalStorageState(); 
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            isExternalStorageAvail = true;
        }
        
        if (isExternalStorageAvail) {
        	File sdCardDir = Environment.getExternalStorageDirectory();
        	File theme = new File(sdCardDir, "data/" + context.getPackageName()+"/apk_download");
            if (theme != null && theme.exists()) {

                try {
	            	File []files = theme.listFiles();
	            	for (File file:files) {
	            		apkSize += file.length();
	            	}
            	} catch(Exception e) {
            		e.printStackTrace();
                }
            }
        }
        return apkSize;
    }
    
    /**
     * Reads the APK folder size on a background thread and posts the formatted byte count back to
     * the UI thread.
     */
    private void refreshApkSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = getApkSize(getActivity());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = String.format(getActivity().getResources().getString(R.string.apks_size), String.valueOf(size)+" bytes");
                        mApkStateText.setText(text);
                    }
                });
            }
        }).start();
    }
    
    /**
     * Deletes the files in the same APK folder that getApkSize measures, plus the top-level
     * entries of the app cache directory. File.delete cannot remove folders that still hold files.
     * The APK size is then recomputed on the UI thread.
     */
    private void deleteApk() {
        Analytics_new.send(getContext(), "My", "설정 화면 내 액션", "임시 테마 APK 삭제");
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog mDlg;

            @Override
            protected Void doInBackground(Void... params) {
                boolean isExternalStorageAvail = false;
                String state = Environment.getExternalStorageState(); 
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    isExternalStorageAvail = true;
                }
                if (isExternalStorageAvail) {
                	File sdCardDir = Environment.getExternalStorageDirectory();
                	File theme = new File(sdCardDir, "data/" + getActivity().getPackageName()+"/apk_download");
                    if (theme != null && theme.exists()) {
                        try {
                        	File []files = theme.listFiles();
	                    	for(File file:files){
	                    		file.delete();
	                    	}
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                File cacheDir = getActivity().getCacheDir();
                if (cacheDir.exists()) {
                    try {
                      	File []files = cacheDir.listFiles();
                      	for(File file:files){
                    		file.delete();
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
                if (mDlg != null && mDlg.isShowing()) {
                    mDlg.dismiss();
                }
                String text = String.format(getResources().getString(R.string.apks_size), String.valueOf(getApkSize(getActivity()))+" bytes");
                mApkStateText.setText(text);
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
        }.execute();
    }

    /**
     * Parses the installed versionName and the stored app_version as floats. For example, "2.5"
     * against a stored "2.6" returns true. A value that cannot be parsed throws, and versionInfo's
     * catch handles it.
     */
    private boolean isPTSNewVersionExists() {
        String versionName = "1.0";
        String deviceAppVersion = (String)Pref.load(getActivity(), "app_version");
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            PTSSession.handleException(getActivity(), e);
        }
        float uDeviceAppVersion = Float.valueOf(versionName);
        float uSeverAppVersion = Float.valueOf(deviceAppVersion);
        if (uDeviceAppVersion < uSeverAppVersion) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Shows the installed version followed by a new-version or up-to-date label. The color span
     * covers the version and the space after it, so "3.2.1" colors characters 0 to 6. If anything
     * throws, the method returns before the click listener is attached.
     */
    public void versionInfo() {
        try {
            SpannableStringBuilder spanTxt = new SpannableStringBuilder("");
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String latest = "";
            if (isPTSNewVersionExists()) {
                latest = getActivity().getResources().getText(R.string.new_version_exit).toString();
            } else {
                latest = getActivity().getResources().getText(R.string.last_update_version).toString();
            }
            SpannableStringBuilder spanVersionTxt = new SpannableStringBuilder(versionName + " " + latest);
			ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.default_red_color));
			spanVersionTxt.setSpan(foregroundSpan, 0, 1+versionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.append(spanVersionTxt);
            mVersionInfoText.setText(spanVersionTxt);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // The first tap in a window schedules a reset 2 seconds later. mbSentHandler stops
            // later taps in that window from scheduling more resets.
            mVersionInfoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mbSentHandler) {
                        mbSentHandler = true;
                        mClickCheckHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                    // The count rises 1, 2, 3, 4 and then wraps, so the fifth tap resets it to 0
                    // and increments it to 1.
                    if (mClickCount > 3) {
                        mClickCount = 0;
                    }
                    mClickCount++;
                }
            });
        } catch (Exception e) {

        }
    }

    private int mClickCount = 0;
    private boolean mbSentHandler = false;
    /**
     * Closes the 2-second tap window by clearing both the flag and the count, so the next tap
     * opens a new window.
     */
    private Handler mClickCheckHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mbSentHandler = false;
            mClickCount = 0;
            return false;
        }
    });

	/**
	 * initLoader reuses a loader that already exists under the same id. Otherwise it creates one
	 * through onCreateLoader with this fragment as the callback.
	 */
	public void onRequestLoader(int networkId) {
        getLoaderManager().initLoader(networkId, null, this);
    }
	
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Builds a CommonLoader for request 1301, regardless of the id passed in.
        CommonLoader loader = new CommonLoader(getActivity(), 1301);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
    	// A null result is ignored. On result_set "0" with a cover URL, the URL is saved under
    	// cover_image so init can load it later, and the bitmap is downloaded on a separate thread
    	// and applied only when it is non-null.
    	if(data==null)return;

        try {
            getActivity().getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        if (loader.getId() == 1301) {
            SnsResponse.ResponseMyPage res = (SnsResponse.ResponseMyPage)data;
            if (res != null) {
                if (res.result_set.equals("0")) {
                    if (res.makerProfile.back_url != null) {
                        try {
                            Pref.save(getActivity(), "cover_image", res.makerProfile.back_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap coverBitmap = ImageManager3.getInstance(getActivity()).getBitmap(res.makerProfile.back_url);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (coverBitmap != null) {
                                            Drawable drawable = new BitmapDrawable(getActivity().getResources(), coverBitmap);
                                            mProfileCover.setBackgroundDrawable(drawable);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any camera return refreshes the header, whatever the result code. Only a successful
        // capture that carries extras is also forwarded, so those extras reach the crop screen.
        if (requestCode == RESULT_IMAGE_FROM_CAMERA) {
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }

        if (requestCode==RESULT_IMAGE_FROM_CAMERA  && resultCode==Activity.RESULT_OK &&data != null){
            Message msg = new Message();
            Bundle extras = data.getExtras();
            if(extras!=null){
                msg.obj = extras;
                msg.what= RESULT_IMAGE_FROM_CAMERA;
                mSettingsHandler.sendMessage(msg);
            }
        }
        // The gallery Uri is resolved to a file path here, and the handler passes that path to the
        // crop screen.
        if (requestCode==RESULT_IMAGE_FROM_GALLERY && resultCode==Activity.RESULT_OK && data != null ){
            Message msg = new Message();
            final Uri imageUri = data.getData();
            msg.obj = BitmapHelper.getImageRealPathFromURI(getActivity(), imageUri);
            msg.what= RESULT_IMAGE_FROM_GALLERY;
            mSettingsHandler.sendMessage(msg);
        }

        // Login and crop results both return under REQUEST_ACCOUNT_REFRESH. A successful one
        // rebuilds the header.
        if (requestCode == REQUEST_ACCOUNT_REFRESH && resultCode == Activity.RESULT_OK) {
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Central result dispatcher. Camera messages open ProfileCropActivity with the extras under
     * "bundle", and gallery messages open it with "picturePath". Both request
     * REQUEST_ACCOUNT_REFRESH so the crop result reruns init. UI and account refresh messages call
     * init directly.
     */
    private Handler mSettingsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == RESULT_IMAGE_FROM_CAMERA) {
                final Intent profileIntent = new Intent(getActivity(), ProfileCropActivity.class);
                profileIntent.putExtra("bundle", (Bundle)msg.obj);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(profileIntent, REQUEST_ACCOUNT_REFRESH);
                    }
                });
            } else if (msg.what == RESULT_IMAGE_FROM_GALLERY) {
                final String picturePath = (String)msg.obj;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent profileIntent = new Intent(getActivity(), ProfileCropActivity.class);
                        profileIntent.putExtra("picturePath", picturePath);
                        startActivityForResult(profileIntent, REQUEST_ACCOUNT_REFRESH);
                    }
                });
            }

            if (msg.what == REQUEST_UI_REFRESH || msg.what == REQUEST_ACCOUNT_REFRESH) {
                init();
            }

            return false;
        }
    });

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if (requestCode == REQUEST_ACCOUNT_REFRESH) {
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }

        if (requestCode == ProfileCoverChange.PROFILE_COVER) {
            mSettingsHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        }

        refreshCodeHandler.sendEmptyMessageDelayed(0, 100);

        super.onFragmentResult(requestCode, resultCode, data);
    }

    public void setMypageHandler(Handler handler) {
        mMypageHandler = handler;
    }

    private Handler mMypageHandler;

    /**
     * Updates the key label only when a key is stored. Exceptions are swallowed, for example when
     * the fragment is no longer attached by the time the delayed message runs.
     */
    private Handler refreshCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                String userKey = (String)Pref.load(getActivity(), "pref_str_new_user_key");
                if (userKey != null) {
                    TextView txtUserKey = (TextView)view.findViewById(R.id.txt_my_key_state);
                    if (txtUserKey != null) {
                        txtUserKey.setText(userKey);
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }
    });

    private ImageView mIvBrowserAD;
    private TextView mTvBrowserAdInfo;

    private void initBrowserADInfo() {
    }

}
