/*
 * Sends link taps in the SDK web view to an outside activity instead of loading them in the view,
 * unless its ignoreLinks flag is set; the other callbacks only call WebViewClient.
 */
package com.dorretec.android.view_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SdkWebViewClient extends WebViewClient{
	final SDKWebView sdkView;
	SdkWebViewClient(SDKWebView sdk){
		super();
		sdkView = sdk;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.stopLoading();
		try{		
			if(!sdkView.ignoreLinks){
				// Three scheme prefixes open the ad's landing URL instead of the tapped one, and
				// other links open as tapped. Any failure, such as no activity to handle the
				// intent, is swallowed.
				String canUrl = sdkView.owner.adverInfoBean.getLandingUrl();
				if(url.startsWith("intent:")
					||url.startsWith("kakaolink:")
					||url.startsWith("market:")){
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(canUrl));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sdkView.ownerContext.startActivity(i);	
				}else{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					sdkView.getContext().startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		}catch (Exception e) {
			
		}
		// Returning false leaves the WebView free to load the URL itself; handled links are not loaded.
		return !sdkView.ignoreLinks;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
}
