package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The online counts of the lobby's games, and a notice to show.
 */
public class RefreshHomeNumBean extends ReturnCommonBean {

    private List<GameList> gameList;
    private String notice;

    public List<GameList> getGameList() {
        return gameList;
    }

    public String getNotice() {
        return notice;
    }

    /** How many play one module game now. */
    public static class GameList {
        private int moduleGameId;
        private int onlineCount;

        public int getModuleGameId() {
            return moduleGameId;
        }

        public int getOnlineCount() {
            return onlineCount;
        }
    }
}
