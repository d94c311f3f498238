/*
 * Observer for a request returning ReturnCommonBean. It does nothing with the result and ignores
 * both business and connection errors.
 */
package app.home.game;

import app.net.callback.RequestObserver;

import com.cocos.vs.core.bean.ReturnCommonBean;

public class ReturnCommonCallback extends RequestObserver<ReturnCommonBean> {
    public final HomePresenter presenter;

    public ReturnCommonCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(ReturnCommonBean data) {

    }

    @Override
    public void onBusinessError(int code, String message) {

    }

    @Override
    public void onConnectError() {

    }
}
