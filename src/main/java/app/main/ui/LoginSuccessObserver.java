/*
 * Handles the platform login reply: it stores the returned user, rebuilds the user cache, runs the
 * follow-up callback, syncs the channel profile and reports the login to the statistics factories.
 * Business and connection errors from the request are ignored.
 */
package app.main.ui;

import app.log.Logger2;
import app.text.event.TextEventHub;
import app.net.callback.RequestObserver;
import app.util.AppSettings;
import app.util.ToastHelper;

import android.text.TextUtils;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;
import com.cocos.vs.main.module.main.MainActivity;

public class LoginSuccessObserver extends RequestObserver<LoginBean> {
    public final LoginResultHandler loginResult;
    public final String nickName;
    public final String photoUrl;

    public LoginSuccessObserver(LoginResultHandler h, String nick, String photo) {
        this.loginResult = h; this.nickName = nick; this.photoUrl = photo;
    }

    @Override public void onNext(LoginBean bean) {
        ToastHelper.showShort(loginResult.activity.getString(R.string.vs_constant_login_succeful));
        // Saving and initCache come before the statistics calls below, which read the user id from
        // UserInfoCache.
        AppSettings.saveUserInfo(bean);
        UserInfoCache.getInstance().initCache();
        Logger2.tag("SOCKETLOGIN");
        Logger2.log("socket connect in AccountSDKLoginImpl ", new Object[0]);
        TextEventHub.getInstance().dispatchText("");
        // The callback is optional; a null one is skipped.
        if (loginResult.callback != null) loginResult.callback.execute();
        // Profile sync runs only when both nickname and photo URL are non-empty; updateUserInfo
        // then overwrites the saved user with them and sends them to the server.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(photoUrl)) {
            MainPresenter presenter = (MainPresenter) MainActivity.presenterOf(loginResult.activity);
            presenter.updateUserInfo(nickName, photoUrl);
        }
        // An isRegister value of 1 additionally reports the user id to the third-party statistics
        // as a registered user, before the login and account reports that run in every case.
        if (bean.getIsRegister() == 1) {
            FactoryManage.getInstance().getTripartiteStatisticsFactory()
                .setRegisterUser(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        }
        FactoryManage.getInstance().getStatisticsFactory()
            .platformLogin(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        FactoryManage.getInstance().getTripartiteStatisticsFactory()
            .setAccount(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
    }
    @Override public void onBusinessError(int code, String msg) {}
    @Override public void onConnectError() {}
}
