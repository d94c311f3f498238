/*
 * Serializable value object for one ad, so it can travel as an Intent extra; AdPopupHelper puts it
 * under "item". Fields are filled one at a time through setters with no validation, so any of them
 * may be null, and callers check the ones they need.
 */
package com.eltetec.offerwall.ad.model;

import java.io.Serializable;

/**
 * 광고 정보 item class
 */
public class AdItem implements Serializable {
    /**
     * NativeAdHelper.show does nothing unless this key is non-empty.
     */
    private String appKey;          // 광고 앱 key
    private String appIcon;         // 광고 앱 아이콘
    /**
     * AdPopupHelper shows the popup only when the image matching its openType, this one or
     * closeImage, is non-empty.
     */
    private String openImage;       // 오픈 이미지
    private String closeImage;      // 클로즈 이미지
    private String bannerImage;     // 배너 이미지
    private String title;           // 광고 앱 제목
    private String comment;         // 광고 앱 설명
    private String packageName;     // 패키지 명

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setOpenImage(String openImage) {
        this.openImage = openImage;
    }

    public void setCloseImage(String closeImage) {
        this.closeImage = closeImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getOpenImage() {
        return openImage;
    }

    public String getCloseImage() {
        return closeImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Builds a multi-line dump, one "label : value" line per field, with no newline after the last
     * line. A null field prints as "null" because StringBuilder.append of a null String appends
     * that text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            // The header is joined with + before being appended, giving "===== AdItem : " followed
            // by a newline.
            builder.append("===== " + AdItem.class.getSimpleName() + " : " + "\n");
            builder.append("appkey : ").append(getAppKey()).append("\n");
            builder.append("title : ").append(getTitle()).append("\n");
            builder.append("comment : ").append(getComment()).append("\n");
            builder.append("icon : ").append(getAppIcon()).append("\n");
            builder.append("banner : ").append(getBannerImage()).append("\n");
            builder.append("open : ").append(getOpenImage()).append("\n");
            builder.append("close : ").append(getCloseImage()).append("\n");
            builder.append("package : ").append(getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
