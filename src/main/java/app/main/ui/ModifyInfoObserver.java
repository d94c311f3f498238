/*
 * Subscriber for the user-info update request: a successful reply and business errors are ignored,
 * and only a connection failure gives feedback, as a toast from a string resource.
 */
package app.main.ui;

import app.net.callback.RequestObserver;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.ReturnCommonBean;

public class ModifyInfoObserver extends RequestObserver<ReturnCommonBean> {
    public final MainPresenter presenter;
    public ModifyInfoObserver(MainPresenter p) { this.presenter = p; }
    @Override public void onNext(ReturnCommonBean r) {}
    @Override public void onConnectError() {
        ToastHelper.showResource(R.string.vs_network_error4);
    }
    @Override public void onBusinessError(int code, String msg) {}
}
