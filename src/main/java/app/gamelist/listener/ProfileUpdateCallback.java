/*
 * Observer for the profile update reply from ProfileEditor. Its business error, success and
 * connection error handlers all do nothing, so the reply has no effect.
 */
package app.gamelist.listener;

import app.net.callback.RequestObserver;

import com.cocos.vs.core.bean.ReturnCommonBean;

public class ProfileUpdateCallback extends RequestObserver<ReturnCommonBean> {

    public final ProfileEditor owner;

    public ProfileUpdateCallback(ProfileEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onBusinessError(int code, String msg) {
    }

    @Override
    public void onNext(ReturnCommonBean result) {
    }

    @Override
    public void onConnectError() {
    }
}
