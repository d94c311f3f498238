package com.cocos.vs.game.bean;

/**
 * One banner of the lobby: its image, and what a tap opens (type 3: the game whose id is the
 * content).
 */
public class Banner {

    private String bannerId;
    private String bannerUrl;
    private int type;
    private String content;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
