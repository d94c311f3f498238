package com.cocos.vs.core.bean.cpgame;

/**
 * The answer to a runtime game's "init" call.
 */
public class InitInfo {
    private int error;

    public void setError(int error) {
        this.error = error;
    }
}
