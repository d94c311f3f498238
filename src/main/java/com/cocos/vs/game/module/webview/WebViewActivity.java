/*
 * Shows a web page whose address comes from the launching intent's "extra_url" extra. bindView
 * looks up the views; init then installs the chrome and page clients, configures WebSettings,
 * sends clicks on the error layout to a close listener, and loads the URL. reloadUrl lets other
 * code repeat that load on a given instance.
 */
package com.cocos.vs.game.module.webview;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.webview.listener.WebViewCallback;
import app.webview.listener.WebViewChromeClient;
import app.webview.listener.WebViewClientImpl;
import app.webview.listener.WebViewCloseListener;
import app.webview.listener.WebViewPresenter;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.widget.TitleBarView;
import com.cocos.vs.game.widget.web.VerticalScrollWebView;

/**
 * 展示web页面
 */
public class WebViewActivity extends BaseMVPActivity<WebViewPresenter> implements WebViewCallback {

    public RelativeLayout errorLayout;

    public TitleBarView titleBar;

    public ProgressBar progressBar;

    public VerticalScrollWebView webView;

    public String url;

    @Override
    public void bindView() {
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        titleBar = (TitleBarView) findViewById(R.id.title_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (VerticalScrollWebView) findViewById(R.id.web_view);
    }

    @Override
    public WebViewPresenter getPresenter() {
        return new WebViewPresenter(this, this);
    }

    /**
     * Uses webView and errorLayout, so bindView must have assigned them before this runs, or these
     * calls throw NullPointerException.
     */
    @Override
    public void init() {


        //设置WebChromeClient
        webView.setWebChromeClient(new WebViewChromeClient(this));
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClientImpl(this));


        //设定WebSettings
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, while file-scheme access and cross-origin access from file URLs are
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        // Every load bypasses the HTTP cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 兼容5.0以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //触键焦点，可输入
        webView.requestFocus();
        errorLayout.setOnClickListener(new WebViewCloseListener(this));
        loadUrlFromIntent();

    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_game_web_view_activity_layout;
    }


    public static void reloadUrl(WebViewActivity activity){
        activity.loadUrlFromIntent();
    }

    /**
     * Stores the extra in url before loading, so the field holds the last address requested; with
     * no intent nothing loads.
     */
    public final void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("extra_url");
            webView.loadUrl(url);
        }
    }


}
