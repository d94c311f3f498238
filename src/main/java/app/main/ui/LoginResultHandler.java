/*
 * Receives the result of the channel login. On failure it shows the message as a long toast; on
 * success it builds a platform login request from the channel open id and token and sends it,
 * handing the reply to LoginSuccessObserver together with the channel nickname and photo URL. The
 * callback given to the constructor is carried along for that observer to run.
 */
package app.main.ui;

import app.callback.ActionCallback;
import app.net.ResponseMapper;
import app.util.DeviceIdUtil;
import app.util.ToastHelper;

import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.interfacecore.login.ILoginResult;
import com.cocos.vs.main.module.main.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginResultHandler implements ILoginResult {
    public final MainActivity activity;
    public final ActionCallback callback;

    public LoginResultHandler(MainActivity a, ActionCallback c) {
        this.activity = a;
        this.callback = c;
    }

    @Override public void onLoginFailed(String message) {
        ToastHelper.showLong(message);
    }

    @Override public void onLoginSucceeded(String openId, String authToken, String nickName, String photoUrl) {
        RequestLogin login = new RequestLogin();
        login.setDeviceId(DeviceIdUtil.getDeviceId(activity));
        login.setChannelAuthToken(authToken);
        // The channel nickname is sent empty here; it travels to LoginSuccessObserver instead,
        // which passes it on to MainPresenter.updateUserInfo.
        login.setChannelNickName("");
        login.setChannelOpenId(openId);
        login.setDeviceType("1");
        RequestBean<RequestLogin> bean = new RequestBean<>();
        bean.setService(CoreNetWork.LOGIN);
        bean.setDataContent(login);
        // The call runs on the io scheduler, ResponseMapper turns the reply into a LoginBean, and
        // the observer receives it on the main thread, where it shows toasts.
        CoreNetWork.getCoreApi().login(bean)
            .map(new ResponseMapper<>(LoginBean.class))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LoginSuccessObserver(this, nickName, photoUrl));
    }
}
