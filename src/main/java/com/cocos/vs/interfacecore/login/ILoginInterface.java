/*
 * Contract for a sign-in: init it with the application, then set parameters and an ILoginResult.
 * After that it can log in, log out, or log in for a game with account details; setLoginResult
 * returns the interface so calls can chain.
 */
package com.cocos.vs.interfacecore.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * A sign-in the platform logs its users in through.
 */
public interface ILoginInterface {
    void init(Application application);

    void login(Activity activity);

    void logout(Context context);

    void gameLogin(Activity activity, String accountID, String accountSign, String accountType);

    void setLoginParam(Map<String, Object> params);

    Map<String, Object> getLoginParam();

    ILoginInterface setLoginResult(ILoginResult result);
}
