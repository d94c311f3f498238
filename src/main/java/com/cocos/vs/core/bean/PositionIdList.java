package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The ad position ids of one ad type (1 banner, 2 interstitial, 40 rewarded video).
 */
public class PositionIdList {

    private int adType;
    private List<String> positionIdList;

    public int getAdType() {
        return adType;
    }

    public List<String> getPositionIdList() {
        return positionIdList;
    }
}
