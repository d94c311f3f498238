/*
 * Observer for requests whose reply needs no handling: connection errors, business errors and
 * successful ReturnCommonBean replies all return without doing anything.
 */
package app.gamehost;

import com.cocos.vs.core.bean.ReturnCommonBean;

import app.net.callback.RequestObserver;

public class IgnoreReturnCallback extends RequestObserver<ReturnCommonBean> {
    public final GamePresenter host;

    public IgnoreReturnCallback(GamePresenter host) {
        this.host = host;
    }

    @Override
    public void onConnectError() {

    }

    @Override
    public void onBusinessError(int code, String message) {

    }

    @Override
    public void onNext(ReturnCommonBean data) {
    }
}
