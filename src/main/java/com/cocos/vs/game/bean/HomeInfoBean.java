/*
 * Carries the data the home game screen is built from: banners, the recently played module, the
 * list of configured game modules and a list of battle URLs. The fields are public and also have
 * getters and setters, so callers can fill or read the bean either way.
 */
package com.cocos.vs.game.bean;

import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.core.bean.ReturnCommonBean;

import java.util.List;

public class HomeInfoBean extends ReturnCommonBean {

    /**
     * GameFragment.showBanners pads this list in place when it has one or two entries, so any list
     * stored here must allow add().
     */
    public List<Banner> bannerList;
    public GameModuleBean playedGamesModule;
    public List<GameModuleBean> configGameModuleList;
    /**
     * GameFragment.onLoaded does not read this list; GameFragment.showHotWords stores a list of
     * this kind in the saved and cached user info.
     */
    public List<String> battleUrlList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public GameModuleBean getPlayedGamesModule() {
        return playedGamesModule;
    }

    public List<GameModuleBean> getConfigGameModuleList() {
        return configGameModuleList;
    }

    public List<String> getBattleUrlList() {
        return battleUrlList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setPlayedGamesModule(GameModuleBean playedGamesModule) {
        this.playedGamesModule = playedGamesModule;
    }

    public void setConfigGameModuleList(List<GameModuleBean> configGameModuleList) {
        this.configGameModuleList = configGameModuleList;
    }

    public void setBattleUrlList(List<String> battleUrlList) {
        this.battleUrlList = battleUrlList;
    }

    @Override
    public String toString() {
        return "HomeInfoBean{" +
                "bannerList=" + bannerList +
                ", playedGamesModule=" + playedGamesModule +
                ", configGameModuleList=" + configGameModuleList +
                ", battleUrlList=" + battleUrlList +
                '}';
    }
}
