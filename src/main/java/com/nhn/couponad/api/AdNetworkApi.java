/*
 * Static entry points that each build one ApiRequest and hand it to a RequestExecutor, which runs
 * it on a background thread and reports to the given ApiCallback. Every request carries the header
 * set from buildHeaders, read fresh at call time, so it reflects the current ad ID and tracking
 * setting. Most calls are plain GETs; requestByCallType adds one query parameter, while
 * requestTerms and notifyImpression2 use POST. The methods return at once, and results arrive only
 * through the callback.
 */
package com.nhn.couponad.api;

import android.text.TextUtils;

import com.nhn.couponad.Constants;
import com.nhn.couponad.R;
import com.nhn.couponad.base.AdConfig;
import com.nhn.couponad.base.AdNetwork;
import com.nhn.couponad.coupon.banner.BannerType;
import com.nhn.couponad.log.AdLogger;
import com.nhn.couponad.prefs.AdPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdNetworkApi {

    private static final String TAG = "AdNetworkApi";

    /**
     * Builds a new map on each call from AdConfig and AdPreferences values; LAT is the boolean
     * rendered as "true" or "false", and REFERRER is fixed. synchronized makes concurrent callers
     * take turns.
     */
    public static synchronized Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("PAYCO-AD-NETWORK-PUB", AdConfig.getPubId());
        headers.put("PAYCO-AD-NETWORK-ADID", AdPreferences.getInstance().getAdId());
        headers.put("PAYCO-AD-NETWORK-LAT", String.valueOf(AdPreferences.getInstance().isLimitAdTrackingEnabled()));
        headers.put("PAYCO-AD-NETWORK-PACKAGE", AdConfig.getPackageName());
        headers.put("PAYCO-AD-NETWORK-REFERRER", "SDK");
        headers.put("PAYCO-AD-NETWORK-SDK-VERSION", AdNetwork.getSdkVersion());
        return headers;
    }

    /**
     * 엔드포인트 정보
     */
    public static void requestEndpointInfo(ApiCallback callback) {
        // The URL is the host string resource plus a fixed path. Because this is a GET with no
        // params, the builder appends nothing and does not keep the content type in the request.
        final ApiRequest request = new ApiRequest.Builder()
                .url(AdConfig.getContext().getString(R.string.api_host_adnetwork) + "/api/v2/info/endpoint")
                .method(Method.GET)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    /**
     * 배지 정보 (광고 ID가 없으면 요청하지 않음)
     */
    public static void requestAdInfo(ApiCallback callback) {
        String adId = AdPreferences.getInstance().getAdId();
        // TextUtils.isEmpty covers both null and "". In that case the request is skipped and the
        // callback is never invoked, neither onSuccess nor onFailure.
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        final String url = AdConfig.getBadgeApi();
        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.GET)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    public static void requestBannerList(ApiCallback callback) {
        // A plain GET to AdConfig.getReceivedCouponsCountApi() with the shared headers; the
        // response reaches the callback unchanged.
        final String url = AdConfig.getReceivedCouponsCountApi();
        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.GET)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    public static void requestCouponList(ApiCallback callback) {
        // A plain GET to AdConfig.getCheckTermsAgreeApi(); no parameters are sent.
        final String url = AdConfig.getCheckTermsAgreeApi();
        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.GET)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    /**
     * 호출 시점별 약관 리스트 조회
     */
    public static void requestByCallType(final String callType, ApiCallback callback) {
        // singletonMap gives a fixed one-entry map. For GET, the builder turns it into a raw
        // query, so callType "JOIN" makes the URL end in "?callType=JOIN", with no URL encoding.
        Map<String, Object> params = Collections.singletonMap("callType", callType);

        final String url = AdConfig.getTermsListApi();
        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.GET)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .params(params)
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    /**
     * 약관 동의
     */
    public static void requestTerms(String termsCodeList, ApiCallback callback) {
        // For POST, the builder keeps params as they are, and HttpRequestTask URL-encodes them
        // into the body; "A,B" is sent as "termsCodeList=A%2CB&".
        Map<String, Object> params = Collections.singletonMap("termsCodeList", termsCodeList);

        final String url = AdConfig.getTermsAgreementApi();
        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.POST)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .params(params)
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    public static void requestNoticeList(ApiCallback callback) {
        // A plain GET to AdConfig.getTargetBannerApi() with the shared headers.
        final String url = AdConfig.getTargetBannerApi();
        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.GET)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

    /**
     * 배너 노출 카운팅 - 배너 타입에 따라 요청 URL이 달라짐
     */
    public static void notifyImpression2(BannerType bannerType, ApiCallback callback) {
        // bannerType must be non-null, since switching on a null enum throws NullPointerException.
        // TARGET posts to AdConfig.getDefaultBannerUrl(). DEFAULT and any other type post to the
        // impression API, and the fallback also logs the unexpected type name.
        String url;
        switch (bannerType) {
            case DEFAULT:
                url = AdConfig.getImpressionCountingApi();
                break;
            case TARGET:
                url = AdConfig.getDefaultBannerUrl();
                AdLogger.debug("[TEST]", TAG + " :: notifyImpression() | url = " + url);
                break;
            default:
                url = AdConfig.getImpressionCountingApi();
                AdLogger.error(TAG, "notifyImpression() | invalid bannerType(" + bannerType.name() + ").");
        }

        final ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .method(Method.POST)
                .contentType(Constants.CONTENT_TYPE_FORM)
                .headers(buildHeaders())
                .build();

        RequestExecutor task = new RequestExecutor(request, callback);
        task.execute();
    }

}
