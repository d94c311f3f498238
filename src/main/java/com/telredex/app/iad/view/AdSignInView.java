/*
 * Shows an ad page in a WebView and reports completion when the page's script calls
 * joinCheck.onJoinCompleted(). A centered spinner covers the load. WCClient swaps the spinner and
 * the WebView according to load progress, and WVClient keeps navigation inside the same WebView.
 */
package com.telredex.app.iad.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telredex.packet.iad.Packet;

public class AdSignInView extends AdBaseView
{
	private WebView mWebView;
	private ProgressBar mProgBar;
	

	public AdSignInView(Context context, Packet.Ad adData)
	{
		super(context, adData);
		mWebView = new WebView(context);
		mProgBar = new ProgressBar(context);
		mWebView.addJavascriptInterface(new JSISignInCheck(), "joinCheck");
		mWebView.setWebViewClient(new WVClient());
		mWebView.setWebChromeClient(new WCClient());
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the WebView fills the view and the
		// spinner sits centered at its own size.
		this.addView(mWebView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
		this.addView(mProgBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		
		// The page stays hidden until WCClient sees progress reach 100.
		mWebView.setVisibility(View.GONE);
		mWebView.loadUrl(getAdData().url);
	}
	
	
	public class JSISignInCheck
	{
		/**
		 * WebView calls bridge methods off the UI thread, so the listener call is posted to that
		 * thread; the cast requires the context to be an Activity.
		 */
		@JavascriptInterface
		public void onJoinCompleted()
		{
			((Activity)getContext()).runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					getOnAdCompletedListener().onAdCompleted(AdSignInView.this);
				}
			});
		}
	}
	
	private class WVClient extends WebViewClient
	{
		/**
		 * Keeps every link inside this webview.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}
	
	private class WCClient extends WebChromeClient
	{
		/**
		 * load the webpage, when finish load, remove the progbar
		 */
		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress)
		{
			// Any later load below 100, such as a followed link, hides the page and shows the
			// spinner again.
			if (newProgress >= 100)
			{
				    mProgBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
			}
			else
			{
				mProgBar.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		}
	}
}
