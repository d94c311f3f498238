/*
 * Report of one ad shown inside a game. It names the user by id and auth token, the game, the ad
 * unit, the publisher and position the ad came from, and the device.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * Tells the platform server that an ad was shown in a game.
 */
public class RequestRecordShowSuccessAd {
    private String authToken;
    private int userId;
    private int gameId;
    private String cocoUnitId;
    private String publisherId;
    private String positionId;
    /**
     * The device id is sent beside the user id, so each record names the device as well as the
     * account.
     */
    private String deviceId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setCocoUnitId(String cocoUnitId) {
        this.cocoUnitId = cocoUnitId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
