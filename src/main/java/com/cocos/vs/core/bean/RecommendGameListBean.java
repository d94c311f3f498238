package com.cocos.vs.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The games recommended beside one game.
 */
public class RecommendGameListBean extends ReturnCommonBean {

    private List<RecommendGameBean> gameList;

    public List<RecommendGameBean> getGameList() {
        return gameList;
    }

    /** The tiles of the "more games" pager: the first game is the banner, the rest go two a tile. */
    public static List<List<RecommendGameBean>> getMoreGameBean(List<RecommendGameBean> games) {
        List<List<RecommendGameBean>> groups = new ArrayList<>();
        for (int i = 1; i + 1 < games.size(); i += 2) {
            List<RecommendGameBean> group = new ArrayList<>();
            group.add(games.get(i));
            group.add(games.get(i + 1));
            groups.add(group);
        }
        return groups;
    }

    public static class RecommendGameBean {
        private int gameId;

        public int getGameId() {
            return gameId;
        }
    }
}
