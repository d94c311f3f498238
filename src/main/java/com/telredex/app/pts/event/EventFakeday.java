/*
 * Shows an event screen where each of nine image buttons plays a rewarded video ad and, once the
 * reward arrives, sends a KakaoLink custom template keyed by that button's id. The ad is preloaded
 * in onCreate and reloaded after every close. show_cpv sets the shared flags is_clickAD and
 * is_ad_completed, and the ad listener reads them to decide whether to show an ad that loaded late
 * and whether to share. A saved preference decides whether the event panel opens a link or shows a
 * prompt. A login check sends the make button to ThemeMainActivity or to a login selector.
 */
package com.telredex.app.pts.event;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telredex.app.kakaobulider.view.ThemeMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Pref;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.util.HashMap;
import java.util.Map;

public class EventFakeday extends BaseActivity {
    /**
     * Created by Preload_rewordAd and reused; show_cpv replaces its listener on every tap, so
     * callbacks carry only the most recent tap's key.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private String eventUrl;
    /**
     * Loaded from the preference in onCreate; it gates the event link and decides which of the
     * event panel or make button is emphasized.
     */
    private Boolean EventAble = false;
    /**
     * Set only by onRewarded and read when the ad closes; reset on each tap so an ad closed
     * without a reward shares nothing.
     */
    boolean is_ad_completed = false;
    /**
     * Stays true while a tap waits for an ad that was not yet loaded; onRewardedVideoAdLoaded then
     * shows the ad and clears it.
     */
    Boolean is_clickAD = false;

    /**
     * Request code handed to the login selector when no login token is stored.
     */
    public static final int REQUEST_ACCOUNT_REFRESH = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_fakeday);

        Intent iin = getIntent();
        eventUrl = iin.getStringExtra("contestUrl");
        String eventType = iin.getStringExtra("eventType");
        // Starts loading early so an ad may already be ready at the first tap.
        Preload_rewordAd();

        EventAble = (Boolean)(Pref.load(this, "pref_fack_event"));

        LinearLayout event = findViewById(R.id.event);
        RelativeLayout go_kakao_make = findViewById(R.id.go_kakao_make);
        ImageView backBtn = findViewById(R.id.back_btn);
        ImageView top_image = findViewById(R.id.top_image);

        //이모티콘 (21903~21905)
        ImageView emoticon0 = findViewById(R.id.emoticon0);
        ImageView emoticon1 = findViewById(R.id.emoticon1);
        ImageView emoticon2 = findViewById(R.id.emoticon2);

        //페이(21906~)
        ImageView pay0 = findViewById(R.id.pay0);
        ImageView pay1 = findViewById(R.id.pay1);
        ImageView pay2 = findViewById(R.id.pay2);

        //증정품(21900~)
        ImageView gift0 = findViewById(R.id.gift0);
        ImageView gift1 = findViewById(R.id.gift1);
        ImageView gift2 = findViewById(R.id.gift2);

        // Each button passes its own template key to show_cpv, and the pairing is fixed here: for
        // example, emoticon0 uses 21904 while emoticon1 uses 21903.
        emoticon0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21904");
            }
        });
        emoticon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21903");
            }
        });
        emoticon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21905");
            }
        });
        pay0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21906");
            }
        });
        pay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21907");
            }
        });
        pay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21908");
            }
        });
        gift0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21900");
            }
        });
        gift1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21901");
            }
        });
        gift2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_cpv("21902");
            }
        });


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        go_kakao_make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null token means no login, so the selector is shown; a stored token is passed
                // on as USER_TOKEN.
                String userToken = (String) Pref.load(EventFakeday.this, "login_account");
                if (userToken == null) {//로그인 되어 있지 않다면
                    new AccountManager().showLoginSelector(EventFakeday.this, REQUEST_ACCOUNT_REFRESH);
                } else {//로그인 되어 있다면
                    Intent intent = new Intent(EventFakeday.this, ThemeMainActivity.class);
                    intent.putExtra("USER_TOKEN", userToken);
                    startActivity(intent);
                    // Closes this screen after starting the theme maker.
                    finish();
                }
            }
        });


        // Only the CONTEST type shows the event panel and the dated header; any other type hides
        // the panel and uses the header without a date.
        if (eventType.equals("CONTEST")) {
            event.setVisibility(View.VISIBLE);
            top_image.setImageResource(R.drawable.img_header);
        } else {
            event.setVisibility(View.GONE);
            top_image.setImageResource(R.drawable.img_header_nodate);
        }
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the preference set, the URL from the contestUrl extra opens through
                // ACTION_VIEW; otherwise a long toast asks the user to complete the theme-making
                // mission first.
                if (EventAble == true) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(eventUrl));
                    startActivity(intent);
                } else {
                    Toast.makeText(EventFakeday.this, "카톡테마 메이커로 카톡테마 만들기 미션을 수행하세요", Toast.LENGTH_LONG).show();
                }
            }
        });
        // When enabled, the make button is hidden and the panel gets the accent color; otherwise
        // the button is shown and the panel is grey.
        if (EventAble == true) {
            go_kakao_make.setVisibility(View.GONE);
            event.setBackgroundColor(Color.parseColor("#ff5572"));
        } else {
            go_kakao_make.setVisibility(View.VISIBLE);
            event.setBackgroundColor(Color.parseColor("#cdcdcd"));
        }
    }

    /**
     * Sends the custom KakaoLink template named by custom_key with fixed template and
     * server-callback arguments; only failure gives feedback, as a short toast, and success does
     * nothing.
     */
    private void kakaoLinkFake(String custom_key) {
        Map<String, String> templateArgs = new HashMap<String, String>();
        templateArgs.put("template_arg1", "value1");
        templateArgs.put("template_arg2", "value2");

        // Scrap parameter
        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
        serverCallbackArgs.put("user_id", "${current_user_id}");
        serverCallbackArgs.put("product_id", "${shared_product_id}");

        KakaoLinkService.getInstance().sendCustom(this, custom_key, templateArgs, serverCallbackArgs,
                new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Toast.makeText(EventFakeday.this,
                                "사용량이 너무 많습니다. \n조금만 기다려주세요ㅠ",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                    }

                });
    }

    /**
     * Does nothing when an ad is already loaded; otherwise it initializes the SDK, takes the
     * rewarded ad instance and starts a load with a MoPub extras entry. Called at start, when a
     * tap finds no ad ready, and after each close.
     */
    public void Preload_rewordAd() {
        if (mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded()) {
            MobileAds.initialize(this, getString(R.string.admob_app_id));

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(MoPubAdapter.class, null);
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", builder.build());
        }
    }

    /**
     * Shows the ad at once if loaded; otherwise it starts a load and leaves is_clickAD true so the
     * load callback shows the ad. Example: tap gift1 with no ad ready, onRewardedVideoAdLoaded
     * shows the ad and clears the flag, onRewarded sets is_ad_completed, and closing sends 21901.
     */
    private void show_cpv(final String custom_key) {

        // Reset per tap so a reward from an earlier ad cannot trigger this tap's share.
        is_ad_completed = false;
        is_clickAD = true;
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            is_clickAD = false;
        } else {
            Preload_rewordAd();
        }

        // Attached after show or load has begun, this listener captures this tap's custom_key and
        // works through the activity's shared flags.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Dismisses the BaseActivity progress dialog whether or not a tap is waiting.
                hideProgressDialog();
                if (is_clickAD) {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        is_clickAD = false;
                    }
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
                // Share only after the reward was granted
                if (is_ad_completed) {
                    kakaoLinkFake(custom_key);
                }
                // Reloads after every close, rewarded or not, so the next tap can show an ad at
                // once.
                Preload_rewordAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                is_ad_completed = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("cpv", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Only the dialog is hidden on failure; is_clickAD stays true, so the next
                // successful load would still show the ad.
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so ad callbacks no longer reach this destroyed activity.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
        }
        super.onDestroy();
    }
}
