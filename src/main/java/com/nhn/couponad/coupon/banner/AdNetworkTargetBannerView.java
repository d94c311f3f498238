/*
 * Shows a server-chosen target banner inside a WebView, and reports load results plus one
 * impression per banner ID. loadTargetBanner asks AdNetwork for the banner, stores its ID, target
 * info and URLs in AdConfig, then passes it to displayTargetBanner, which loads the banner URL
 * with the API headers. The inner WebViewClient turns page finishes and load errors into calls on
 * the saved loading listener. It turns navigations inside the page into calls on the click
 * listener set through setOnClickListener.
 */
package com.nhn.couponad.coupon.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nhn.couponad.R;
import com.nhn.couponad.api.AdNetworkApi;
import com.nhn.couponad.api.json.model.TargetBanner;
import com.nhn.couponad.base.AdConfig;
import com.nhn.couponad.base.AdNetwork;
import com.nhn.couponad.log.AdLogger;

public class AdNetworkTargetBannerView extends FrameLayout {

    private static final String TAG = "TargetBannerView";

    private View viewWrapper;
    private WebView webViewTargetBanner;

    /**
     * Kept beside the View's own listener so the WebView client can fire it when the banner page
     * navigates; while it is null, taps inside the page are not reported.
     */
    private View.OnClickListener bannerClickListener;
    /**
     * True once an impression has been sent for the current target ID; only loadTargetBanner
     * resets it, on a different non-empty ID, so reloads of the same banner send no further
     * impressions.
     */
    private boolean isAleadyImpression = false;
    /**
     * Listener of the latest loadTargetBanner call; the WebView client reads it on every page
     * finish and error, so a newer call replaces where earlier loads report.
     */
    private OnTargetBannerLoadingListener listener;

    public AdNetworkTargetBannerView(@NonNull Context context) {
        this(context, null, 0);
    }

    public AdNetworkTargetBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdNetworkTargetBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        this.bannerClickListener = listener;
    }

    private void initView() {

        // Inflating with this as root attaches the layout and returns this view, so
        // banner.findViewById searches the same tree as findViewById.
        View banner = inflate(getContext(), R.layout.adnetwork_target_banner_view, this);

        this.viewWrapper = findViewById(R.id.target_banner_wrapper);
        viewWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.debug("[TEST]", "AdNetworkTargetBannerView :: Wrapper.onClick() | ");
            }
        });
        this.webViewTargetBanner = banner.findViewById(R.id.web_view_target_banner);
        webViewTargetBanner.setWebViewClient(new TargetBannerWebViewClient());
        // Scripts in the banner page do not run.
        webViewTargetBanner.getSettings().setJavaScriptEnabled(false);
    }

    public interface OnTargetBannerLoadingListener {
        void onSuccess();
        void onFail(String error);
    }

    /**
     * Success is not reported here: onSuccess reaches the listener only from onPageFinished once
     * displayTargetBanner has loaded the page, while a null banner or an API failure calls onFail
     * directly. The lock covers only the listener assignment and the request start, not the later
     * callbacks.
     */
    public synchronized void loadTargetBanner(final OnTargetBannerLoadingListener loadingListener) {
        this.listener = loadingListener;
        AdNetwork.getTargetBanner(new AdNetwork.OnTargetBannerListener() {
            @Override
            public void onSuccess(TargetBanner targetBanner) {
                if (targetBanner == null) {
                    loadingListener.onFail("targetBanner is null");
                    return;
                }

                // A new target banner resets the impression flag.
                String prevTargetId = AdConfig.getTargetBannerId();
                String currentTargetId = targetBanner.getTargetId();
                // An empty ID leaves both the stored ID and the flag untouched; e.g. stored "A"
                // and incoming "B" stores "B" and allows one more impression, while incoming "A"
                // keeps the flag as it was.
                if (!TextUtils.isEmpty(currentTargetId) && !currentTargetId.equals(prevTargetId)) {
                    AdConfig.setTargetBannerId(currentTargetId);
                    AdNetworkTargetBannerView.this.isAleadyImpression = false;
                }
                AdConfig.setTargetInfo(targetBanner.getTargetInfo());
                // A tap opens the banner's click page; its impression is posted to its view URL.
                AdConfig.setTargetBannerUrl(targetBanner.getClickUrl());
                AdConfig.setDefaultBannerUrl(targetBanner.getViewUrl());
                displayTargetBanner(targetBanner);
            }

            @Override
            public void onFail(String errorMessage) {
                loadingListener.onFail(errorMessage);
            }
        });
    }

    public void displayTargetBanner(TargetBanner targetBanner) {
        displayTargetBanner(targetBanner, true);
    }

    /**
     * Throws IllegalArgumentException before any load when the WebView, the banner or its banner
     * URL is missing; otherwise it loads the URL with the headers from
     * AdNetworkApi.buildHeaders(), and the outcome arrives through TargetBannerWebViewClient.
     */
    public void displayTargetBanner(TargetBanner targetBanner, boolean isVisibleViewWhenWebPageStart) {
        if (webViewTargetBanner == null) {
            throw new IllegalArgumentException("webview is null.");
        }
        if (targetBanner == null) {
            throw new IllegalArgumentException("targetBanner is null.");
        }
        if (TextUtils.isEmpty(targetBanner.getBannerUrl())) {
            throw new IllegalArgumentException("bannerUrl is empty.");
        }

        String url = targetBanner.getBannerUrl();
        targetBanner.getWidth();
        targetBanner.getHeight();

        webViewTargetBanner.loadUrl(url, AdNetworkApi.buildHeaders());
    }

    // Scales the view's height to keep the banner's width/height ratio.
    private static void resizeHeightByWidthRate(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Computes in int arithmetic from left to right on the current layout width, e.g. 640 /
        // 320 * 100 = 200; a banner width of zero throws ArithmeticException.
        int calculatedHeight = layoutParams.width / width * height;
        layoutParams.height = calculatedHeight;
        view.setLayoutParams(layoutParams);
    }


    /**
     * Inner class so it can read the outer view's loading listener, impression flag and click
     * listener at callback time.
     */
    private class TargetBannerWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load, so the page is not shown over the failed
            // connection.
            super.onReceivedSslError(view, handler, error);

            AdLogger.info(TAG, "onReceivedSslError() | error = " + error);
            if (listener != null) {
                listener.onFail("WebView :: onReceivedSslError() | error = " + error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            AdLogger.info(TAG, "onReceivedError() | failingUrl = "+failingUrl+", errorCode = " + errorCode + ", description = " + description);
            if (listener != null) {
                listener.onFail("WebView :: onReceivedError() | failingUrl = "+failingUrl+", errorCode = " + errorCode + ", description = " + description);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Nothing here checks whether an error callback already fired for this load, so a
            // listener can receive both onFail and onSuccess.
            if (listener != null) {
                listener.onSuccess();
            }

            // Sends at most one TARGET impression per target ID, even though onSuccess fires on
            // every finished page.
            if (!isAleadyImpression) {
                AdNetwork.notifyBannerImpression(BannerType.TARGET);
                isAleadyImpression = true;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AdLogger.debug("[TEST]", "TargetBannerWebViewClient :: shouldOverrideUrlLoading() | url = " + url);
            if (bannerClickListener != null) {
                bannerClickListener.onClick(AdNetworkTargetBannerView.this);
            }
            // Returning false lets the WebView load the URL itself; the click listener is only
            // told, with this banner view as the source.
            return false;
        }
    }
}
