/*
 * A platform reply listing the promoted games, each with its id and icon; the inherited result and
 * desc say whether the list can be used.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The games the in-game recommendation button promotes.
 */
public class SpreadGameBean extends ReturnCommonBean {

    private List<SpreadGame> gameList;

    public List<SpreadGame> getGameList() {
        return gameList;
    }

    public static class SpreadGame {
        private int gameId;
        private String icon;

        public int getGameId() {
            return gameId;
        }

        public String getIcon() {
            return icon;
        }
    }
}
