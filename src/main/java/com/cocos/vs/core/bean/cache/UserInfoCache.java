package com.cocos.vs.core.bean.cache;

import app.util.AppSettings;

import com.cocos.vs.core.bean.LoginBean;

/**
 * The logged-in user in memory, loaded from the user info that AppSettings keeps.
 */
public class UserInfoCache {

    private static final UserInfoCache instance = new UserInfoCache();
    private LoginBean userInfo = new LoginBean();

    public static UserInfoCache getInstance() {
        return instance;
    }

    public void initCache() {
        userInfo = AppSettings.getUserInfo();
    }

    public LoginBean getUserInfo() {
        return userInfo;
    }

    /** A user is known once the server has given them an id and a token. */
    public boolean isHaveUserInfo() {
        return userInfo.getUserId() != 0 && userInfo.getAuthToken() != null;
    }

    public void clearUserInfo() {
        userInfo = new LoginBean();
        AppSettings.saveUserInfo(userInfo);
    }
}
