/*
 * Holds one game entry (id, background colour, sequence string, module id, online count) and
 * builds two list shapes from such entries. getCpBean slices a flat list into fixed-width rows,
 * and getOftenBean turns frequently played entries into entries that carry only their id.
 */
package com.cocos.vs.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameIdBean implements Serializable {
    public int gameId;
    public String bgColor;
    public String seqNum;
    public int moduleGameId;
    public int onlineCount;

    /**
     * 根据CP数据，处理获得CP按钮的数据
     * @param gameIdBeans 数据
     * @return 处理后的数据
     */
    public static List<List<GameIdBean>> getCpBean(List<GameIdBean> gameIdBeans,
            int btVerticalNum) {
        List<List<GameIdBean>> gameIdBeansCp = new ArrayList<>();
        // Integer division drops any tail that cannot fill a whole row, and the i <= 5 bound keeps
        // at most six rows. With 14 items and btVerticalNum 4, total is 3, so the rows take
        // indices 0-3, 4-7 and 8-11, and items 12 and 13 are left out. A btVerticalNum of 0 throws
        // ArithmeticException here, and an empty input gives an empty result.
        int total = gameIdBeans.size() / btVerticalNum;
        for (int i = 0; i < total && i <= 5; i++) {
            List<GameIdBean> secondCp = new ArrayList<>();
            for (int j = 0; j < btVerticalNum; j++) {
                secondCp.add(gameIdBeans.get(i * btVerticalNum + j));
            }
            gameIdBeansCp.add(secondCp);
        }
        return gameIdBeansCp;
    }

    /**
     * Only gameId is copied, so bgColor, seqNum, moduleGameId and onlineCount stay at their
     * defaults (null or 0). The result keeps the size and order of the input.
     */
    public static List<GameIdBean> getOftenBean(List<OftenGameBean.OftenGame> oftenGames) {
        List<GameIdBean> gameIdBeans = new ArrayList<>();
        for (int i = 0; i < oftenGames.size(); i++) {
            GameIdBean gameIdBean = new GameIdBean();
            gameIdBean.setGameId(oftenGames.get(i).getGameId());
            gameIdBeans.add(gameIdBean);
        }
        return gameIdBeans;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getGameId() {
        return gameId;
    }

    public int getModuleGameId() {
        return moduleGameId;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setModuleGameId(int moduleGameId) {
        this.moduleGameId = moduleGameId;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }
}
