package com.telredex.app.pts.main.store;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;

/**
 * The shop's payment page for one order ("URL", "order_nm"). The page ends the payment with a
 * link pts://payment?result=success (any other result cancels), which closes this screen with
 * RESULT_OK so the order page closes too.
 */
public class PaymentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleName(getString(R.string.store_payment));
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) findViewById(R.id.title_layout)).addView(titleBar);

		WebView webView = (WebView) findViewById(R.id.payment_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if ("pts".equals(uri.getScheme()) && "payment".equals(uri.getHost())) {
					setResult("success".equals(uri.getQueryParameter("result")) ? RESULT_OK : RESULT_CANCELED);
					finish();
					return true;
				}
				return false;
			}
		});
		String url = getIntent().getStringExtra("URL");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
