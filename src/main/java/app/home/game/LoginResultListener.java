/*
 * Receives a login result and, on success, sends the app login request. The RequestLogin carries
 * the device id, the token as channel auth token, and the open id. The response is mapped to
 * LoginBean and delivered to a LoginSuccessCallback. That callback keeps this listener for its
 * fragment and the follow-up action.
 */
package app.home.game;

import app.net.ResponseMapper;

import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.interfacecore.login.ILoginResult;

import app.callback.ActionCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginResultListener implements ILoginResult {
    public final GameFragment fragment;
    public final ActionCallback callback;

    public LoginResultListener(GameFragment fragment, ActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * A failed login is ignored: no request is made and the follow-up action is not run.
     */
    @Override
    public void onLoginFailed(String msg) {
    }

    @Override
    public void onLoginSucceeded(final String openId, final String token, String nickName, String photoUrl) {
        RequestLogin data = new RequestLogin();
        data.setDeviceId(HostInfoCache.getInstance().getDeviceId());
        data.setChannelAuthToken(token);
        // Nickname is sent empty. nickName and photoUrl are not sent but passed on to
        // LoginSuccessCallback.
        data.setChannelNickName("");
        data.setChannelOpenId(openId);
        data.setDeviceType("1");
        RequestBean<RequestLogin> req = new RequestBean<>();
        req.setService(CoreNetWork.LOGIN);
        req.setDataContent(data);
        // The request runs on the io scheduler, and results come back on the Android main thread,
        // where LoginSuccessCallback shows toasts and touches the fragment.
        CoreNetWork.getCoreApi()
                .login(req)
                .map(new ResponseMapper<>(LoginBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSuccessCallback(this, nickName, photoUrl));

    }
}
