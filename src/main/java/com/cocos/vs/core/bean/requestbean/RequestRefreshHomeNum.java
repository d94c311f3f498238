package com.cocos.vs.core.bean.requestbean;

/**
 * Asks the platform server for the online counts of the lobby's games.
 */
public class RequestRefreshHomeNum {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
