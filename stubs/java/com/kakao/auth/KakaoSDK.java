// Stand-in for Kakao SDK v1's KakaoSDK (com.kakao.sdk:usermgmt, served only from Kakao's own repository).
// init keeps the app's adapter; the local sign-in stand-in (Session) reads nothing else from it.
package com.kakao.auth;

public final class KakaoSDK {
    private static KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        if (kakaoAdapter == null) {
            throw new IllegalArgumentException("KakaoAdapter is null");
        }
        adapter = kakaoAdapter;
    }

    public static synchronized KakaoAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("KakaoSDK.init was not called");
        }
        return adapter;
    }
}
