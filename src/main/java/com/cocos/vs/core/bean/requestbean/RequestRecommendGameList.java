package com.cocos.vs.core.bean.requestbean;

/**
 * Asks the platform server for the games recommended beside one game.
 */
public class RequestRecommendGameList {
    private String authToken;
    private int userId;
    private int gameId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
