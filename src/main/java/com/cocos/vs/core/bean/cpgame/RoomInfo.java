/*
 * Describes the battle room a game starts in: an error value, the game id, the room id and key,
 * and the room's players, all set through setters. Each User holds one player's id, nickname, head
 * url, sex and a type value.
 */
package com.cocos.vs.core.bean.cpgame;

import java.util.List;

/**
 * The battle room a game is started in.
 */
public class RoomInfo {
    private int error;
    /**
     * Boxed, so the game id can stay null, while the int fields default to 0.
     */
    private Integer gameId;
    private int roomId;
    private int roomKey;
    private List<User> users;

    public void setError(int error) {
        this.error = error;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomKey(int roomKey) {
        this.roomKey = roomKey;
    }

    public void setUsers(List<User> users) {
        // Keeps the reference it is given, so later changes to that list show up here.
        this.users = users;
    }

    /** One player of the room. */
    public static class User {
        private int userId;
        private String nickname;
        private String headUrl;
        private String sex;
        private int type;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
