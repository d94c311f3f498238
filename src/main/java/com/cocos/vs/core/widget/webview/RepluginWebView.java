package com.cocos.vs.core.widget.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView an H5 game runs in.
 */
public class RepluginWebView extends WebView {

    public RepluginWebView(Context context) {
        super(context);
    }
}
