/*
 * View contract for the web view screen, adding nothing to BaseView.
 */
package app.webview.listener;

import app.mvp.BaseView;

public interface WebViewCallback extends BaseView {
}
