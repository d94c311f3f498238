/*
 * Receives the result of a channel login and exchanges it for an app login. On success it builds a
 * login request from the device id and channel credentials and sends it through the core API. The
 * mapped LoginBean goes to a LoginSuccessCallback, which later runs the stored callback.
 */
package app.gamelist.listener;

import app.util.DeviceIdUtil;
import app.net.ResponseMapper;

import app.callback.ActionCallback;

import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.game.module.gamelist.GameListActivity;
import com.cocos.vs.interfacecore.login.ILoginResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginRequester implements ILoginResult {

    public final GameListActivity activity;

    /**
     * Action to run once the app login succeeds. LoginSuccessCallback checks it for null before
     * executing it.
     */
    public final ActionCallback callback;

    public LoginRequester(GameListActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLoginSucceeded(String channelOpenId, String channelAuthToken, String nickName, String photoUrl) {
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.setDeviceId(DeviceIdUtil.getDeviceId(activity));
        requestLogin.setChannelAuthToken(channelAuthToken);
        requestLogin.setChannelNickName("");
        requestLogin.setChannelOpenId(channelOpenId);
        requestLogin.setDeviceType("1");

        RequestBean requestBean = new RequestBean();
        requestBean.setService(CoreNetWork.LOGIN);
        requestBean.setDataContent(requestLogin);

        // The request runs on the RxJava io scheduler and results are observed on the Android main
        // thread, where the callback shows toasts. nickName and photoUrl travel to the callback
        // for a later profile update.
        CoreNetWork.getCoreApi().login(requestBean)
                .map(new ResponseMapper<LoginBean>(LoginBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSuccessCallback(this, nickName, photoUrl));
    }

    @Override
    public void onLoginFailed(String msg) {

    }
}
