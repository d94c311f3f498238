package com.cocos.vs.core.bean.cpgame;

/**
 * The outcome of a purchase, as the game is told.
 */
public class PayReq {
    private Integer result;
    private String message;

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
