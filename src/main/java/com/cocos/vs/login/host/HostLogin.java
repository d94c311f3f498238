/*
 * Logs in using a per-device mark as the identity, with no server call. `login` and `gameLogin`
 * both read the mark stored in AppSettings. If it is empty, they derive one from the device id and
 * save it. They then report success through the stored result callback, passing the mark as the
 * first two arguments and empty strings as the last two. `setLoginResult` must be called before
 * either login method, and it returns this so the calls can be chained.
 */
package com.cocos.vs.login.host;

import app.util.AppSettings;
import app.util.DeviceIdUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.login.ILoginResult;
import com.cocos.vs.interfacecore.login.LoginAbstractMessage;

/**
 * host登录
 */

public class HostLogin extends LoginAbstractMessage {
    private static final String TAG = "HostLogin";

    public ILoginResult loginResult;

    //检测该类是否存在
    public static boolean isHaveClass(String className) {
        // Class.forName also runs the class's static initializers; only ClassNotFoundException
        // maps to false, so other linkage errors propagate to the caller.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void init(Application context) {
    }

    @Override
    public void login(Activity activity) {
        if (activity == null) return;
        Log.d(TAG, "login_start");
        // The persisted mark is reused so that every launch reports the same identity; a new one
        // is derived and saved only when the stored value is null or empty.
        String uuid  = AppSettings.getPhoneMark();
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceIdUtil.getDeviceId(activity);
            AppSettings.savePhoneMark(uuid);
        }
        // loginResult is used without a check, so setLoginResult must have been called before
        // login.
        loginResult.onLoginSucceeded(uuid, uuid, "", "");
        Log.i(TAG, "login_end");
    }

    /**
     * 游戏登录
     */
    @Override
    public void gameLogin(Activity activity, String appId, String token, String session) {
        // appId, token and session are not used; the flow matches login except that the start log
        // is written before the null check.
        Log.d(TAG, "login_start");
        if (activity == null) return;
        String uuid  = AppSettings.getPhoneMark();
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceIdUtil.getDeviceId(activity);
            AppSettings.savePhoneMark(uuid);
        }
        loginResult.onLoginSucceeded(uuid, uuid,  "", "");
        Log.i(TAG, "login_end");
    }

    @Override
    public void logout(Context context) {
    }

    @Override
    public ILoginInterface setLoginResult(ILoginResult loginResult) {
        Log.i(TAG, "setLoginResult_start");
        this.loginResult = loginResult;
        Log.i(TAG, "setLoginResult_end");
        return this;
    }
}
