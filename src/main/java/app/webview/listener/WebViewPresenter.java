/*
 * Presenter for the web view screen. It only forwards context and view to BasePresenter.
 */
package app.webview.listener;

import android.content.Context;

import app.mvp.BasePresenter;

public class WebViewPresenter extends BasePresenter<WebViewCallback> {

    public WebViewPresenter(Context context, WebViewCallback view) {
        super(context, view);
    }
}
