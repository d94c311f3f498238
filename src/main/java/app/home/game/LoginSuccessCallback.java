/*
 * Observer for the app login response. On success it saves the user info, refreshes UserInfoCache
 * and runs the pending action. It then records registration and account statistics, and updates
 * the profile with the nickname and photo URL when both are present. On failure it only shows a
 * toast chosen by error kind.
 */
package app.home.game;

import android.text.TextUtils;
import android.util.Log;

import app.log.Logger2;
import app.net.callback.RequestObserver;
import app.text.event.TextEventHub;
import app.util.AppSettings;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.interfacefactory.FactoryManage;

public class LoginSuccessCallback extends RequestObserver<LoginBean> {
    public final LoginResultListener parent;
    public final String nickName;
    public final String photoUrl;

    public LoginSuccessCallback(LoginResultListener listener, String nickName, String photoUrl) {
        this.parent = listener;
        this.nickName = nickName;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onNext(LoginBean loginBean) {
        ToastHelper.showShort(parent.fragment.getString(R.string.vs_constant_login_succeful));
        // saveUserInfo runs before initCache, and the user id read further down comes from
        // UserInfoCache.
        AppSettings.saveUserInfo(loginBean);
        UserInfoCache.getInstance().initCache();
        Logger2.log("SOCKETLOGIN");
        Logger2.logFormat("socket connect in AccountSDKLoginImpl ");
        TextEventHub.getInstance().dispatchText("");
        // The pending action runs before the statistics and profile steps; a null callback skips
        // it.
        if (parent.callback != null) {
            parent.callback.execute(); // 登录成功后回调
        }
        // Only a response with isRegister equal to 1 reports the user id as a newly registered
        // user.
        if (loginBean.getIsRegister() == 1) {
            FactoryManage.getInstance().getTripartiteStatisticsFactory()
                    .setRegisterUser(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        }
        Log.i("GameFragment", "  name " + nickName + photoUrl);
        // The profile is modified only when both nickname and photo URL are non-empty.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(photoUrl)) {
            ((HomePresenter) GameFragment.getBaseControllerAlt(parent.fragment)).modifyUserInfo(nickName, photoUrl);
        }
        // platformLogin and setAccount are reported on every successful login, new user or not.
        FactoryManage.getInstance().getStatisticsFactory().platformLogin(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        FactoryManage.getInstance().getTripartiteStatisticsFactory().setAccount(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));

    }

    @Override
    public void onBusinessError(int code, String message) {
        // A business error shows the generic failure text; the server message is not shown.
        ToastHelper.showShort(parent.fragment.getString(R.string.vs_constant_login_failed));
    }

    @Override
    public void onConnectError() {
        ToastHelper.showShort(parent.fragment.getString(R.string.vs_network_error4));
    }
}
