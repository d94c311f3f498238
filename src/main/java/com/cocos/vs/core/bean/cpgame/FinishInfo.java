package com.cocos.vs.core.bean.cpgame;

/**
 * How a battle ended, as the game is told.
 */
public class FinishInfo {
    private int result;

    public void setResult(int result) {
        this.result = result;
    }
}
