// Stand-in for Kakao SDK v1's MeV2Response: the signed-in user's profile.
package com.kakao.usermgmt.response;

public class MeV2Response {
    private final long id;
    private final String nickname;

    public MeV2Response(long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
