/*
 * Handles the app login response. Errors show a toast. A successful LoginBean is stored, the user
 * cache is rebuilt and the pending action is executed. The profile is pushed when the channel
 * supplied both nickname and photo, and the user id is reported to the statistics factories.
 */
package app.gamelist.listener;

import app.util.AppSettings;
import app.util.ToastHelper;

import app.log.Logger2;
import app.net.callback.RequestObserver;
import app.text.event.TextEventHub;

import android.text.TextUtils;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.game.module.gamelist.GameListActivity;
import com.cocos.vs.interfacefactory.FactoryManage;

public class LoginSuccessCallback extends RequestObserver<LoginBean> {

    public final LoginRequester owner;

    public final String nickName;

    public final String photoUrl;

    public LoginSuccessCallback(LoginRequester owner, String nickName, String photoUrl) {
        this.owner = owner;
        this.nickName = nickName;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onBusinessError(int code, String msg) {
        ToastHelper.showShort(this.owner.activity.getString(R.string.vs_constant_login_failed));
    }

    @Override
    public void onNext(LoginBean result) {
        ToastHelper.showShort(owner.activity.getString(R.string.vs_constant_login_succeful));

        AppSettings.saveUserInfo(result);
        // Runs after saveUserInfo and before the statistics calls below, which read the user id
        // from UserInfoCache.
        UserInfoCache.getInstance().initCache();

        Logger2.log("SOCKETLOGIN");
        Logger2.logFormat("socket connect in AccountSDKLoginImpl ", new Object[0]);

        //创建socket连接
        TextEventHub.getInstance().dispatchText("");

        // The deferred action runs only after the login data is saved and the cache is rebuilt. A
        // null callback is skipped.
        if(this.owner.callback != null){this.owner.callback.execute();}

        // If either value is empty, no profile update is sent. Otherwise the activity's presenter
        // must be a ProfileEditor or the cast throws.
        if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(photoUrl)){
            ((ProfileEditor) GameListActivity.getMvpPresenter(this.owner.activity)).updateProfile(nickName, photoUrl);
        }

        // Only a response with isRegister equal to 1 is reported as a newly registered user. Login
        // and account reporting happen for every successful response.
        if (result.getIsRegister() == 1) {
            FactoryManage.getInstance().getTripartiteStatisticsFactory().setRegisterUser(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        }
        FactoryManage.getInstance().getStatisticsFactory().platformLogin(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        FactoryManage.getInstance().getTripartiteStatisticsFactory().setAccount(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
    }

    @Override
    public void onConnectError() {
        ToastHelper.showShort(owner.activity.getString(R.string.vs_network_error4));
    }
}
