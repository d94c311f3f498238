package com.nhn.couponad.api.json.model;

import java.io.Serializable;

/**
 * 대상 배너 정보 조회 API 응답 데이터 클래스
 */
public class TargetBanner implements Serializable {

    /**
     * 타겟 배너의 너비
     */
    private int width;

    /**
     * 타겟 배너의 높이
     */
    private int height;

    /**
     * 타겟 배너 페이지 URL
     */
    private String pageUrl;

    /**
     * 타겟 배너 조회(viewing) 이벤트에 대한 URL
     */
    private String viewUrl;

    /**
     * 타겟 배너 클릭 이벤트 URL
     */
    private String clickUrl;

    /**
     * 타겟 배너 ID
     */
    private String targetId;

    /**
     * 타겟 정보
     */
    private String targetInfo;

    /**
     * Width and height are stored as the server sent them, with no range check. They stay 0 when
     * parsing failed before reaching them.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * viewUrl and clickUrl come from the same-named keys of the "banner" object. They stay null
     * when parsing stopped earlier.
     */
    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(String targetInfo) {
        this.targetInfo = targetInfo;
    }

    /**
     * The page shown inside the banner view.
     */
    public String getBannerUrl() {
        return pageUrl;
    }
}
