/*
 * Carries the offerwall's display options. Every field starts at a usable default: list layout,
 * portrait, header, tabs, terms, progress and move-top all on, full screen off, a fixed theme
 * colour, and empty texts. Several getters are aliases for the same field. getOfferwallType,
 * getListType and getType return layoutType, and getMainColor returns themeColor, so setting one
 * field changes every alias. The copy constructor copies all twelve fields, so the copy's options
 * can be changed without touching the source.
 */
package com.eltetec.offerwall.model;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The offerwall's view configuration: what the app sets through EltetecOfferwall (type,
 * orientation, title, tabs, full screen, terms, progress, move-top button) and what the server's
 * popup reply adds (title, theme colour, footer). UserInfo hands it out under the names its callers
 * use (settings, config, display option, theme, view info).
 */
public class AttpResponse implements Serializable {
    /**
     * 0 is the default, which is a list layout under the getter's numbering.
     */
    private int layoutType = 0;
    /**
     * The orientation UserInfo.getAdParams sends: true becomes "P" and false becomes "L".
     */
    private boolean portrait = true;
    private boolean headerVisible = true;
    private boolean tabEnabled = true;
    private boolean fullScreen = false;
    /**
     * Set through setShowPermissionPopup, so the setter's name and the field name differ.
     */
    private boolean termsRequired = true;
    private boolean loadingEnabled = true;
    private boolean scrollTopEnabled = true;
    /**
     * Color.parseColor turns the six-digit string into an ARGB int with full alpha, 0xFFFF5A5F, so
     * toString prints it as "#ffff5a5f".
     */
    private int themeColor = Color.parseColor("#FF5A5F");
    /**
     * Empty strings instead of null, so text views and string joins get "" when the server reply
     * set nothing.
     */
    private String title = "";
    private String footerUrl = "";
    private String footerText = "";

    public AttpResponse() {
    }

    /**
     * Copies field by field; a field added to this class must also be copied here, or copies will
     * quietly keep its default.
     */
    public AttpResponse(AttpResponse other) {
        layoutType = other.layoutType;
        portrait = other.portrait;
        headerVisible = other.headerVisible;
        tabEnabled = other.tabEnabled;
        fullScreen = other.fullScreen;
        termsRequired = other.termsRequired;
        loadingEnabled = other.loadingEnabled;
        scrollTopEnabled = other.scrollTopEnabled;
        themeColor = other.themeColor;
        title = other.title;
        footerUrl = other.footerUrl;
        footerText = other.footerText;
    }

    /** 0 and 1 list, 2 grid, 3 and 4 premium. */
    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getOfferwallType() {
        return layoutType;
    }

    /**
     * Writes the same field as setLayoutType.
     */
    public void setOfferwallType(int type) {
        this.layoutType = type;
    }

    /** The row form follows the layout type. */
    public int getListType() {
        return layoutType;
    }

    public int getType() {
        return layoutType;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /** A locked orientation is portrait. */
    public void setOrientation(boolean isLock) {
        // The flag is stored unchanged as portrait, so true keeps portrait and false switches to
        // landscape.
        this.portrait = isLock;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * Controls headerVisible, so callers use the word title for the header row.
     */
    public void setTitleVisible(boolean visible) {
        this.headerVisible = visible;
    }

    public boolean isTabEnabled() {
        return tabEnabled;
    }

    public void setTabType(boolean tabEnabled) {
        this.tabEnabled = tabEnabled;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isTermsRequired() {
        return termsRequired;
    }

    public void setShowPermissionPopup(boolean show) {
        this.termsRequired = show;
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public void setShowOfferwallProgress(boolean show) {
        this.loadingEnabled = show;
    }

    public boolean isScrollTopEnabled() {
        return scrollTopEnabled;
    }

    public void setShowMoveTopButton(boolean show) {
        this.scrollTopEnabled = show;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Another name for getThemeColor; both read the same field.
     */
    public int getMainColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFooterUrl() {
        return footerUrl;
    }

    public void setFooterUrl(String footerUrl) {
        this.footerUrl = footerUrl;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    @Override
    public String toString() {
        // The footer URL and footer text are not part of this string.
        return "layoutType=" + layoutType + ", portrait=" + portrait + ", header=" + headerVisible + ", tab=" + tabEnabled
                + ", fullScreen=" + fullScreen + ", terms=" + termsRequired + ", loading=" + loadingEnabled
                + ", scrollTop=" + scrollTopEnabled + ", themeColor=#" + Integer.toHexString(themeColor) + ", title=" + title;
    }
}
