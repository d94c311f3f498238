/*
 * Shows a web game in a WebView, with a spinner until the page finishes loading. onCreate builds
 * the progress dialog, configures the WebView through initWebView, reads img_url from the
 * launching intent and loads the fixed game URL. When a page finishes, the WebViewClient dismisses
 * the spinner and passes img_url to the page's callJavascript function. Back presses step through
 * the WebView history before leaving the activity.
 */
package com.telredex.app.pts.main.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telredex.app.pts.a.R;

public class GameWebActivity extends AppCompatActivity {

    private WebView game_webview;
    private final String  url = "http://game.example:4000/bike";
    private ImageButton back_btn;
    ProgressDialog asyncDialog;
    String img_url;

    @Override
    public void onBackPressed() {
        if (game_webview.canGoBack()) {
            game_webview.goBack();
        } else {
            super.onBackPressed();

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog is not left attached to a window that is going away.
        asyncDialog.dismiss();
        super.onDestroy();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webgame);
        asyncDialog =new ProgressDialog(this);
        // onCreate already runs on the main thread, so this runnable runs at once rather than
        // being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                asyncDialog.setMessage("로딩중입니다..");
                asyncDialog.show();
            }
        });
        game_webview=findViewById(R.id.game_webview);
        back_btn=findViewById(R.id.back);
        // Null when the launching intent has no such extra; it is only read once a page has
        // finished loading.
        img_url=getIntent().getStringExtra("img_url");
        initWebView(game_webview);
        game_webview.setWebChromeClient(new ChromeClient());
        game_webview.loadUrl(url);
        game_webview.removeJavascriptInterface("Android");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Confirms each alert at once and returns true, so the page's alert() calls never show a
     * dialog and its script carries on.
     */
    public final class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }
    }
    Handler handler =new Handler();
    public class JavaScriptInterface {
        Context context = null;
        JavaScriptInterface(Context c) {
            context = c;
        }
        @JavascriptInterface
        public void onload() {
            Toast.makeText(getApplicationContext(), "JavaScript onLoad", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void callMethodName(final String message) {
            handler.post(new Runnable(){
                @Override
                public void run(){
                    Toast.makeText(GameWebActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    private String mLastDownloadedPath = null;

    /**
     * WebView 초기화
     */
    private void initWebView(WebView webview) {
        webview.clearCache(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("euc-kr");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView; any other scheme goes to the system as
                // a browsable VIEW intent, and true is returned even when no app accepts it, so
                // the WebView never tries to load it itself.
                if (Uri.parse(url).getScheme().equals("http") || Uri.parse(url).getScheme().equals("https")) {
                    return false;
                }
                else {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData( Uri.parse(url) );
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page load; dismissing a dialog that is no longer
                // showing has no visible effect.
                asyncDialog.dismiss();
                // escape the value so it stays inside the JavaScript string literal
                String safeImgUrl = String.valueOf(img_url).replace("\\", "\\\\").replace("'", "\\'");
                // For img_url a'b the call becomes javascript:callJavascript('a\'b'); a null
                // img_url reaches the page as the text null.
                game_webview.loadUrl("javascript:callJavascript('"+safeImgUrl+"')");
                super.onPageFinished(view, url);
            }

        });
    }
}
