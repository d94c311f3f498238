package com.cocos.vs.core.bean.requestbean;

/**
 * Tells the platform server that a user opened a game.
 */
public class RequestRecordPlayedGame {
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
