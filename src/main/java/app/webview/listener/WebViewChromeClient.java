/*
 * Chrome client that mirrors page state onto the web view activity. After the default
 * WebChromeClient handling, each progress update is written to its progress bar and each received
 * title to its title bar.
 */
package app.webview.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cocos.vs.game.module.webview.WebViewActivity;

public class WebViewChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        this.activity.progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        this.activity.titleBar.setTitle(title, this.activity);
    }
}
