/*
 * Shows the finished screen for a theme. It has the theme's main image, two horizontal strips of
 * recommended themes and of themes by the same creator, a native ad, and a share action. onCreate
 * reads a Result.ThemeDetailInfo from the intent extras, keeps the theme's server type, and passes
 * the detail to initMainImage and recommendAndTAGTheme. Tapping a strip tile opens
 * WallPaperDetailActivity_new for that theme. Sharing fetches a link on a background thread and
 * then opens FriendSharePopup on the UI thread, and the loaded ad is kept in mNativeAd so it can
 * be destroyed later.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telredex.app.iad.SubscriptionActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.scrollview.CustomHorizontalScrollView;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.wallpapergif.GifMovieView;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class WallPaperDoneActivity extends BaseActivity {

    private Intent mIntent;

    private Result.ThemeDetailInfo mThemeDetailInfo;

    private RelativeLayout sub_button;
    private CustomHorizontalScrollView mCustomHorizontalScrollView;
    private CustomHorizontalScrollView creator_theme_list;
    /**
     * Server type of the displayed theme; the recommended tiles send it with their detail intents,
     * and sharing sends it as a parameter.
     */
    private String mServerType;

    private DisplayMetrics mDisPlayMetrics;


    private UnifiedNativeAdView ad_view;

    private AdLoader adLoader;

    /**
     * The ad currently bound to ad_view; it is destroyed before being replaced and in onDestroy.
     */
    private UnifiedNativeAd mNativeAd;

    private ImageView back_btn;
    private ImageView share_btn;

    //메인이미지가 JPG가 아닌 GIF 인지 아닌지 판단할 변수이다.
    private boolean mbLoadGifImage = false;
    private GifMovieView mGifMovieView;

    private ImageView mMainImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_done);

        mMainImage = (ImageView) findViewById(R.id.detaile_main_image);

        mGifMovieView = (GifMovieView) findViewById(R.id.img_detail_gif_movie);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        share_btn = (ImageView) findViewById(R.id.share_btn);

        sub_button = (RelativeLayout) findViewById(R.id.sub_button);

        mIntent = getIntent();

        if(mIntent != null){
            Bundle b = mIntent.getExtras();
            if(b != null){
                // The extra key is read exactly as spelled here and must match the sender's key
                // character for character.
                mThemeDetailInfo = (Result.ThemeDetailInfo) b.getSerializable("THEME_DEATIL_ITEM");
                mServerType = mThemeDetailInfo.themeItem.serverType;

                //원본사진 관한 프리뷰.
                initMainImage(mThemeDetailInfo.themeItem);
                //TAG theme 추천 theme 에 관한 정보.
                recommendAndTAGTheme(mThemeDetailInfo.recommandItem, mThemeDetailInfo.themesOfTheCreator);
            }
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WallPaperDoneActivity.this.finish();

            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeShare();
            }
        });

        // The listener is attached even though the button is hidden just below; if the button were
        // made visible again, tapping it would open SubscriptionActivity.
        sub_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WallPaperDoneActivity.this, SubscriptionActivity.class));
            }
        });

        // The button is hidden in every case after wiring, so this screen never shows the
        // subscription entry point.
        sub_button.setVisibility(View.GONE);
        // Ad loading starts after the main content is set up, and its result arrives
        // asynchronously through the listeners built in loadAdmob.
        loadAdmob();
    }

    /**
     * Percent-encodes only the file-name part of image1Url, so reserved characters in the name are
     * escaped while the directory part stays as given. Example: summer beach.jpg becomes
     * summer+beach.jpg from URLEncoder, then summer%20beach.jpg after the replace, because
     * URLEncoder uses form encoding where a space becomes a plus. The resulting URL decides which
     * of the two image views is shown.
     */
    public void initMainImage(ThemeItem item) {

        try {
            String path = FilenameUtils.getFullPath(item.image1Url);
            String name = URLEncoder.encode(FilenameUtils.getName(item.image1Url), "utf-8").replace("+", "%20");
            String encodeImage1Url = path + name;


            // This is a case-sensitive substring test on the whole encoded URL, so .gif anywhere
            // in it selects the GIF view, and an upper-case .GIF takes the still-image path.
            if (encodeImage1Url.contains(".gif")) {
                mMainImage.setVisibility(View.GONE);
                mGifMovieView.setVisibility(View.VISIBLE);
                mbLoadGifImage = true;
            } else {
                mMainImage.setVisibility(View.VISIBLE);
                mGifMovieView.setVisibility(View.GONE);
            }


            //gif image
            if (mbLoadGifImage) {
                mGifMovieView.setMoveURlPic(encodeImage1Url);
            } else {
                // The image loads asynchronously, and a null result leaves the ImageView as it
                // was.
                ImageManager3.getInstance(this).loadFullSizeImage(encodeImage1Url, new ImageManager3.OnloadImageCompleteListener() {
                    @Override
                    public void onLoadImageComplete(Bitmap b) {
                        if (b != null) {
                            mMainImage.setImageBitmap(b);
                        }
                    }
                });
            }

        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this catch only satisfies the checked exception
            // declared by URLEncoder.encode.
            e.printStackTrace();
        }
    }

    /**
     * Fills two strips with tappable thumbnails, clearing both containers first so a repeated call
     * does not duplicate tiles. A null creatorItem returns after the recommended strip is built,
     * which leaves the creator strip empty. Each tile stores its ThemeItem as the view tag, and
     * the click handler reads it back, so each listener opens the theme that was tapped.
     */
    public void recommendAndTAGTheme(ThemeItem[] recommendItem, ThemeItem[] creatorItem) {

        mDisPlayMetrics = getResources().getDisplayMetrics();

        int width = mDisPlayMetrics.widthPixels;

        mCustomHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.recommend_theme_list);
        mCustomHorizontalScrollView.setStopFling(true);
        LinearLayout ratingData = (LinearLayout) findViewById(R.id.recommand_image_layout);
        ratingData.removeAllViews();

        creator_theme_list = (CustomHorizontalScrollView) findViewById(R.id.creator_theme_list);
        creator_theme_list.setStopFling(true);
        LinearLayout creatorThemeData = (LinearLayout) findViewById(R.id.creator_image_layout);
        creatorThemeData.removeAllViews();

        for (ThemeItem item : recommendItem) {
            // Inflating with a null parent ignores the layout_ attributes on the item's root, so
            // the tile takes the container's default layout parameters when addView runs.
            final View view = LayoutInflater.from(this).inflate(R.layout.home_partrait_itme, null);
            ImageView img = (ImageView) view.findViewById(R.id.item_image);
            addRecycleView(img);
            ratingData.addView(view);
            img.setTag(item);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeItem item = (ThemeItem) view.getTag();
                    Intent intent = new Intent(WallPaperDoneActivity.this,
                            WallPaperDetailActivity_new.class); // 상세보기페이지로 연결이 된다.
                    intent.putExtra("THEME_ITEM", item);
                    // Recommended tiles send this screen's own server type, not the tapped item's.
                    intent.putExtra("SERVER_TYPE", mServerType);

                    startActivity(intent);
                }
            });

            try {
                String imageUrl = null;
                // Icon-like types (iconpack, pts_iconstyle, ktp, pts_stamp, fb_cover) show
                // image1Url, and every other type shows thumbUrl. The file name is then
                // percent-encoded the same way as in initMainImage.
                String serverType = item.serverType;

                // icon style의 경우
                if (serverType.equals("iconpack") || serverType.equals("pts_iconstyle") ||
                        serverType.equals("ktp") || serverType.equals("pts_stamp") ||
                        serverType.equals("fb_cover")) {
                    imageUrl = item.image1Url;
                } else {
                    imageUrl = item.thumbUrl;
                }

                String path = FilenameUtils.getFullPath(imageUrl);
                String name = URLEncoder.encode(FilenameUtils.getName(imageUrl), "utf-8").replace("+", "%20");
                String encodeImage1Url = path + name;

                ImageManager3.getInstance(this).displayImageF(encodeImage1Url, img);



            } catch (Exception e) {
                // Failures are caught per item, so one item without a usable URL or server type
                // does not stop the remaining tiles from loading.
                e.printStackTrace();
            }
        }

        if (creatorItem == null) {
            return;
        }
        for (ThemeItem item : creatorItem) {
            final View creatorThemeItem = LayoutInflater.from(this).inflate(R.layout.home_partrait_itme, null);
            ImageView img = (ImageView) creatorThemeItem.findViewById(R.id.item_image);
            addRecycleView(img);
            creatorThemeData.addView(creatorThemeItem);
            img.setTag(item);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeItem item = (ThemeItem) view.getTag();
                    Intent intent = new Intent(WallPaperDoneActivity.this,
                                    WallPaperDetailActivity_new.class); // 상세보기페이지로 연결이 된다.
                    intent.putExtra("THEME_ITEM", item);
                    // Creator tiles always send the fixed server type bg, unlike the recommended
                    // strip.
                    intent.putExtra("SERVER_TYPE", "bg");

                    startActivity(intent);
                }
            });

            //Image Data 세팅.

            try {
                String imageUrl = null;
                String serverType = item.serverType;

                // icon style의 경우
                if (serverType.equals("iconpack") || serverType.equals("pts_iconstyle") ||
                        serverType.equals("ktp") || serverType.equals("pts_stamp") ||
                        serverType.equals("fb_cover")) {
                    imageUrl = item.image1Url;
                } else {
                    imageUrl = item.thumbUrl;
                }

                String path = FilenameUtils.getFullPath(imageUrl);
                String name = URLEncoder.encode(FilenameUtils.getName(imageUrl), "utf-8").replace("+", "%20");
                String encodeImage1Url = path + name;

                ImageManager3.getInstance(this).displayImageF(encodeImage1Url, img);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one native ad. On success, the headline, body, call-to-action and media views are
     * registered with ad_view before setNativeAd binds the ad to them, and the ad area is then
     * shown. On failure, the ad area is hidden and the rest of the screen is unaffected.
     */
    private void loadAdmob() {

        ad_view = (UnifiedNativeAdView) findViewById(R.id.ad_view);

        adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        TextView headline_view = (TextView) findViewById(R.id.ad_headline);
                        TextView body_view = (TextView) findViewById(R.id.ad_body);
                        Button callToAction_view = (Button) findViewById(R.id.ad_call_to_action);
                        ImageView iconView = (ImageView) findViewById(R.id.ad_icon);
                        MediaView mediaView = (MediaView) findViewById(R.id.ad_media);

                        ad_view.setMediaView(mediaView);
                        ad_view.setHeadlineView(headline_view);
                        ad_view.setBodyView(body_view);
                        ad_view.setCallToActionView(callToAction_view);

                        headline_view.setText(unifiedNativeAd.getHeadline());
                        body_view.setText(unifiedNativeAd.getBody());
                        callToAction_view.setText(unifiedNativeAd.getCallToAction());

                        NativeAd.Image icon = unifiedNativeAd.getIcon();

                        // The icon is optional in a native ad; INVISIBLE rather than GONE keeps
                        // the icon's space, so the surrounding layout does not shift.
                        if (icon == null) {
                            iconView.setVisibility(View.INVISIBLE);
                        } else {
                            iconView.setImageDrawable(icon.getDrawable());
                            iconView.setVisibility(View.VISIBLE);
                        }

                        // A newly loaded ad replaces the held one, and the old ad is destroyed
                        // first, so the activity holds at most one ad.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = unifiedNativeAd;
                        ad_view.setNativeAd(unifiedNativeAd);

                        ad_view.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("onAdFailedToLoad", "The previous native ad failed to load. Attempting to"
                                + " load another.");

                        ad_view.setVisibility(View.GONE);
                    }
                })
                .build();

        // The second argument asks for a single ad, so the loaded listener fires at most once per
        // call.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    @Override
    protected void onDestroy() {
        // Releases the held ad when the screen is torn down; clearing the field stops a later load
        // callback from destroying the same ad a second time.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on a new thread because ServerList.getrequestUrl fetches the share link over the
     * network, which Android does not allow on the main thread. The share text is the localized
     * title line followed by the data field of the JSON reply. If the request fails, the reply is
     * not JSON, or the data field is missing, the exception is logged and no popup appears.
     */
    private void themeShare() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuilder shareBuilder = new StringBuilder();

                HashMap<String, String> params = new HashMap<>();
                params.put("serverType", mServerType);
                params.put("themeId", String.valueOf(mThemeDetailInfo.themeItem.id));

                PTSSchemeParser.createLink("detail", params);

                String shareUrl;
                String result;
                try {
                    shareBuilder.append(getString(R.string.share_theme_detail, mThemeDetailInfo.themeItem.title));

                    // The query carries the theme id, the theme item's own server type rather than
                    // mServerType, and the device language code, such as en.
                    shareUrl = String.format("http://share.example:602/event/share_url.so?idx=%d&server_type=%s", mThemeDetailInfo.themeItem.id, mThemeDetailInfo.themeItem.serverType)
                            + "&nation=" + getResources().getConfiguration().locale.getLanguage();
                    result = ServerList.getrequestUrl(shareUrl);
                    JSONObject shareJsonObject = new JSONObject(result);
                    result = shareJsonObject.getString("data");

                    shareBuilder.append(result);
                    ShareApps.setThemeTitleUrl(mThemeDetailInfo.themeItem.title);
                    ShareApps.setThemePreviewUrl(result);

                    // The popup and the share calls touch views, so they are posted back to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final FriendSharePopup rp = new FriendSharePopup();
                            // The target methods below receive only the activity, so the text,
                            // title and preview URL must already be stored in ShareApps before the
                            // user picks a target.
                            ShareApps.shareText(shareBuilder.toString(), ShareApps.SHARE_THEME);

                            rp.showPopup(WallPaperDoneActivity.this, getString(R.string.friend_shared_theme), new IEventListener() {
                                @Override
                                public void onIEvent(int what, GiftItem arg) {
                                    // Event codes 900 to 906 each map to one share target, and any
                                    // other code is ignored. Code 900 opens
                                    // DefaultFragmentActivity, passing the fragment's class name
                                    // in the clsName extra.
                                    switch (what) {
                                        case 902:
                                            ShareApps.shareMessage(WallPaperDoneActivity.this);
                                            break;
                                        case 903:
                                            ShareApps.shareTwitter(WallPaperDoneActivity.this);
                                            break;
                                        case 906:

                                            ShareApps.copyClipboard(WallPaperDoneActivity.this);
                                            break;
                                        case 901:
                                            ShareApps.shareKakaoTalk(WallPaperDoneActivity.this);
                                            break;
                                        case 904:
                                            ShareApps.shareKakaoStory(WallPaperDoneActivity.this);
                                            break;
                                        case 905:
                                            ShareApps.shareBand(WallPaperDoneActivity.this);
                                            break;

                                        case 900:
                                            Intent intent = new Intent(WallPaperDoneActivity.this, DefaultFragmentActivity.class);
                                            intent.putExtra("clsName", FacebookShareFragment.class.getName());

                                            startActivity(intent);
                                            break;

                                        default:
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
}
