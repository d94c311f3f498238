package com.cocos.vs.core.bean.cache;

/**
 * Where the last game was opened from (home icon, game list, banner).
 */
public class GameSource {

    private static final GameSource instance = new GameSource();
    private String source;

    public static GameSource getInstance() {
        return instance;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
