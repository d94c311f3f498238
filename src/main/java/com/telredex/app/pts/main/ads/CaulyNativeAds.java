/*
 * Shows a Cauly native ad inside a translucent dialog, either as an ending popup with two buttons
 * or as a full-screen view with an exit button. There are two paths. prepare() requests the ad
 * ahead of show() and only relays success or failure to mListener; onCreate then attaches that
 * loaded view to the ending layout. Without prepare(), onCreate builds the ad view, registers this
 * dialog as its listener, picks a layout by mAdType and sends the request. onReceiveNativeAd then
 * enlarges the window, and a failure dismisses it. Losing window focus also dismisses.
 */
package com.telredex.app.pts.main.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;

public class CaulyNativeAds extends Dialog implements CaulyNativeAdViewListener {

    public static final int TYPE_ENDING = 0;
    public static final int TYPE_INTERSTIAL = 1;

    /**
     * Created in prepare() or onCreate(). Both layout setters attach it, so it must be non-null
     * before either runs.
     */
    private CaulyNativeAdView mCaulyNativeAd = null;
    private Animation mAnim;
    private onCaulyEndingListener mListener;
    private static final String CAULY_KEY = "YOUR_CAULY_APP_CODE";

    /**
     * Set by prepare(). When true, onCreate reuses the loaded view without a new request and
     * always uses the ending layout, whatever mAdType is.
     */
    public boolean mPrePared = false;
    /**
     * Read only on the unprepared path in onCreate.
     */
    private int mAdType = 0;

    public CaulyNativeAds(Context context, int type, onCaulyEndingListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mAdType = type;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tag", "네이티브 애드 콜");
        // The prepared view reports to the anonymous listener in prepare(), not to this dialog's
        // onReceiveNativeAd, so layout_main is made visible here directly.
        if (this.mPrePared) {
            setContentView(R.layout.dialog_ending_cauly_na);
            setCaulyEndingLayout();
            findViewById(com.eltetec.offerwall.R.id.layout_main).setVisibility(View.VISIBLE);
        } else {
            // The ad content is inflated from view_cauly_native_popup, with the icon id as its
            // main image and a 480x720 ratio; the info must be set before request().
            CaulyAdInfo builder = new CaulyNativeAdInfoBuilder(CAULY_KEY).layoutID(R.layout.view_cauly_native_popup).mainImageID(com.cocos.lib.R.id.icon).adRatio("480x720").build();
            this.mCaulyNativeAd = new CaulyNativeAdView(getContext());
            this.mCaulyNativeAd.setAdInfo(builder);
            // Routes results to onReceiveNativeAd and onFailedToReceiveNativeAd of this dialog.
            this.mCaulyNativeAd.setAdViewListener(this);
            // Only TYPE_ENDING selects the ending popup. Every other value, including
            // TYPE_INTERSTIAL, gets the full-screen layout.
            if (this.mAdType == TYPE_ENDING) {
                setContentView(R.layout.dialog_ending_cauly_na);
                setCaulyEndingLayout();
                animUpView();
            } else {
                setContentView(R.layout.dialog_full_cauly_na);
                setCaulyIntersitialLayout();
            }
            // The request is sent only after the view has been added to the chosen layout; results
            // arrive later through the callbacks.
            this.mCaulyNativeAd.request();
        }
    }

    /**
     * Call before show() to load ahead. The listener hears onReceivedCaulyAd or onFaildCaulyAd,
     * but this dialog's window and layout are not touched here.
     */
    public void prepare() {
        mPrePared = true;
        CaulyAdInfo builder = new CaulyNativeAdInfoBuilder(CAULY_KEY).layoutID(R.layout.view_cauly_native_popup).mainImageID(com.cocos.lib.R.id.icon).adRatio("480x720").build();
        this.mCaulyNativeAd = new CaulyNativeAdView(getContext());
        this.mCaulyNativeAd.setAdInfo(builder);
        this.mCaulyNativeAd.setAdViewListener(new CaulyNativeAdViewListener() {

            @Override
            public void onReceiveNativeAd(CaulyNativeAdView mCaulyNativeAd, boolean arg1) {
                if(mListener != null) {
                    mListener.onReceivedCaulyAd();
                }
            }

            @Override
            public void onFailedToReceiveNativeAd(CaulyNativeAdView arg0, int errorCode, String arg2) {
                if(mListener != null) {
                    mListener.onFaildCaulyAd();
                }
            }
        });

        this.mCaulyNativeAd.request();
    }

    private void setCaulyEndingLayout() {
        Button leftButton = findViewById(R.id.cancel);
        Button rightButton = findViewById(R.id.exit);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftBtnClicked();
                }
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onExit();
                }
                dismiss();
            }
        });
        RelativeLayout mBanner = findViewById(R.id.layout_ending);
        // Example: a device width of 1080 gives 1080 * 0.67 = 723.6, which the cast truncates to
        // 723.
        int adWidth = (int) (DisplayHelper.getDeviceWidth(getContext()) * 0.67);
        int adHeight = DisplayHelper.getResizeHeight(adWidth, 230, 410);
        // The cast requires layout_ending's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        params.width = adWidth;
        params.height = adHeight;
        mBanner.setLayoutParams(params);

        // The ad fills the resized box.
        mBanner.addView(this.mCaulyNativeAd, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void setCaulyIntersitialLayout() {
        // Cancelling (e.g. back key) dismisses the dialog by the platform default and reports
        // onExit.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onExit();
                }
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler calls only the listener and does not call dismiss().
                if (mListener != null) {
                    mListener.onExit();
                }
            }
        });
        // The full layout reuses the layout_ending id but keeps its declared size, with no
        // resizing.
        RelativeLayout mBanner = findViewById(R.id.layout_ending);
        mBanner.addView(this.mCaulyNativeAd, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onReceiveNativeAd(CaulyNativeAdView mNativeAd, boolean arg1) {
        // The window grows to full size only once an ad has arrived.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mListener != null) {
            mListener.onReceivedCaulyAd();
        }
        // layout_main is looked up through the offerwall library's R class.
        findViewById(com.eltetec.offerwall.R.id.layout_main).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView mNativeAd, int errCode, String arg2) {
        if (mListener != null) {
            mListener.onFaildCaulyAd();
        }
        // On the unprepared path a failed request closes the dialog before any ad is shown.
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any loss of focus, such as another window coming in front, closes the dialog.
        if (!hasFocus) {
            dismiss();
        }
    }

    private void animUpView() {
        // Only the unprepared ending path runs this. layout_ending becomes visible as the slide-up
        // starts, so it does not appear before the animation.
        mAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exit_banner_bottom_up);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.layout_ending).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        findViewById(R.id.layout_ending).startAnimation(mAnim);
    }

    /**
     * Every call on mListener in this class is guarded, so a null listener is allowed.
     */
    public interface onCaulyEndingListener {
        public void onReceivedCaulyAd();

        public void onFaildCaulyAd();

        public void onLeftBtnClicked();

        public void onExit();
    }

}
