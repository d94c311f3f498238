/*
 * Hosts the coupon web page in a WebView and links it to native features. onCreate picks the start
 * URL from the launch intent or configuration, builds the title bar, WebView clients and dialogs,
 * and creates one GPS manager that is started only from permission and settings callbacks. Each
 * onResume compares the advertising id and limit-tracking flag with stored preferences, then
 * clears cookies and reloads the start URL with fresh headers when either changed or nothing is
 * loaded yet. When page script reports agreement through the JavaScript bridge, the coupon count
 * is fetched and location permission is requested once. A granted permission starts GPS, and the
 * first fix is pushed back into the page through a javascript: URL.
 */
package com.nhn.couponad.coupon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nhn.couponad.Constants;
import com.nhn.couponad.R;
import com.nhn.couponad.api.AdNetworkApi;
import com.nhn.couponad.api.ApiCallback;
import com.nhn.couponad.api.HttpResult;
import com.nhn.couponad.api.json.AdNetworkJsonDeserializer;
import com.nhn.couponad.api.json.model.BodyForCouponCount;
import com.nhn.couponad.api.json.model2.ApiResponse;
import com.nhn.couponad.base.AdConfig;
import com.nhn.couponad.coupon.scheme.IntentSchemeHandler;
import com.nhn.couponad.coupon.scheme.SchemeHandler;
import com.nhn.couponad.coupon.titlebar.AdNetworkTitleBar;
import com.nhn.couponad.coupon.titlebar.TitleBarListener;
import com.nhn.couponad.gps.GpsFailType;
import com.nhn.couponad.gps.GpsLocationReceiver;
import com.nhn.couponad.gps.GpsManager;
import com.nhn.couponad.log.AdLogger;
import com.nhn.couponad.prefs.AdPreferences;
import com.nhn.couponad.util.AdNetworkUtils;
import com.nhn.couponad.util.PermissionUtils;
import com.toast.android.util.TextUtil;

import java.util.Locale;

/**
 * [지면]쿠폰 웹페이지
 */
public class AdNetworkActivity extends AppCompatActivity {

    private static final String TAG = "AdNetworkActivity";

    private AdNetworkTitleBar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Shown after a denial of location permission; its settings button opens app settings with
     * REQUEST_CODE_FIRST, which onActivityResult uses to retry GPS.
     */
    private AlertDialog permissionDialog;
    /**
     * Built once and reused for every page alert; onJsAlert replaces its message, button and
     * cancel listener each time so they act on the latest JsResult.
     */
    private AlertDialog jsAlertDialog;
    /**
     * Reused like jsAlertDialog, with a negative button added on each onJsConfirm call.
     */
    private AlertDialog jsConfirmDialog;

    /**
     * Never empty after readStartUrl; onResume reloads this URL whenever a reload is needed.
     */
    private String startUrl;
    /**
     * Starts false on each new instance and limits the location permission request to the first
     * agreement reported by the page.
     */
    private boolean permissionRequested = false;

    /**
     * Created in onCreate, started after permission or a settings return, stopped after the first
     * fix, and stopped and released in onDestroy.
     */
    private GpsManager locationHelper;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_network);

        // The WebView and locationHelper must both exist before onResume loads the page and before
        // any permission callback calls locationHelper.start().
        readStartUrl();
        initViews();
        startLocationTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdLogger.debug("[TEST]", "AdNetworkActivity :: onResume() | ");

        // Queried on every resume, so changes made in system settings while the activity was in
        // the background lead to a reload.
        AdNetworkUtils.requestAdvertisingId(this, new AdNetworkUtils.AdIdListener() {
            @Override
            public void onSuccess(@Nullable AdvertisingIdClient.Info result) {
                // result is nullable; a null result throws here and the exception is only
                // reported, so the page stays as it was.
                try {
                    String currentAdId = result.getId();
                    String prevAdId = AdPreferences.getInstance().getAdId();

                    boolean currentIsLimitAdTracking = result.isLimitAdTrackingEnabled();
                    boolean prevIsLimitAdTracking = AdPreferences.getInstance().isLimitAdTrackingEnabled();

                    AdLogger.debug("[TEST]", "AdNetworkActivity :: onResume() | " +
                            "getAdId(). prevAdID = " + prevAdId + ", prevIsLat = " + prevIsLimitAdTracking);
                    AdLogger.debug("[TEST]", "AdNetworkActivity :: onResume() | " +
                            "getAdId(). AdID = " + currentAdId + ", isLat = " + currentIsLimitAdTracking);

                    boolean needReload = false;

                    // With limit tracking on, the stored id is overwritten with a fixed constant,
                    // and this alone does not request a reload. Example: stored flag false and
                    // current flag true stores the constant, and the flag check below then sets
                    // needReload. If the flag was already true, nothing reloads unless the WebView
                    // is empty.
                    if (currentIsLimitAdTracking) {
                        AdPreferences.getInstance().setAdId("00000000-0000-0000-0000-000000000000");
                    } else if (!TextUtils.isEmpty(currentAdId) && !currentAdId.equals(prevAdId)) {
                        AdPreferences.getInstance().setAdId(currentAdId);
                        needReload = true;
                    }

                    if (currentIsLimitAdTracking != prevIsLimitAdTracking) {
                        AdPreferences.getInstance().setLimitAdTrackingEnabled(currentIsLimitAdTracking);
                        needReload = true;
                    }

                    // An empty URL means nothing has loaded yet, as on the first resume after
                    // onCreate, so this check performs the initial page load.
                    if (TextUtils.isEmpty(webView.getUrl())) {
                        needReload = true;
                    }

                    if (needReload) {
                        // Cookies are cleared first so the reload starts without cookies from the
                        // earlier state, and the headers are rebuilt at this moment from the
                        // preferences just written.
                        AdNetworkUtils.clearCookies(AdNetworkActivity.this, webView);
                        webView.loadUrl(startUrl, AdNetworkApi.buildHeaders());
                    }
                } catch (Exception e) {
                    AdLogger.report(TAG, "onResume() | getAdid(). Exception.", e);
                }
            }

            @Override
            public void onFailure() {
                AdLogger.error(TAG, "onResume() | fail to get AdID.");
            }
        });
    }

    @Override
    protected void onDestroy() {
        AdLogger.debug("[TEST]", "AdNetworkActivity :: onDestroy() | ");

        // The WebView is blanked, paused, stripped of child views (including popup views added by
        // onCreateWindow) and destroyed before the field is nulled. updateNavigationButtons checks
        // for that null.
        progressBar.setVisibility(View.GONE);

        webView.clearHistory();
        webView.clearCache(false);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroy();
        webView = null;

        locationHelper.stop();
        locationHelper.release();

        super.onDestroy();
    }

    private void readStartUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            startUrl = intent.getStringExtra("param_first_loading_url");
        }

        // A missing intent, a missing extra and an empty string all fall back to the configured
        // entry page.
        if (TextUtils.isEmpty(startUrl)) {
            startUrl = AdConfig.getEntryPage();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);

        //title bar 버튼 리스너 설정
        titleBar.setOnTitleBarListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                // The title bar back button shares the history and exit rules in onBackPressed.
                onBackPressed();
            }

            @Override
            public void onCouponClick() {
                // Navigates the current WebView to the received-coupons page, with the same
                // headers as every other load.
                webView.loadUrl(AdConfig.getReceivedCouponsPage(), AdNetworkApi.buildHeaders());
            }

            @Override
            public void onCloseClick() {
                finish();
            }
        });

        webView = (WebView)findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // File access is turned off. Multiple windows and automatic window opening make
        // window.open calls from the page reach onCreateWindow.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new AdNetworkWebViewClient());
        webView.setWebChromeClient(new AdNetworkWebChromeClient());
        // Exposes WebAppInterface to page script under this name; only methods annotated with
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new WebAppInterface(this), "couponadEventHandler");

        //progress bar 설정
        progressBar = findViewById(R.id.progress_bar);

        //permission dialog 설정
        permissionDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.permission_location_dialog_message_after_denied)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The return from app settings is handled in onActivityResult, which
                        // starts GPS only if the permission is now granted.
                        AdNetworkUtils.openAppSettings(AdNetworkActivity.this, Constants.REQUEST_CODE_FIRST);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        //js alert dialog 설정
        jsAlertDialog = new AlertDialog.Builder(this).create();

        //js confirm dialog 설정
        jsConfirmDialog = new AlertDialog.Builder(this).create();
    }

    private void startLocationTracking() {
        // Keeps a single GpsManager per activity; tracking is begun explicitly through
        // locationHelper.start() in the permission and result callbacks.
        if (locationHelper == null) {
            locationHelper = new GpsManager.Builder(this, locationListener).build();
        }
    }

    /**
     * 현재 url에 따라 title bar에서 쿠폰 및 뒤로가기 버튼 visibility를 업데이트함
     */
    private synchronized void updateNavigationButtons() {
        // Called from onPageFinished, which can arrive after onDestroy has nulled the WebView.
        if (webView == null) {
            return;
        }

        String currentUrl = webView.getUrl();
        String homeUrl = AdConfig.getEntryPage();
        String homeUrl2 = AdConfig.getEntryPageForClickDefaultBanner();
        String targetBannerUrl = AdConfig.getTargetBannerUrl();

        // A page counts as home if its URL ends with a fixed host root, or exactly equals one of
        // three configured pages, with or without a trailing '#'. Example: if the entry page is X,
        // then X# matches but X?a=1 does not.
        boolean isHome = !TextUtils.isEmpty(currentUrl) && (currentUrl.endsWith("payco.com/")
                || currentUrl.equals(homeUrl)
                || currentUrl.equals(homeUrl + "#")
                || currentUrl.equals(homeUrl2)
                || currentUrl.equals(homeUrl2 + "#")
                || currentUrl.equals(targetBannerUrl)
                || currentUrl.equals(targetBannerUrl + "#"));

        // Clearing history on a home page makes canGoBack false there, so onBackPressed leaves the
        // activity instead of returning to earlier pages.
        if (isHome) {
            webView.clearHistory();
        }

        // Home pages show the coupon button and hide back; every other page does the opposite.
        titleBar.setVisibilityForCouponBtn(isHome ? View.VISIBLE : View.GONE);
        titleBar.setVisibilityForBackBtn(isHome ? View.GONE : View.VISIBLE);
    }

    /**
     * 쿠폰 개수를 조회해서 타이틀바에 표시한다.
     */
    private void requestCouponCount() {
        // The count is read from the requestBannerList response parsed as BodyForCouponCount. The
        // title bar changes only when the response header reports success; failures and parse
        // errors are only logged.
        AdNetworkApi.requestBannerList(new ApiCallback() {
            @Override
            public void onSuccess(HttpResult response) {
                try {
                    ApiResponse<BodyForCouponCount> apiResponse = AdNetworkJsonDeserializer.deserialize2(response.getResponseBody(), BodyForCouponCount.class);

                    if (apiResponse.getHeader().isSuccessful()) {
                        int couponCount = apiResponse.getBody().getCouponCount();
                        titleBar.setCouponCount(couponCount);
                    } else {
                        AdLogger.info(TAG, "requestAndDisplayCouponCount | onSuccess(). " +
                                "but not successful. response = " + response);
                    }
                } catch (Exception e) {
                    AdLogger.report(TAG, "requestAndDisplayCouponCount | onSuccess(). Exception.", e);
                }
            }

            @Override
            public void onFailure(HttpResult response) {
                AdLogger.info(TAG, "requestAndDisplayCouponCount | onFail(). response = " + response);
            }
        });
    }

    private void requestLocationPermission() {
        // The result comes back through onRequestPermissionsResult, which forwards only
        // REQUEST_CODE_SECOND to PermissionUtils and then to permissionListener.
        PermissionUtils.requestPermissions(
                this,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                permissionListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AdLogger.debug("[TEST]", "AdNetworkActivity :: onRequestPermissionsResult() | ");

        // Results for any other request code are ignored once the superclass has seen them.
        if (requestCode != Constants.REQUEST_CODE_SECOND) {
            return;
        }

        PermissionUtils.handlePermissionResult(this, permissions, grantResults, permissionListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdLogger.debug("[TEST]", "AdNetworkActivity :: onActivityResult() | " +
                "requestCode = " + requestCode + ", resultCode = " + resultCode);

        switch (requestCode) {
            // 앱 설정 화면에서 돌아옴
            case Constants.REQUEST_CODE_FIRST: {
                // The user may have granted the permission in settings. If not, nothing happens
                // and the dialog is not shown again.
                if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationHelper.start();
                }

                break;
            }

            // GPS 켜기 다이얼로그 결과
            case Constants.REQUEST_CODE_THIRD: {
                // RESULT_OK starts GPS when the permission is held. RESULT_CANCELED goes to
                // locationListener as a failure, which only logs it. Other result codes are
                // ignored.
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            locationHelper.start();
                        }
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        locationListener.onFailed(GpsFailType.GPS_TURN_ON_DIALOG_CANCELED);
                        break;
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        AdLogger.debug("[TEST]", "AdNetworkActivity :: onBackPressed() | ");

        try {
            // While limit tracking is stored as on, back always closes the activity without
            // walking web history.
            if (AdPreferences.getInstance().isLimitAdTrackingEnabled()) {
                this.finish();
                return;
            }

            if (webView != null) {
                String loadedUrl = webView.getUrl();
                // On the bundled error page, which onReceivedError loads in place of a failed
                // page, back leaves the activity instead of going back in history.
                if (!TextUtils.isEmpty(loadedUrl) && loadedUrl.contains("file:///android_asset/html/static_error_page.html")) {
                    super.onBackPressed();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            AdLogger.report(TAG, "onBackPressed() | Exception.", e);
            finish();
        }
    }

    private class AdNetworkWebViewClient extends WebViewClient {

        private static final String TAG = "AdNetworkWebViewClient";

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view,
                                    int errorCode,
                                    String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AdLogger.debug(TAG, "AdNetworkWebViewClient :: onReceivedError() | " +
                    "failingUrl = " + failingUrl + ", description = " + description);
            // Replaces the failed page with the bundled static error page, loaded without extra
            // headers; onBackPressed recognises this URL.
            webView.loadUrl("file:///android_asset/html/static_error_page.html");
        }

        @Override
        public void onPageStarted(WebView view,
                                  String url, Bitmap favicon) {
            AdLogger.debug("[TEST]", "AdNetworkWebViewClient :: onPageStarted() | url = " + url);

            super.onPageStarted(view, url, favicon);

            // Shown at every page start and hidden at every finish, so each load toggles it once.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AdLogger.debug("[TEST]", "AdNetworkWebViewClient :: onPageFinished() | url = " + url);

            progressBar.setVisibility(View.GONE);
            // Run after every finished load, because getUrl reflects the new page by then and
            // decides the home state.
            updateNavigationButtons();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            AdLogger.debug("[TEST]", "AdNetworkWebViewClient :: shouldOverrideUrlLoading() | url = " + url);

            // Checks run in order. An empty URL returns false so WebView handles it. Market URLs
            // are consumed only if IntentSchemeHandler succeeds; otherwise they fall through. http
            // and https URLs load here, other schemes go to SchemeHandler, and anything left goes
            // to the default implementation.
            if (TextUtils.isEmpty(url)) {
                String currentUrl = webView.getUrl();

                AdLogger.error(TAG, "shouldOverrideUrlLoading() | " +
                        "target url is empty. currentUrl = " + currentUrl);
                return false;
            } else if (AdNetworkUtils.isMarketUrl(url)
                    && new IntentSchemeHandler().handle(AdNetworkActivity.this, url)) {
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Loading through loadUrl instead of returning false is what attaches buildHeaders
                // to links the user taps.
                webView.loadUrl(url, AdNetworkApi.buildHeaders());
                return true;
            } else if (SchemeHandler.getInstance().handleScheme2(AdNetworkActivity.this, url)) {
                return true;
            } else {
                AdLogger.error(TAG, "shouldOverrideUrlLoading() | can not handle url(" + url + ")");
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private class AdNetworkWebChromeClient extends WebChromeClient {

        private static final String TAG = "AdNetworkWebChromeClient";

        @Override
        public boolean onJsAlert(WebView view,
                                 final String url,
                                 String message,
                                 final JsResult result) {
            // Returning true makes the page wait until result.confirm or result.cancel is called.
            // The positive button confirms and dismissing by cancel cancels, so each outcome ends
            // the wait.
            try {
                jsAlertDialog.setTitle("");
                jsAlertDialog.setMessage(message);
                jsAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                jsAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                jsAlertDialog.show();

                return true;
            } catch (Exception e) {
                AdLogger.report(TAG, "onJsAlert() | Exception. url = " + url + ", message = " + message, e);
                return super.onJsConfirm(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view,
                                   final String url,
                                   String message,
                                   final JsResult result) {
            // Both the negative button and cancelling the dialog call result.cancel, so script
            // sees the same outcome either way; only the positive button confirms.
            try {
                jsConfirmDialog.setTitle("");
                jsConfirmDialog.setMessage(message);
                jsConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                jsConfirmDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                jsConfirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                jsConfirmDialog.show();
            } catch (Exception e) {
                AdLogger.report(TAG, "onJsConfirm() | Exception. url = " + url + ", message = " + message, e);
                return super.onJsConfirm(view, url, message, result);
            }
            // True is returned only when the dialog was shown. On an exception the default
            // handling runs instead.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view,
                                  String url,
                                  String message,
                                  String defaultValue,
                                  JsPromptResult result) {
            // Prompts get the default WebChromeClient behaviour.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onCreateWindow(WebView view,
                                      boolean isDialog,
                                      boolean isUserGesture,
                                      Message resultMsg) {
            try {
                AdLogger.debug("[TEST]", "AdNetworkWebChromeClient :: onCreateWindow() | " +
                        "isDialog = " + isDialog + ", isUserGesture = " + isUserGesture);

                // A new WebView is added as a child of the requesting view and passed back through
                // the transport message. sendToTarget completes the window creation. No client or
                // settings are set on it here.
                WebView childView = new WebView(AdNetworkActivity.this);
                view.addView(childView);

                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(childView);
                resultMsg.sendToTarget();

                return true;
            } catch (Exception e) {
                AdLogger.report(TAG, "onCreateWindow() | Exception.", e);
                // Returning false tells WebView that no new window was created.
                return false;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles keep the title already shown.
            if (!TextUtil.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }
    }

    public class WebAppInterface {
        Context context;

        WebAppInterface(Context c) {
            context = c;
        }

        /**
         * 약관동의
         *
         * @param isAgree 동의 여부
         */
        @JavascriptInterface
        public void postAgreeYn(boolean isAgree) {
            AdLogger.debug("[TEST]", "WebAppInterface :: postAgreeYn() | isAgree = " + isAgree);

            // A false value does nothing. On each true value the coupon count is fetched, but
            // permission is requested only the first time on this instance.
            if (isAgree) {
                requestCouponCount();

                if (!permissionRequested) {
                    // The flag is set before the request, so repeated agreement calls never ask
                    // again.
                    permissionRequested = true;
                    requestLocationPermission();
                }
            }
        }

    }

    /**
     * Handles only one fix: GPS is stopped on the first location, then the page's sendLocation
     * function is called with latitude and longitude as quoted strings. Example: 37.5 and 127.0
     * become sendLocation('37.5', '127.0').
     */
    private GpsLocationReceiver locationListener = new GpsLocationReceiver() {
        @Override
        public void onLocationChanged(@NonNull final Location location) {
            AdLogger.debug("[TEST]", "AdNetworkActivity :: onReceived() | "
                    + "location = " + location.getLatitude() + ", " + location.getLongitude());
            locationHelper.stop();

            final String latitude = String.valueOf(location.getLatitude());
            final String longitude = String.valueOf(location.getLongitude());

            try {
                // loadUrl runs through post on the WebView's thread. If onDestroy has already
                // nulled webView, the exception is caught and reported.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(String.format(Locale.KOREA,
                                "javascript:payco.adnetwork.web.Location.sendLocation('%s', '%s')",
                                latitude,
                                longitude),
                                AdNetworkApi.buildHeaders());
                    }
                });
            } catch (Exception e) {
                AdLogger.report(TAG, "OnGpsLocationReceiver.onReceived() | Exception.", e);
            }
        }

        @Override
        public void onStopped() {
            // Stop and failure events, including a cancelled GPS dialog, are only logged.
            AdLogger.debug("[TEST]", "AdNetworkActivity :: onStopped() | ");
        }

        @Override
        public void onFailed(GpsFailType failType) {
            AdLogger.debug("[TEST]", "AdNetworkActivity :: onFailed() | " + failType.name());
        }
    };

    //권한 체크 결과 처리
    private PermissionUtils.PermissionCallback permissionListener = new PermissionUtils.PermissionCallback() {
        // Each grant starts GPS. Each denial shows the settings dialog, so a denied user is always
        // offered the settings path.
        @Override
        public void onGranted(String[] permissions) {
            AdLogger.debug("[TEST]", "AdNetworkActivity :: onPermissionGranted() | ");
            locationHelper.start();
        }

        @Override
        public void onDenied(String[] permissions, boolean[] neverAskAgains) {
            AdLogger.debug("[TEST]", "AdNetworkActivity :: onPermissionDenied() | ");
            permissionDialog.show();
        }
    };
}
