/*
 * Plain holder for one offer, with one getter and one setter for each field and no logic or
 * checks. The grid list reads the icon URL, title and reward text from it. Because it implements
 * Serializable, an offer can be written out whole with every field listed here.
 */
package com.eltetec.offerwall.model;

import java.io.Serializable;

/**
 * One offer of the offerwall list, as the server sends it.
 */
public class AttpItem implements Serializable {
    private String appKey;
    private String id;
    private String type;
    private String payType;
    /**
     * An Integer, so it stays null when no category was set, while point and confirmType are ints
     * and read as 0 when unset.
     */
    private Integer category;
    private String categoryName;
    private String message;
    private String packageName;
    private String title;
    private String subTitle;
    private String detailTitle;
    private String summary;
    private String warning;
    private String imageUrl;
    private String iconUrl;
    /**
     * The reward amount as a number; the text the grid shows comes from rewardText instead.
     */
    private int point;
    private String rewardText;
    /**
     * Kept as a string, so callers compare it as text, for example against "0", and not as a
     * number.
     */
    private String installStatus;
    /**
     * Defaults to 0 when never set; nothing in this class gives the values a meaning.
     */
    private int confirmType;

    /**
     * Each accessor pair reads or writes just its own field, so a field that was never set returns
     * null, or 0 for the int fields.
     */
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /** "CPI" for an install offer. */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    /** 1 cpi, 2 cpe, 3 cps, 4 cpc, 5 cpa, 6 cpm. */
    public Integer getCategory() { return category; }
    public void setCategory(Integer category) { this.category = category; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    /** The part between '|' marks is highlighted. */
    public String getDetailTitle() { return detailTitle; }
    public void setDetailTitle(String detailTitle) { this.detailTitle = detailTitle; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getWarning() { return warning; }
    public void setWarning(String warning) { this.warning = warning; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getPoint() { return point; }
    public void setPoint(int point) { this.point = point; }
    public String getRewardText() { return rewardText; }
    public void setRewardText(String rewardText) { this.rewardText = rewardText; }
    /** "0" not taken part yet; anything else waits for the completion check. */
    public String getInstallStatus() { return installStatus; }
    public void setInstallStatus(String installStatus) { this.installStatus = installStatus; }
    public int getConfirmType() { return confirmType; }
    public void setConfirmType(int confirmType) { this.confirmType = confirmType; }
}
