package com.cocos.vs.game.bean.requestbean;

/**
 * Asks the platform server for the lobby's home page.
 */
public class RequestHome {
    private String authToken;
    private int userId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
