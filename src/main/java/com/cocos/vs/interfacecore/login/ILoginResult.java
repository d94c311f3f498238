package com.cocos.vs.interfacecore.login;

/**
 * The outcome of a sign-in.
 */
public interface ILoginResult {
    void onLoginSucceeded(String openId, String authToken, String nickName, String photoUrl);

    void onLoginFailed(String message);
}
