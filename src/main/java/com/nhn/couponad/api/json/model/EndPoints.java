/*
 * Holds the page and API addresses the server sends in body.endpoints as eight strings. The
 * deserializer sets them one by one through plain setters. Each field starts null and stays null
 * if its key was absent or if parsing stopped before reaching it. toString renders the fields back
 * as a JSON-like string.
 */
package com.nhn.couponad.api.json.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 서버에서 내려준 웹페이지 및 API 주소
 */
public class EndPoints implements Serializable {

    /**
     * 진입 웹 페이지
     */
    private String entryPage;

    /**
     * 받은 쿠폰함 웹 페이지
     */
    private String receivedCouponsPage;

    /**
     * 뱃지 타입 조회 API
     */
    private String badgeApi;

    /**
     * 발급된 쿠폰 개수 조회 API
     */
    private String receivedCouponsCountApi;

    /**
     * 약관 동의 여부 API (응답 키 : agreeApi)
     */
    private String agreeYnApi;

    /**
     * TOAST SDK ID
     */
    private String toastSdkId;

    /**
     * 기본 배너 노출 API (응답 키 : defaultBannerViewApi)
     */
    private String impressionApiForDefaultBanner;

    /**
     * 기본 배너 클릭 API (응답 키 : defaultBannerClickApi)
     */
    private String entryPageForClickDefaultBanner;

    /**
     * The getters return exactly what the deserializer stored, with no defaults, so callers must
     * handle null for any address the server omitted or that was never reached.
     */
    public String getEntryPage() {
        return entryPage;
    }

    public void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    public String getReceivedCouponsPage() {
        return receivedCouponsPage;
    }

    public void setReceivedCouponsPage(String receivedCouponsPage) {
        this.receivedCouponsPage = receivedCouponsPage;
    }

    public String getBadgeApi() {
        return badgeApi;
    }

    public void setBadgeApi(String badgeApi) {
        this.badgeApi = badgeApi;
    }

    public String getReceivedCouponsCountApi() {
        return receivedCouponsCountApi;
    }

    public void setReceivedCouponsCountApi(String receivedCouponsCountApi) {
        this.receivedCouponsCountApi = receivedCouponsCountApi;
    }

    public String getAgreeYnApi() {
        return agreeYnApi;
    }

    public void setAgreeYnApi(String agreeYnApi) {
        this.agreeYnApi = agreeYnApi;
    }

    public String getToastSdkId() {
        return toastSdkId;
    }

    public void setToastSdkId(String toastSdkId) {
        this.toastSdkId = toastSdkId;
    }

    public String getImpressionApiForDefaultBanner() {
        return impressionApiForDefaultBanner;
    }

    public void setImpressionApiForDefaultBanner(String impressionApiForDefaultBanner) {
        this.impressionApiForDefaultBanner = impressionApiForDefaultBanner;
    }

    public String getEntryPageForClickDefaultBanner() {
        return entryPageForClickDefaultBanner;
    }

    public void setEntryPageForClickDefaultBanner(String entryPageForClickDefaultBanner) {
        this.entryPageForClickDefaultBanner = entryPageForClickDefaultBanner;
    }

    /**
     * The two banner addresses use their response keys, but agreeYnApi is written instead of the
     * response key agreeApi, so the output does not match the server's key names exactly.
     */
    @NonNull
    @Override
    public String toString() {
        // Values are appended without escaping, and a null field prints as the text null inside
        // quotes, for example "badgeApi":"null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"entryPage\":\"")
                .append(this.entryPage)
                .append("\",\"receivedCouponsPage\":\"")
                .append(this.receivedCouponsPage)
                .append("\",\"badgeApi\":\"")
                .append(this.badgeApi)
                .append("\",\"receivedCouponsCountApi\":\"")
                .append(this.receivedCouponsCountApi)
                .append("\",\"agreeYnApi\":\"")
                .append(this.agreeYnApi)
                .append("\",\"toastSdkId\":\"")
                .append(this.toastSdkId)
                .append("\",\"defaultBannerViewApi\":\"")
                .append(this.impressionApiForDefaultBanner)
                .append("\",\"defaultBannerClickApi\":\"")
                .append(this.entryPageForClickDefaultBanner)
                .append("\"}");

        return stringBuilder.toString();
    }
}
