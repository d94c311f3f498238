package com.cocos.vs.core.bean.requestbean;

/**
 * Asks the platform server for the cross-promoted games.
 */
public class RequestSpreadGameBean {
    private String authToken;
    private int userId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
