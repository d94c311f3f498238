/*
 * Login response that extends ReturnCommonBean with the user's id, tokens, profile details, a list
 * of battle URL strings and a channel open id. Apart from getAccessToken, every accessor reads or
 * writes its field directly. getAccessToken fills an empty access token from userId and keeps the
 * result, so the order in which userId is set and the token is read matters.
 */
package com.cocos.vs.core.bean;

import app.util.Md5Utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 登录返回接口
 */

public class LoginBean extends ReturnCommonBean {

    public int userId;
    public String authToken;
    public String accessToken;
    public String nickName;
    public String sex;
    public String address;
    public String birthday;
    public String photoUrl;
    public String signInfo;
    public int isRegister;

    public String rongCloudAuthToken;  //融云token

    // 对战平台，服务端返回的列表
    public List<String> battleUrlList;

    public String channelOpenId;  //渠道的openid

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one triggers the
     * fallback. The hash is taken over the decimal text of userId, so userId must be set first. If
     * this is called while userId is still 0, it stores the hash of "0" and keeps returning it
     * even after setUserId. A later setAccessToken replaces the cached value.
     */
    public String getAccessToken() {
        // 为空时由 userId 生成并缓存
        if(TextUtils.isEmpty(accessToken)) {
            String sign = Md5Utils.md5Utf8(String.valueOf(userId));
            // Writing back to the field is what lets later calls skip the hash. It is also what
            // makes toString show the value, since toString reads the raw field.
            accessToken = sign;
            return sign;
        } else {
            return accessToken;
        }
    }

    public String getAddress() {
        return address;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null until set.
     */
    public List<String> getBattleUrlList() {
        return battleUrlList;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getChannelOpenId() {
        return channelOpenId;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getRongCloudAuthToken() {
        return rongCloudAuthToken;
    }

    public String getSex() {
        return sex;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public int getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBattleUrlList(List<String> battleUrlList) {
        this.battleUrlList = battleUrlList;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChannelOpenId(String channelOpenId) {
        this.channelOpenId = channelOpenId;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRongCloudAuthToken(String rongCloudAuthToken) {
        this.rongCloudAuthToken = rongCloudAuthToken;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Leaves out battleUrlList and channelOpenId, and wraps the int fields userId and isRegister
     * in quotes like the strings. accessToken is read from the field, not through getAccessToken,
     * so printing does not trigger the fallback and may show null.
     */
    @Override
    public String toString() {
        return "LoginBean{"
                + "userId='"
                + userId
                + '\''
                + ", authToken='"
                + authToken
                + '\''
                + ", accessToken='"
                + accessToken
                + '\''
                + ", nickName='"
                + nickName
                + '\''
                + ", sex='"
                + sex
                + '\''
                + ", address='"
                + address
                + '\''
                + ", birthday='"
                + birthday
                + '\''
                + ", photoUrl='"
                + photoUrl
                + '\''
                + ", signInfo='"
                + signInfo
                + '\''
                + ", isRegister='"
                + isRegister +'\''
                + ", rongCloudAuthToken='"
                + rongCloudAuthToken
                + '\''
                + '}';
    }
}
