/*
 * Profile update request: the user is named by id and auth token, and the other fields carry the
 * new nickname, photo url, sex, birthday and address.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * Changes the profile the platform server keeps for a user.
 */
public class RequestModifyInfo {
    private String authToken;
    private int userId;
    private String nickName;
    private String photoUrl;
    private String sex;
    /**
     * Birthday and address are plain strings; this class imposes no format on either of them.
     */
    private String birthday;
    private String address;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
