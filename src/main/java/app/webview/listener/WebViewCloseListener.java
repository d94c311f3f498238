/*
 * Click listener that retries the page: it hides the error layout, reloads the URL through the
 * activity and makes the web view visible again.
 */
package app.webview.listener;

import android.view.View;

import com.cocos.vs.game.module.webview.WebViewActivity;

public class WebViewCloseListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.errorLayout.setVisibility(View.GONE);
        WebViewActivity.reloadUrl(this.activity);
        this.activity.webView.setVisibility(View.VISIBLE);
    }
}
