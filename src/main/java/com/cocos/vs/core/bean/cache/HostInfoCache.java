package com.cocos.vs.core.bean.cache;

/**
 * What the host app handed the platform at its start: channel, device, ad id and pay source, and
 * whether the lobby has been shown.
 */
public class HostInfoCache {

    private static final HostInfoCache instance = new HostInfoCache();
    private String channelId;
    private String deviceId;
    private String adId;
    private String paySourceType;
    private boolean show;

    public static HostInfoCache getInstance() {
        return instance;
    }

    /** No host asks for test ads. */
    public static boolean isTestAd() {
        return false;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPaySourceType() {
        return paySourceType;
    }

    public void setPaySourceType(String paySourceType) {
        this.paySourceType = paySourceType;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
