/*
 * Mutable holder of launch settings whose setters return the same instance for chaining. build
 * returns it unchanged, so the object the host keeps and the one CKGameSDK stores are the same.
 * Only channel, device and game id can be set through methods of this class.
 */
package com.cocos.vs.platform;

/**
 * Launch settings the host hands to CKGameSDK.init. The host sets the channel and its device id;
 * GameNavigator reads the rest when it builds the extras of the platform's start screen.
 */
public class CocosConfig {

    private String channelId;
    private String deviceId;
    private String gameId;
    private String openId;
    private String token;
    private String headPortraitUrl;
    private String userName;
    private String userSex;
    private String userAge;
    private String userAddress;
    private String paySourceType;
    /**
     * Held as a string, not a boolean.
     */
    private String isLoginState;

    public CocosConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public CocosConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Package-private: CKGameSDK.startGameActivity sets this from the game key, overwriting any
     * earlier value.
     */
    CocosConfig setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * Returns this rather than a copy, so later setter calls still change the stored config.
     */
    public CocosConfig build() {
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getPaySourceType() {
        return paySourceType;
    }

    public String getIsLoginState() {
        return isLoginState;
    }
}
