package com.cocos.vs.core.bean.requestbean;

/**
 * Asks the platform server for the ad positions of a game.
 */
public class RequestAdPositionList {
    private String authToken;
    private int userId;
    private int gameId;
    private String cocoUnitId;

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
}
