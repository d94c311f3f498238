package com.cocos.vs.core.bean.cpgame;

/**
 * A battle message from another player, as the game is told.
 */
public class MessageInfo {
    private int userId;
    private String message;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
