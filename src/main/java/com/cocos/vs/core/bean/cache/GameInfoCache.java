package com.cocos.vs.core.bean.cache;

import app.util.AppSettings;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.SpreadGameBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's game list in memory, by game id, loaded from the list that AppSettings keeps.
 */
public class GameInfoCache {

    private static final GameInfoCache instance = new GameInfoCache();
    private GameListBean gameList = new GameListBean();
    private final Map<Integer, GameListBean.GameInfo> games = new HashMap<>();
    private SpreadGameBean spreadGameBean;

    public static GameInfoCache getInstance() {
        return instance;
    }

    public void initCache() {
        gameList = AppSettings.getGameList();
        games.clear();
        for (GameListBean.GameInfo info : gameList.getGameList()) {
            games.put(info.getGameId(), info);
        }
    }

    public GameListBean getGameList() {
        return gameList;
    }

    /** Null when the game is not in the list. */
    public GameListBean.GameInfo getGameInfo(int gameId) {
        return games.get(gameId);
    }

    /** The known games among the given ids, in their order. */
    public List<GameListBean.GameInfo> getGameInfoList(List<GameIdBean> gameIdBeans) {
        List<GameListBean.GameInfo> list = new ArrayList<>();
        for (GameIdBean bean : gameIdBeans) {
            GameListBean.GameInfo info = games.get(bean.getGameId());
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public SpreadGameBean getSpreadGameBean() {
        return spreadGameBean;
    }

    public void setSpreadGameBean(SpreadGameBean spreadGameBean) {
        this.spreadGameBean = spreadGameBean;
    }
}
