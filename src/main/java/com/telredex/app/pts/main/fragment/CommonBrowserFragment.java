/*
 * Hosts a WebView with JavaScript and DOM storage enabled, under a title bar whose left button
 * goes back. A progress bar stays visible until the page reports 100. Downloads the page starts
 * are queued with the system DownloadManager into the app's external Downloads folder, and the
 * expected file path is stored in mSavedBundle. The back key steps through page history only when
 * POSSIBLE_BACK was set.
 */
package com.telredex.app.pts.main.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;

import java.io.File;

/**
 * A web page ("URL") under a title bar ("TITLE"). With "POSSIBLE_BACK" the back key walks the
 * page history first. A file the page downloads is handed back to the opener as the fragment
 * result ("DOWNLOAD_CONTENT", "LAST_DOWNLOAD").
 */
public class CommonBrowserFragment extends BaseFragment
{
	private WebView mWebView;
	private boolean mPossibleBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_browser, container, false);
		// Missing arguments are treated as an empty bundle, so POSSIBLE_BACK is false and no title
		// or page is set.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		mPossibleBack = args.getBoolean("POSSIBLE_BACK", false);

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(args.getString("TITLE"));
		titleBar.showLine();
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) view.findViewById(R.id.browser_title_layout)).addView(titleBar);

		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.browser_progress);
		mWebView = (WebView) view.findViewById(R.id.browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows for any value below 100 and hides at 100.
				progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				download(url, contentDisposition, mimetype);
			}
		});

		String url = args.getString("URL");
		if (url != null) {
			mWebView.loadUrl(url);
		}
		return view;
	}

	private void download(String url, String contentDisposition, String mimetype) {
		// The file name comes from the Content-Disposition header when present, otherwise from the
		// URL and MIME type.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(mimetype);
		// The same directory and name build LAST_DOWNLOAD below, so the reported path matches
		// where the file is written.
		request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

		Bundle result = new Bundle();
		result.putBoolean("DOWNLOAD_CONTENT", true);
		// The path is recorded when the download is queued, before the file exists.
		result.putString("LAST_DOWNLOAD", new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).getAbsolutePath());
		// Each new download replaces the previous result bundle.
		mSavedBundle = result;
	}

	@Override
	public Boolean handleOnBackPressed() {
		if (mPossibleBack && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// Returning false leaves the back press to the caller.
		return false;
	}
}
