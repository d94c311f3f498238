package com.cocos.vs.core.bean.cpgame;

/**
 * Another player who is ready, as the game is told.
 */
public class ReadyInfo {
    private int userId;
    private String userData;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
