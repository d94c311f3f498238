/*
 * The answer to an init call, filled through setters: error reports a failure, and the other
 * fields describe the player.
 */
package com.cocos.vs.core.bean;

/**
 * What a game's "init" call is answered with: the player, or an error.
 */
public class SingleGameInitInfo {

    private int error;
    /**
     * Boxed Integer, so an id that was never set stays null instead of defaulting to 0 like error
     * does.
     */
    private Integer userId;
    private String nickName;
    private String location;
    private String headUrl;
    private String sex;

    public void setError(int error) {
        this.error = error;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
