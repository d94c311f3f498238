/*
 * Holds the channel id, game id and auth token for an H5 game's ad request; the fields can only be
 * set, never read back here.
 */
package com.cocos.vs.core.bean;

/**
 * The ad parameters an H5 game asks for.
 */
public class AdParams {
    private String channelId;
    private String gameId;
    private String authToken;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
