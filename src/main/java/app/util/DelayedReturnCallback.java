/*
 * Request observer that ignores both error callbacks and, on a successful response, starts a new
 * thread running DelayedMessageTask, so its code is posted back through the handler four seconds
 * later.
 */
package app.util;

import app.net.callback.RequestObserver;

import com.cocos.vs.core.bean.ReturnCommonBean;

public final class DelayedReturnCallback extends RequestObserver<ReturnCommonBean> {
    /**
     * Sent as arg1 of the delayed message.
     */
    public final int code;

    public DelayedReturnCallback(int code) {
        this.code = code;
    }

    @Override
    public void onBusinessError(int code, String msg) {
    }

    @Override
    public void onConnectError() {
    }

    @Override
    public void onNext(ReturnCommonBean response) {
        Thread thread = new Thread(new DelayedMessageTask(this));
        thread.start();
    }
}
