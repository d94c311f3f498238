package com.telredex.packet.pts;

import java.io.Serializable;

/**
 * The results the packet servers answer with, each sent as the data of a Packet.
 */
public class Result {

    /** app_info: the app's configuration from the main server, stored by the intro in Pref. */
    public static class AppInfo {
        public String pkgName;
        public String version;
        public String notice;
        public String singleNoticeTitle;
        public String singleNoticeUrl;
        public BannerItem[] mainbanner;
        public BannerItem exitbanner;
        public BannerItem[] downloadBanner;
        public BannerItem singleAd;
        public BannerItem[] categoryAd;
        public String categoryAdShowCount;
        public String categoryAdStartPos;
        public String fallEffectVerionCode;
        public boolean showExitBannerVipMember;
        public String adDelay;
        public boolean useFocusM;
        public boolean useFocusMVipFirst;
        public int boxBannerCount = -1;
        public BannerItem[] boxBanner;
        public int caulyAdDealy = -1;
        public ThemeBannerItem[] themeBannerItem;
        public String[] endingAd;
        public String[] interstitalAd;
        public DownPopup downPopup;
    }

    /** What the download popup shows, by build: comma lists of targets per VIP/install state. */
    public static class DownPopup {
        public String build;
        public String type;
        public String targets;
        public String vc_yy;
        public String vc_yn;
        public String vc_ny;
        public String vc_nn;
    }

    public static class ThemeDetailInfo implements Serializable {
        public ThemeItem themeItem;
        public boolean isPurchased;
        public boolean like_ck;
        public String like_count;
        public MakerProfile profile;
        public ThemeItem[] recommandItem;
        public ThemeItem[] themesOfTheCreator;
        public ThemeTag[] tag;
    }

    public static class ThemeSimpleList {
        public CategoryItem[] categoryList;
    }

    public static class ThemeRecommendList {
        public RecommendItem[] recommendItem;
    }

    public static class VipMainInfo {
        public ThemeItem[] vipTheme;
        public ThemeItem[] kongTheme;
    }

    public static class Request_Get_Cover_Info {
        public String location;
    }
}
