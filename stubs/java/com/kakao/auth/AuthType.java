// Stand-in for Kakao SDK v1's AuthType (the ways a login may be opened).
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK,
    KAKAO_ACCOUNT,
    KAKAO_LOGIN_ALL
}
