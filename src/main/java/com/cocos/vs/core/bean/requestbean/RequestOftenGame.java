package com.cocos.vs.core.bean.requestbean;

/**
 * Asks the platform server for the games a user played most.
 */
public class RequestOftenGame {
    private String authToken;
    private int userId;
    private int targetUserId;
    private int type;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
