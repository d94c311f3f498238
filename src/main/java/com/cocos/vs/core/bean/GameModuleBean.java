/*
 * Describes one module of games: an id, an int sequence number, a type, a title and description, a
 * showCount and the GameIdBean entries it holds. showCount is stored apart from gameList, and
 * nothing here ties the two together or limits the list to that count.
 */
package com.cocos.vs.core.bean;

import java.util.List;

public class GameModuleBean {
    public String moduleId;
    /**
     * seqNum is an int here but a String in GameIdBean, so the two cannot be compared without a
     * conversion.
     */
    public int seqNum;
    public int type;
    public String title;
    public String desc;
    public int showCount;
    public List<GameIdBean> gameList;

    public String getDesc() {
        return desc;
    }

    public List<GameIdBean> getGameList() {
        return gameList;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getShowCount() {
        return showCount;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGameList(List<GameIdBean> gameList) {
        this.gameList = gameList;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
