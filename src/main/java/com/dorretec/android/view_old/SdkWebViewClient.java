/*
 * Sends links tapped in an SDKWebView to other apps instead of loading them in place, and runs a
 * fresh LoadTask with the ad view's user agent from each page start until that page finishes. The
 * destination depends on the ad settings type: 4 uses the URL as is, 6 passes it through
 * resolveUrl, and any other type leaves it empty.
 */
package com.dorretec.android.view_old;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SdkWebViewClient extends WebViewClient
{
	final SDKWebView	webView;
	
	SdkWebViewClient(SDKWebView webView) {
		
		this.webView = webView;
	}
	
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		webView.task = new LoadTask(webView.adView, webView);
		
		webView.task.setUserAgent(webView.adView.userAgent);
		webView.task.execute();
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		view.stopLoading();
		
		try {

			String destUrl = "";
			
			if (webView.adView.adSettings.getType().equals("4")) {
				// 4:웹요청
				destUrl = url;
			} else if (webView.adView.adSettings.getType().equals("6")) {
				// 6:레디렉션
				destUrl = webView.adView.resolveUrl(url);
			}
			
			// A detached view starts nothing, yet true is still returned, so the web view never
			// loads the link.
			if (!webView.detached) {
				
				boolean bDefaultOpen = false;
				if(url.startsWith("intent:")||url.startsWith("kakaolink:")||url.startsWith("market:")) bDefaultOpen = true;

				if(bDefaultOpen) {
					// intent: URIs become the intent they encode; NEW_TASK lets the start work
					// from a non-activity context.
					Intent intent = destUrl.startsWith("intent:") ? Intent.parseUri(destUrl, Intent.URI_INTENT_SCHEME)
							: new Intent("android.intent.action.VIEW", Uri.parse(destUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					webView.context.startActivity(intent);

				} else {
					webView.getContext().startActivity(new Intent("android.intent.action.VIEW", 
							Uri.parse(destUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		} catch (Exception e) {
			
		}

		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);
		
		if (webView.task != null) {
			webView.task.cancel(true);
		}
	}
	
	@Override
	public void onLoadResource (WebView view, String url)
	{
		super.onLoadResource(view, url);
	}
}
