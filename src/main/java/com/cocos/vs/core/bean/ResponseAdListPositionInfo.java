package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The ad positions of a game, by ad type, and the publisher they belong to.
 */
public class ResponseAdListPositionInfo extends ReturnCommonBean {

    private String publisherId;
    private List<PositionIdList> adList;

    public String getPublisherId() {
        return publisherId;
    }

    public List<PositionIdList> getAdList() {
        return adList;
    }
}
