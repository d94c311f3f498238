/*
 * Continues LoginManager2.login on the main thread. On success it saves the returned user,
 * rebuilds the user cache, records the end time and user id, dispatches the game id as text, sends
 * the profile update, and marks new registrations in third-party statistics. An empty game id then
 * opens the main screen, while a non-empty one hides host info and fetches the game list. Both
 * error callbacks record the failure, show a toast and finish the activity.
 */
package app.startup;

import app.net.ActivityEvents;

import app.net.callback.RequestObserver;
import app.text.event.TextEventHub;
import app.util.AppSettings;
import app.util.ToastHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;

/**
 * Connects the login call results with the rest of the bootstrap process.
 */
public class LoginSubscriber extends RequestObserver<LoginBean> {

    public final LoginManager2 sdk;

    public final String oId;

    public final String deviceId;

    public final String address;

    public final String sex;

    public final String birthday;

    public final String nickName;

    public final String photoUrl;

    public final String gameId;

    /**
     * Finished on every path here except the game-list branch, which leaves finishing to
     * GameListSubscriber.
     */
    public final Activity activity;

    public LoginSubscriber(LoginManager2 manager, String openId, Activity activity,
                           String gameId, String photoUrl, String nickName,
                           String birthday, String sex, String address, String deviceId) {
        this.sdk = manager;
        this.oId = openId;
        this.activity = activity;
        this.gameId = gameId;
        this.photoUrl = photoUrl;
        this.nickName = nickName;
        this.birthday = birthday;
        this.sex = sex;
        this.address = address;
        this.deviceId = deviceId;
    }

    @Override
    public void onNext(LoginBean loginBean) {
        // The save comes before modifyUserInfo, which loads this stored profile to edit it.
        AppSettings.saveUserInfo(loginBean);
        UserInfoCache.getInstance().initCache();
        Log.i("hostLogin", "oId:" + oId + "uId:" + loginBean.getUserId());
        // Pairs with the loginStart event recorded before the request.
        ActivityEvents.record(activity, "loginEnd", String.valueOf(System.currentTimeMillis()));
        ActivityEvents.record(activity, "userId", String.valueOf(loginBean.getUserId()));
        TextEventHub.getInstance().dispatchText(gameId);
        // Sent on both branches below; it makes no request unless nickname, photo and sex are all
        // set.
        sdk.modifyUserInfo(photoUrl, nickName, birthday, sex, address);
        // Only a value of exactly 1 marks a new registration; for example, 0 skips the statistics
        // call.
        if (loginBean.getIsRegister() == 1) {
            FactoryManage.getInstance().getTripartiteStatisticsFactory().setRegisterUser(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        }
        if (TextUtils.isEmpty(gameId)) {
            // Goes through the singleton, whose startMain needs the application stored by init.
            LoginManager2.getInstance().startMain(activity);
            activity.finish();
        } else {
            // Set before the game list request, on the path that opens a game.
            HostInfoCache.getInstance().setShow(false);
            sdk.loadGameList(activity, gameId, deviceId);
        }
    }

    @Override
    public void onBusinessError(int code, String message) {
        // Business errors and connection errors are recorded through different events.
        ActivityEvents.recordLoginFailed(activity);
        ToastHelper.showResource(R.string.vs_constant_login_failed);
        activity.finish();
    }

    @Override
    public void onConnectError() {
        ActivityEvents.recordNetworkError(activity);
        ToastHelper.showResource(R.string.vs_network_error4);
        activity.finish();
    }
}
