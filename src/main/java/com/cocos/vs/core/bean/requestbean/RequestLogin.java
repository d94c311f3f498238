/*
 * Login request built from the device and the host channel's account: the channel's auth token,
 * nickname and open id, plus the device id and a device type. Unlike the other requests it carries
 * no platform user id or auth token.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * Logs a host user in to the platform server.
 */
public class RequestLogin {
    private String deviceId;
    private String channelAuthToken;
    private String channelNickName;
    private String channelOpenId;
    private String deviceType;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelAuthToken(String channelAuthToken) {
        this.channelAuthToken = channelAuthToken;
    }

    public void setChannelNickName(String channelNickName) {
        this.channelNickName = channelNickName;
    }

    public void setChannelOpenId(String channelOpenId) {
        this.channelOpenId = channelOpenId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
