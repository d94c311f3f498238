package app.startup;

import app.net.callback.RequestObserver;

import com.cocos.vs.core.bean.ReturnCommonBean;

/**
 * Handles acknowledgement of profile updates.
 */
public class ModifyInfoSubscriber extends RequestObserver<ReturnCommonBean> {

    public ModifyInfoSubscriber(LoginManager2 manager) {
        this.sdk = manager;
    }

    public final LoginManager2 sdk;

    @Override
    public void onNext(ReturnCommonBean returnCommonBean) {
        // No-op, the user info cache already reflects the latest modifications.
    }

    /**
     * Errors are dropped, and the local profile was already saved before the request, so nothing
     * is rolled back.
     */
    @Override
    public void onBusinessError(int code, String message) {
    }

    @Override
    public void onConnectError() {
    }
}
