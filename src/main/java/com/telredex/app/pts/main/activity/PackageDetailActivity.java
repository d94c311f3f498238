/*
 * Shows one package theme: its recommended items in a grid, a footer, and buttons to download,
 * like and share it. onCreate reads the theme from the intent and starts loader 711.
 * onLoadFinished stores the result in mDetailInfo and builds the screen from it. mDetailInfo stays
 * null until that first load arrives, and download, like and share do nothing while it is null.
 * Download takes one of three paths: a point purchase on a worker thread whose result code goes to
 * mPointHandler, a rewarded video for VIP items outside VIP service time, or straight to the
 * download popup. Likes run through loaders 905 and 906, which flip like_ck and adjust like_count.
 */
package com.telredex.app.pts.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.event.Make_eventview;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.PackageMoreAdapter;
import com.telredex.app.pts.main.fragment.CommonThemeMainFragment;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.view.PackageFooterView;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.PackageDownloadPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.viewhelper.GridViewWithHeaderAndFooter;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemeTag;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Implements the loader callbacks itself, so the theme detail load and both like requests all
 * return through onCreateLoader and onLoadFinished, told apart by loader id.
 */
public class PackageDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {

    private TitleBar mTtileBar;

    /**
     * Starts as the theme passed in the intent, which may hold only an id. onLoadFinished replaces
     * it with the fully loaded theme from the detail result.
     */
    private ThemeItem mThemeItem;

    /**
     * Defaults to "pack" when the intent gives none or only a theme id. It is sent with like
     * requests and share links, and it picks the manual page.
     */
    private String mServerType;
    private String mThemeTitle;

    private Result.ThemeDetailInfo mDetailInfo;
    private PackageMoreAdapter mAdapter;

    private PackageFooterView mPackageFooterView;

    private GridViewWithHeaderAndFooter mGridView;

    private ImageView mJJIMButton;
    private ImageView mSharedButton;

    FrameLayout event_layout;

    /**
     * Set to 500 just before the rewarded video is requested on the VIP download path.
     */
    private int mShowPopupType = 0;
    private VipPacket.VIP_TOTAL_AD_ITEM mAdItem = null;
    private Button download_button;
    /**
     * Clears whatever views Make_eventview added to event_layout. onCreate does not run again on
     * resume, so those views stay gone once the activity has been paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        event_layout.removeAllViews();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The serialized "themeItem" extra wins. A nonzero "themeId" is used only when that extra
        // is missing: it builds a bare ThemeItem holding just the id and forces the type to
        // "pack". For example, themeId 42 with no themeItem gives a ThemeItem with id 42 on server
        // type "pack".
        Intent intent = getIntent();
        if(intent != null) {
            mThemeItem = (ThemeItem) intent.getSerializableExtra("themeItem");
            mServerType = intent.getStringExtra("serverType");
            int theme_id =  intent.getIntExtra("themeId", 0);
            if(theme_id!=0 && mThemeItem==null) {
                try {
                    mThemeItem = new ThemeItem();
                    mThemeItem.id = theme_id;
                    mServerType = "pack";
                } catch (Exception e) {
                }
            }
            if (mServerType == null)
                mServerType = "pack";
        }

        setContentView(R.layout.activity_fullpackage_detail);

        //앞피니 팝업 추가
        event_layout = findViewById(R.id.event_layout);
        // Fills event_layout here. onPause empties it again.
        Make_eventview appear = new Make_eventview(PackageDetailActivity.this,event_layout);
        appear.duck_appear();

        mGridView = findViewById(R.id.gridWithFooter);
        download_button = findViewById(R.id.download_button);

        // This banner container id comes from the com.cocos.lib R class, not from the app's own R.
        FrameLayout banner_ad = findViewById(com.cocos.lib.R.id.ad_container);
        showBottomAd(banner_ad);

        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        mJJIMButton = findViewById(R.id.like_button);
        mJJIMButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLike();
            }
        });

        mSharedButton = findViewById(R.id.shared_button);
        mSharedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.send(getApplicationContext(), "share_theme_btn_clicked", "pack");

                themeShare();
            }
        });

        initTitle();

        findViewById(R.id.manual_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the manual URL as manual_kind=<kind>KR. The server type "themebot" maps
                // to the kind "kt30", and every other type is used as it is, so "pack" becomes
                // manual_kind=packKR.
                StringBuilder url = new StringBuilder();
                url.append("http://ad.manual.example/etc/manual.view?manual_kind").append("=");

                if(mServerType.equals("themebot"))
                    url.append("kt30");
                else
                    url.append(mServerType);

                url.append("KR");

                BrowserUtil.openBrowser(PackageDetailActivity.this, url.toString());
            }
        });

        // Loader 711 fetches the theme detail for mThemeItem.id. The result arrives in
        // onLoadFinished, which fills the whole screen.
        requestLoader(711);

        onCreateAnimation();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedAnimation();
    }

    /**
     * Adds a TitleBar to title_layout. Its left action goes back. The title text is set only
     * later, when the detail load finishes.
     */
    private void initTitle() {
        mTtileBar = new TitleBar(this);
        mTtileBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                onBackPressed();
            }

            @Override
            public void onRightAction() {

            }
        });

        FrameLayout title = (FrameLayout) findViewById(R.id.title_layout);
        title.addView(mTtileBar);
    }

    /**
     * Does nothing until the detail has loaded. The share text is built on a new thread because
     * ServerList.getServerText is called for the shortened links. Only the popup is shown back on
     * the UI thread.
     */
    private void themeShare() {
        if (mDetailInfo == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder desc = new StringBuilder();

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("serverType", mServerType);
                param.put("themeId", String.valueOf(mDetailInfo.themeItem.id));

                // The return value of createLink is not used here.
                PTSSchemeParser.createLink("detail", param);

                try {
                    // Share text layout: the detail sentence with the theme title, then the link,
                    // a blank line, the market prompt, " - ", and finally the text the server
                    // returns for the market link.
                    desc.append(getString(R.string.share_theme_detail, mDetailInfo.themeItem.title));

                    // The link is built from the loaded theme's id and its own serverType, not
                    // from mServerType.
                    String link = String.format("http://app.share.example/etc/share.so?idx=%d&server_type=%s", mDetailInfo.themeItem.id, mDetailInfo.themeItem.serverType);
                    // Double encoding: the link is encoded as the "param" value of the redirect
                    // URL, and that whole redirect URL is encoded again as the "url" value.
                    // Replacing "+" with "%20" makes spaces appear as %20 rather than the
                    // form-style plus sign.
                    String getUrl = "http://short.example/getshortenurl.php?url=" + URLEncoder.encode("http://app.share.example:201/app/param_redirect.jsp?param=" + URLEncoder.encode(link).replace("+", "%20"), "utf-8");
                    // the shortened link is requested but the full link is shared
                    ServerList.getServerText(getUrl);

                    desc.append(link)
                            .append("\r\n\r\n")
                            .append(getString(R.string.share_theme_detail_go_market))
                            .append(" - ");

                    String path = "market://details?id=" + getPackageName();
                    getUrl = "http://short.example/getshortenurl.php?url=" + URLEncoder.encode("http://app.share.example:201/app/param_redirect.jsp?param=" + URLEncoder.encode(path, "utf-8").replace("+", "%20"), "utf-8");

                    desc.append(ServerList.getServerText(getUrl));

                    ShareApps.setThemeTitleUrl(mDetailInfo.themeItem.title);
                    ShareApps.setThemePreviewUrl(link);

                    // FriendSharePopup is a UI element, so it is created on the UI thread.
                    // ShareApps.shareText stores the finished text before any share target is
                    // picked.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final FriendSharePopup popup = new FriendSharePopup();

                            ShareApps.shareText(desc.toString(), ShareApps.SHARE_THEME);

                            popup.showPopup(PackageDetailActivity.this, getString(R.string.share), new IEventListener() {
                                @Override
                                public void onIEvent(int eventId, GiftItem item) {

                                    // Ids 900 to 906 each pick one share target. 900 opens
                                    // FacebookShareFragment inside DefaultFragmentActivity. Any
                                    // other id does nothing.
                                    switch (eventId) {
                                        case 900:
                                            Intent intent = new Intent(PackageDetailActivity.this, DefaultFragmentActivity.class);
                                            intent.putExtra("clsName", FacebookShareFragment.class.getName());
                                            startActivity(intent);
                                            break;

                                        case 901:
                                            ShareApps.shareKakaoTalk(PackageDetailActivity.this);
                                            break;

                                        case 902:
                                            ShareApps.shareMessage(PackageDetailActivity.this);
                                            break;

                                        case 903:
                                            ShareApps.shareTwitter(PackageDetailActivity.this);
                                            break;

                                        case 904:
                                            ShareApps.shareKakaoStory(PackageDetailActivity.this);
                                            break;

                                        case 905:
                                            ShareApps.shareBand(PackageDetailActivity.this);
                                            break;
                                        case 906:
                                            ShareApps.copyClipboard(PackageDetailActivity.this);
                                            break;

                                    }
                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the text or the links is only logged, and no
                    // popup is shown.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Without a user id it opens the login selector and sends no request. With one, the button's
     * selected state picks the request: selected sends 906, not selected sends 905.
     */
    private void themeLike() {
        if( AccountManager.getUserId(this)==null ) {
            AccountManager accountManager = new AccountManager();
            accountManager.showLoginSelector(this, AccountManager.RESULT_LOGIN_FINISH);
        } else {
            if (mDetailInfo == null)
                return;
            if( mJJIMButton.isSelected() )
                onJJIMRequestLoader(906, mDetailInfo.themeItem, mServerType, AccountManager.getUserId(this));
            else
                onJJIMRequestLoader(905, mDetailInfo.themeItem, mServerType, AccountManager.getUserId(this));
        }
    }

    /**
     * Puts the theme, server type and user id in the bundle under the keys that onCreateLoader
     * reads for ids 905 and 906.
     */
    public void onJJIMRequestLoader(int key, ThemeItem themeItem, String serverType, String userId) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("THEME_ITEM", themeItem);
        bundle.putString("SERVER_TYPE", serverType);
        bundle.putString("USER_IDX", userId);

        // initLoader reuses a loader that already has this id. onLoadFinished destroys each loader
        // after use, so every click gets a new request.
        getSupportLoaderManager().initLoader(key, bundle, this);
    }

    /**
     * Returns true as soon as any non-null recommended item has vipTheme set. It reads themeItems,
     * which is filled only by the detail load.
     */
    private boolean isVipTheme() {
        for (ThemeItem item : themeItems) {
            if (item == null)
                continue;
            if (item.vipTheme) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides the download path. A nonzero point price always goes to the purchase flow. A free
     * theme downloads at once during VIP service time, or when no recommended item is VIP.
     * Otherwise the user must watch a rewarded video first.
     */
    private void startDownload() {

        if (mDetailInfo == null || mDetailInfo.themeItem == null)
            return;

        if (mDetailInfo.themeItem.point != 0) {
            //캐쉬 테마
            askUsePointOrLogin();

        } else {
            //무료 테마
            if (VipHelper.isVipServiceTime(getBaseContext())) {
                //VIP 서비스 시간이므로 그냥 다운로드
                downloadPackageTheme();

            } else {
                //VIP 서비스 시간이 아니고 VIP 테마인 경우 광고 시청 후 다운로드
                if (isVipTheme() == false) {
                    downloadPackageTheme();
                    return;
                }
                mShowPopupType = 500;
                // The progress dialog stays up until the ad loads or fails to load. The ad
                // listener hides it in both cases.
                showProgressDialog();
                show_cpv(PackageDetailActivity.this);



            }
        }
    }
    /**
     * Reset to false at the start of each show_cpv call and set to true only in onRewarded. The
     * close callback reads it, so closing the ad before the reward is granted means no download.
     */
    boolean is_ad_completed = false;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Loads a rewarded video and shows it as soon as it has loaded. The download starts only when
     * the ad is closed after a reward was granted.
     */
    private void show_cpv(final Activity activity){

        is_ad_completed = false;
        if (mServerType != null) {
            Analytics_new.send(activity.getApplicationContext(), Analytics_new.Get_Category(mServerType), "VIP 닫기", "CPV");
        }

        // MobileAds is initialized before the rewarded instance is fetched, and the listener is
        // set before loadAd, so no callback from this load can be missed.
        MobileAds.initialize(activity,"ca-app-pub-0000000000000000~0000000000");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Ad successfully loaded.
                hideProgressDialog();

                // Checks isLoaded again before show, so show is only called on a ready ad.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedVideoStarted() {
                // Ad started.
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Ad closed.
                if(is_ad_completed) {
                    downloadPackageTheme();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Ad completed.
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Reward the user.
                is_ad_completed = true;
            }


            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Ad left application.
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

                Toast.makeText(activity.getApplicationContext(), "시청 가능한 광고가 없습니다. \n다시 시도해주세요", Toast.LENGTH_SHORT).show();
                hideProgressDialog();

                // Ad failed to load.
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(MoPubAdapter.class, null);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequestBuilder.build());
    }
    /**
     * Runs the automatic login on a worker thread, then asks on the UI thread. With a session it
     * offers the purchase. Without one it offers to go to login.
     */
    private void askUsePointOrLogin() {

        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                SessionHolder.loginIfAutoChecked(PackageDetailActivity.this);
                boolean hasSession = SessionHolder.hasSession();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSession) {
                            // The discounted price is shown when it is above zero, otherwise the
                            // full price. For example, point 300 and dcpoint 200 shows 200, while
                            // dcpoint 0 shows 300.
                            String msg = getString(R.string.ask_spend_point, mDetailInfo.themeItem.dcpoint > 0 ? mDetailInfo.themeItem.dcpoint : mDetailInfo.themeItem.point);
                            CustomPopup.showPopup(PackageDetailActivity.this, 143, getString(R.string.purchase), msg, getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int position) {
                                    usePoint();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                        } else {
                            CustomPopup.showPopup(PackageDetailActivity.this, 143, null, getString(R.string.ask_move_to_login), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
                                @Override
                                public void onConfirm(int position) {
                                    AccountManager account = new AccountManager();
                                    // Opens the login selector with request code 100 and closes
                                    // any BottomPopup.
                                    account.showLoginSelector(PackageDetailActivity.this, 100);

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
        });
        checkThread.start();
    }

    /**
     * Sends a "download_item" request for the theme on the "pack" server, using the stored session
     * id. The result code is passed to mPointHandler, which on "0" opens the download popup.
     */
    private void usePoint() {
        showProgressDialog();
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request("pack");
                    request.params.put("req", "download_item");
                    request.params.put("id", String.valueOf(mDetailInfo.themeItem.id));

                    // A session id is required. Without one the thread returns before any request
                    // is sent.
                    if (SessionHolder.ACCOUNT_INFO != null && SessionHolder.ACCOUNT_INFO.sessionId != null) {
                        request.params.put("sid", SessionHolder.ACCOUNT_INFO.sessionId);
                    } else {
                        return;
                    }

                    final DownloadItem res = (DownloadItem) PTSSession.sendPacket(
                            ServerList.getUrlByServerType("pack"), new Packet<Request>(request)).getData();

                    Message msg = new Message();
                    if (res == null) {
                        // A null response is turned into "-1", which mPointHandler reports as an
                        // unstable network.
                        msg.obj = "-1";
                    } else {
                        msg.obj = res.result;
                    }

                    if (mDetailInfo.themeItem.point > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The spent-points toast appears only for result "0" with a point
                                // value present, and only for themes whose price is above zero.
                                if (res != null && res.point != null && res.result.equals("0")) {
                                    String message = getString(R.string.used_x_point, res.point);
                                    Toast.makeText(PackageDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                    // The message is sent after the dialog-hide task has been posted, so the
                    // dialog is queued to close before the result is handled.
                    mPointHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                    // "-1" makes mPointHandler show the unstable-network toast.
                    mPointHandler.sendMessage(mPointHandler.obtainMessage(0, "-1"));
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Offers to open IadMainActivity. It is shown when a purchase fails with "2001", which
     * mPointHandler pairs with a not-enough-points toast.
     */
    private void askMoveToIad() {
        CustomPopup.showPopup(this, 143, getString(R.string.confirm), getString(R.string.ask_to_move_iad), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
            @Override
            public void onConfirm(int position) {
                startActivity(new Intent(PackageDetailActivity.this, IadMainActivity.class));
                BottomPopup.hidePopup();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Opens PackageDownloadPopup with the loaded theme and its recommended items. It needs
     * mDetailInfo to be loaded.
     */
    private void downloadPackageTheme() {

        PackageDownloadPopup popup = new PackageDownloadPopup();
        popup.showPopup(PackageDetailActivity.this, mDetailInfo.themeItem, themeItems, null);
    }

    /**
     * Only the theme id is passed. The loader fetches everything else.
     */
    private void requestLoader(int key) {

        Bundle bundle = new Bundle();
        bundle.putInt("themeId", mThemeItem.id);
        getSupportLoaderManager().initLoader(key, bundle, this);
    }

    /**
     * Holds the recommended items from the detail result. The grid shows them, isVipTheme scans
     * them, and the download popup receives them.
     */
    private ThemeItem[] themeItems;

    /**
     * Shows the progress dialog for every loader. onLoadFinished hides it. Id 711 becomes a
     * CommonLoader with type 1102 and the theme id. Ids 905 and 906 pass their own id with the
     * theme, server type and user id. Any other id returns null.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        showProgressDialog();
        if (id == 711) {
            int themeId = args.getInt("themeId");
            CommonLoader loader = new CommonLoader(this, 1102, themeId);
            return loader;
        } else if (id == 905) {
            ThemeItem themeItem = (ThemeItem) args.getSerializable("THEME_ITEM");
            String serverType = args.getString("SERVER_TYPE");
            String userId = args.getString("USER_IDX");

            CommonLoader loader = new CommonLoader(this, 905, themeItem, serverType, userId);
            return loader;

        } else if (id == 906) {
            ThemeItem themeItem = (ThemeItem) args.getSerializable("THEME_ITEM");
            String serverType = args.getString("SERVER_TYPE");
            String userId = args.getString("USER_IDX");

            CommonLoader loader = new CommonLoader(this, 906, themeItem, serverType, userId);
            return loader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // The dialog is hidden first, so it closes even when the handling below returns early or
        // throws.
        hideProgressDialog();

        try {
            // Destroying the loader right away lets the same id start a new request the next time
            // initLoader is called.
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {}

        try {
            int id = loader.getId();
            // Like results are a result string. Anything other than "0" changes nothing. On
            // success like_ck is flipped and the count moves with it: count "12" with like_ck true
            // becomes false and "11". A count that is not a number throws before the flip, and the
            // outer catch leaves the state unchanged.
            if (id == 905 || id == 906) {
                String result = (String) data;
                if (result == null || !result.equals("0"))
                    return;
                if (id == 905)
                    CustomToast.show(this, 3);

                int curCount = Integer.valueOf(mDetailInfo.like_count);
                if (mDetailInfo.like_ck) {
                    mDetailInfo.like_ck = false;
                    curCount--;
                } else {
                    mDetailInfo.like_ck = true;
                    curCount++;
                }
                mDetailInfo.like_count = String.valueOf(curCount);

                initThemeLikeCount();
                return;
            }
            // Only the first detail result is applied. Later results are ignored, so the grid and
            // footer are built only once.
            if (mDetailInfo != null) {
                Log.d("tag", "이미 로드함");
                return;
            }
            mDetailInfo = (Result.ThemeDetailInfo) data;
            mThemeItem = mDetailInfo.themeItem;
            themeItems = mDetailInfo.recommandItem;

            if (mDetailInfo == null || themeItems == null)
                return;

            try {
                mTtileBar.setTitleName(mThemeItem.title);
            } catch (Exception e) { }

            // The VIP icon and the button label follow the same rules as startDownload: during VIP
            // service time the label reads as a plain download, otherwise it mentions watching an
            // ad first.
            if (isVipTheme()) {
                findViewById(R.id.vip_icon).setVisibility(View.VISIBLE);

                if (VipHelper.isVipServiceTime(getBaseContext())) {
                    download_button.setText("다운로드");
                } else {
                    download_button.setText("광고시청 후 바로다운");
                }

            } else {
                findViewById(R.id.vip_icon).setVisibility(View.GONE);
            }

            // The point icon shows only for themes with a price above zero.
            if( mDetailInfo.themeItem.point > 0 ) {
                findViewById(R.id.kongal_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.kongal_icon).setVisibility(View.GONE);
            }

            mAdapter = new PackageMoreAdapter(this, mDetailInfo.recommandItem);
            mAdapter.setOnThumbClickListener(new IThumbItemClickListener() {
                @Override
                public void onMoveInnerFragment(String title) {

                }

                @Override
                public void onThumbClicked(ThemeItem item, String actionText, int nextPageIndex, ThemeItem[] items) {
                    Intent intent = null;
                    // Recommended items of type "bg", "fb_cover", "ktp" or "ktp_bg" open
                    // WallPaperDetailActivity. All other types open CommonDetailActivity_new. Both
                    // get the item and its server type as extras.
                    if (item.serverType.equals("bg") || item.serverType.equals("fb_cover") || item.serverType.equals("ktp")  || item.serverType.equals("ktp_bg")) {
                        intent = new Intent(getBaseContext(), WallPaperDetailActivity.class);
                        intent.putExtra("THEME_ITEM", item);
                        intent.putExtra("SERVER_TYPE", item.serverType);
                    } else {
                        intent = new Intent(getBaseContext(), CommonDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", item);
                        intent.putExtra("SERVER_TYPE", item.serverType);
                    }
                    startActivity(intent);
                }
            });

            mGridView.setNumColumns(3);

            mPackageFooterView = new PackageFooterView(getBaseContext());
            mPackageFooterView.setOnPackageListener(new PackageFooterView.OnPackageLIstener() {
                @Override
                public void onPackageMore() {
                    // "More" opens CommonThemeMainFragment for the "pack" type with the bottom
                    // layout hidden.
                    Intent intent = new Intent(getBaseContext(), DefaultFragmentActivity.class);
                    intent.putExtra("clsName", CommonThemeMainFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("SERVER_TYPE", "pack");
                    bundle.putBoolean("HIDE_BOTTOM_LAYOUT", true);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                @Override
                public void onPackageTagClicked(ThemeTag tag) {
                }
            });
            // The footer gets the full detail info, and the like button state is synced before the
            // footer is added to the grid and the adapter is set.
            mPackageFooterView.setPackageDetailInfo(mDetailInfo);
            initThemeLikeCount();

            mGridView.addFooterView(mPackageFooterView);

            mGridView.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Built with no explicit Looper while the activity object is constructed, so it uses that
     * thread's looper, and the toasts and popups below run there. Result codes: "0" downloads,
     * "400" reports an expired session, "2001" offers the points screen, and "-1" or any other
     * code reports an unstable network. A null result is ignored.
     */
    private Handler mPointHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String res = (String) msg.obj;
            if (res != null) {
                if (res.equals("0")) {
                    downloadPackageTheme();
                } else if (res.equals("-1")) {
                    Toast.makeText(getBaseContext(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                } else if (res.equals("400")) {
                    Toast.makeText(getBaseContext(), R.string.session_expired, Toast.LENGTH_SHORT).show();
                } else if (res.equals("2001")) {
                    askMoveToIad();
                    Toast.makeText(getBaseContext(), R.string.not_enough_point, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    });


    /**
     * Sets the like button's selected state from like_ck. themeLike reads that state to choose
     * between 905 and 906, so the two must stay in step.
     */
    public void initThemeLikeCount() {
        if (mDetailInfo != null) {
            if (mDetailInfo.like_count != null)
                String.format(getResources().getText(R.string.like_theme_count).toString(), mDetailInfo.like_count);
            else
                String.format(getResources().getText(R.string.like_theme_count).toString(), 0);

            if (mDetailInfo.like_ck) {
                mJJIMButton.setSelected(true);
            } else {
                mJJIMButton.setSelected(false);
            }
        }
    }

}
