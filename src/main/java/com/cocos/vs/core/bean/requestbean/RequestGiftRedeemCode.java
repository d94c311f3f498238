package com.cocos.vs.core.bean.requestbean;

/**
 * Asks the platform server for the redeem code of one gift.
 */
public class RequestGiftRedeemCode {
    private String authToken;
    private int userId;
    private int gameId;
    private int giftId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
