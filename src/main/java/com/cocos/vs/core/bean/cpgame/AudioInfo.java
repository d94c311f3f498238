package com.cocos.vs.core.bean.cpgame;

/**
 * The sound settings a game is told about.
 */
public class AudioInfo {
    private int enable;
    private int volume;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
