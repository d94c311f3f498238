/*
 * Observer for the ad-shown report: a successful reply is only logged, with the reply's text,
 * under the tag recordShowSuccessAd, while connect and business errors are ignored.
 */
package app.gamehost;

import android.util.Log;

import com.cocos.vs.core.bean.ReturnCommonBean;

import app.net.callback.RequestObserver;

public class RecordShowAdCallback extends RequestObserver<ReturnCommonBean> {
    public final GamePresenter host;

    public RecordShowAdCallback(GamePresenter host) {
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
        Log.i("recordShowSuccessAd", "上报成功" + data.toString());
    }
}
