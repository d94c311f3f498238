/*
 * Shows the finished background image from a fixed file path, with a back button, a share button
 * and a subscription button (both hidden at start) and a native ad slot. onCreate binds the views,
 * then starts an image load and an ad load. The ad callback fills the ad view and keeps the ad in
 * mNativeAd, which onDestroy releases. themeShare fetches a share link on a worker thread, then
 * returns to the UI thread to open a share popup whose event ids choose a ShareApps target.
 */
package com.telredex.app.backgroundbulider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.wallpapergif.GifMovieView;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.Result;

import java.util.HashMap;

import org.json.JSONObject;

public class BackgroundDoneActivity extends BaseActivity {
    private ImageView mMainImage;
    private GifMovieView mGifMovieView;


    private AdLoader adLoader;
    private UnifiedNativeAdView ad_view;
    /**
     * Held only so onDestroy can release the loaded ad; stays null until an ad arrives.
     */
    private UnifiedNativeAd mNativeAd;


    private DisplayMetrics mDisPlayMetrics;
    private Intent mIntent;


    private String mServerType;

    /**
     * Supplies the id, title and server type that themeShare reads on its worker thread.
     */
    private Result.ThemeDetailInfo mThemeDetailInfo;
    private CustomHorizontalScrollView creator_theme_list, mCustomHorizontalScrollView;
    private ImageView back_btn;
    private ImageView share_btn;
    private RelativeLayout sub_button;
    private LinearLayout bottom_layout;

    private boolean mbLoadGifImage = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_done);


        mMainImage = (ImageView) findViewById(R.id.detaile_main_image);
        mGifMovieView = findViewById(R.id.img_detail_gif_movie);
        back_btn = findViewById(R.id.back_btn);
        share_btn = findViewById(R.id.share_btn);
        sub_button = findViewById(R.id.sub_button);
        bottom_layout = findViewById(R.id.bottom_layout);
        // The bottom bar starts hidden and nothing in this class shows it again.
        bottom_layout.setVisibility(View.GONE);
        mMainImage.setVisibility(View.VISIBLE);

        // Both the disk and memory caches are off, so each visit decodes the file at that fixed
        // path again instead of reusing a bitmap cached under the same path key.
        com.bumptech.glide.Glide.with(getApplicationContext())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).centerCrop()
                .load(FileManager.BACKGROUND_PATH)
                .into(new SimpleTarget<Bitmap>() {
                    // Glide calls this on the main thread once decoding ends, so the view can be
                    // set directly.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mMainImage.setImageBitmap(resource);
                    }
                });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeShare();
            }
        });
        // Both this and the subscription button keep their listeners while starting hidden, so
        // making either visible is enough to enable it.
        share_btn.setVisibility(View.GONE);

        sub_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BackgroundDoneActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });
        sub_button.setVisibility(View.GONE);
        // Must run after setContentView, since loadAdmob looks up the ad container in the inflated
        // layout.
        loadAdmob();
    }


    private void loadAdmob() {
        // Both callbacks below use this view, so it is looked up before the loader is built.
        ad_view = findViewById(R.id.ad_view);

        adLoader = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        TextView headlineView;
                        TextView bodyView;
                        Button call_to_action;
                        ImageView appIconView;
                        MediaView mediaView;

                        headlineView = findViewById(R.id.ad_headline);
                        bodyView = findViewById(R.id.ad_body);
                        call_to_action = (Button) findViewById(R.id.ad_call_to_action);
                        appIconView = (ImageView) findViewById(R.id.ad_icon);
                        mediaView = findViewById(R.id.ad_media);
                        // Registering each asset view with the native ad view lets the ads SDK tie
                        // clicks and impressions to them; this has to happen before setNativeAd is
                        // called.
                        ad_view.setMediaView(mediaView);
                        ad_view.setHeadlineView(headlineView);
                        ad_view.setBodyView(bodyView);
                        ad_view.setCallToActionView(call_to_action);

                        headlineView.setText(unifiedNativeAd.getHeadline());
                        bodyView.setText(unifiedNativeAd.getBody());
                        call_to_action.setText(unifiedNativeAd.getCallToAction());

                        NativeAd.Image icon = unifiedNativeAd.getIcon();

                        // The icon is optional in a native ad; INVISIBLE rather than GONE keeps
                        // its space so the text does not shift.
                        if (icon == null) {
                            appIconView.setVisibility(View.INVISIBLE);
                        } else {
                            appIconView.setImageDrawable(icon.getDrawable());
                            appIconView.setVisibility(View.VISIBLE);
                        }

                        mNativeAd = unifiedNativeAd;
                        // Binding comes last, after every asset view is registered and filled, and
                        // only then is the slot shown.
                        ad_view.setNativeAd(unifiedNativeAd);
                        ad_view.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("onAdFailedToLoad", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        // On failure the whole slot is hidden and no further request is made here.
                        ad_view.setVisibility(View.GONE);
                    }
                })
                .build();

        // Asks for a single ad using a default request.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    @Override
    protected void onDestroy() {
        // The ad is released only if one loaded, and the field is cleared so it is not destroyed
        // twice.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        super.onDestroy();
    }


    private void themeShare() {

        // The share link comes from a network request, which Android does not allow on the main
        // thread, so the whole fetch runs on a new thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Final so the UI-thread runnable below can read it after the worker has filled
                // it.
                final StringBuilder shareTextBuilder = new StringBuilder();

                HashMap<String, String> params = new HashMap<String, String>();

                params.put("serverType", mServerType);
                params.put("themeId", String.valueOf(mThemeDetailInfo.themeItem.id));

                PTSSchemeParser.createLink("detail", params);
                try {
                    // The share text starts with a localized line that includes the theme title.
                    shareTextBuilder.append(getString(R.string.share_theme_detail, mThemeDetailInfo.themeItem.title));

                    // The query carries the theme id and its server type, for example idx=42 and
                    // the theme's server type string.
                    String url = String.format("http://server.example:602/event/share_url.so?idx=%d&server_type=%s",
                            mThemeDetailInfo.themeItem.id, mThemeDetailInfo.themeItem.serverType);
                    // Adds the device language code, such as "en", as the nation parameter.
                    url += "&nation=" + getResources().getConfiguration().locale.getLanguage();
                    String responseData = ServerList.getrequestUrl(url);
                    // The response must be a JSON object with a string field "data"; if it is not,
                    // a JSONException skips to the catch and no popup appears.
                    JSONObject jso = new JSONObject(responseData);
                    String result = jso.getString("data");

                    // The final text is the localized line followed directly by the returned link.
                    shareTextBuilder.append(result);

                    // The title and link are stored in ShareApps before the popup opens, so the
                    // share handlers below can use them.
                    ShareApps.setThemeTitleUrl(mThemeDetailInfo.themeItem.title);
                    ShareApps.setThemePreviewUrl(result);

                    // The popup is a UI element, so it is built and shown back on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FriendSharePopup friendSharePopup = new FriendSharePopup();
                            ShareApps.shareText(shareTextBuilder.toString(), ShareApps.SHARE_THEME);
                            friendSharePopup.showPopup(BackgroundDoneActivity.this, getString(R.string.friend_shared_theme), new IEventListener() {

                                @Override
                                public void onIEvent(int eventId, GiftItem item) {
                                    // Share target chosen in the popup
                                    switch (eventId) {
                                        case 901:
                                            ShareApps.shareKakaoTalk(BackgroundDoneActivity.this);
                                            break;

                                        case 902:
                                            ShareApps.shareMessage(BackgroundDoneActivity.this);
                                            break;

                                        case 900:
                                            // Unlike the other cases, this one starts
                                            // DefaultFragmentActivity and passes the fragment to
                                            // host as a class name in the clsName extra.
                                            Intent intent = new Intent(BackgroundDoneActivity.this, DefaultFragmentActivity.class);
                                            intent.putExtra("clsName", FacebookShareFragment.class.getName());
                                            startActivity(intent);
                                            break;

                                        case 903:
                                            ShareApps.shareTwitter(BackgroundDoneActivity.this);
                                            break;

                                        case 904:
                                            ShareApps.shareKakaoStory(BackgroundDoneActivity.this);
                                            break;

                                        case 905:
                                            ShareApps.shareBand(BackgroundDoneActivity.this);
                                            break;
                                        case 906:
                                            // Event ids not listed here do nothing.
                                            ShareApps.copyClipboard(BackgroundDoneActivity.this);
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the request, the parsing or the theme data ends sharing with
                    // only a stack trace and no message to the user.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
