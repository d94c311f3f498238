/*
 * Shows the support site's FAQ page (pos 0) or inquiry page (any other pos) in a WebView, sending
 * extraHeaders with the first load. The headers hold a service key, the account id and the app's
 * installer package. Links on the start page's host are reloaded with those headers, and other
 * links without them. A page's file upload request parks its callback in mFilePathCallback until
 * onFragmentResult hands the picked image back.
 */
package com.telredex.app.pts.main.fragment_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.OnBackPressedListener;

import java.util.HashMap;
import java.util.Map;

public class CsFaqFragment extends BaseFragment implements OnBackPressedListener{
	
	private WebView web_view;
	private String URL;
	private ValueCallback<Uri[]> mFilePathCallback;
	Map<String, String> extraHeaders = new HashMap<String, String>();
	private int pos;

	public CsFaqFragment(){
	}

	/**
	 * The position is stored in the arguments because onCreateView reads pos from there, which
	 * also works when the fragment is rebuilt through the empty constructor.
	 */
	public CsFaqFragment(int pos){
		this.pos = pos;
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		setArguments(args);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cs_faqfragment, container, false);
		pos = getArguments().getInt("pos");

		web_view = (WebView) view.findViewById(R.id.web_view);
		initWebView(web_view);

		extraHeaders.put("service_key","YOUR_SERVICE_KEY");
		extraHeaders.put("unique_key", AccountManager.getAccount(getActivity()));
		extraHeaders.put("redirect-store-url",getFromInstalledMarket(getActivity(),getActivity().getPackageName()));

		if(pos ==0){
			URL = "https://support.example/client/AOS/faq";
		}else{
			URL = "https://support.example/client/AOS/inquiry";
		}
		web_view.loadUrl(URL, extraHeaders);
		web_view.requestFocus();

		return view;
	}



	private void initWebView(WebView webView){
		webView.clearCache(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		webView.setWebChromeClient(new WebChromeClient(){
				   // Opens an image picker; the result arrives in onFragmentResult
				   @Override
				   public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                       mFilePathCallback = filePathCallback;

                       Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                       intent.addCategory(Intent.CATEGORY_OPENABLE);
                       intent.setType("image/*");
                       // Request code 0 here is the value onFragmentResult checks before answering
                       // the page.
                       getActivity().startActivityForResult(intent, 0);

				        return true;
				   }
		});

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(isServiceUrl(url)){
					view.loadUrl(url, extraHeaders);
				}else{
					view.loadUrl(url);
				}
				// Returning true tells the WebView the load was handled here.
				return true;
			}
		});
	}

	private boolean isServiceUrl(String url){
		if(url == null || URL == null){
			return false;
		}
		String host = Uri.parse(url).getHost();
		String serviceHost = Uri.parse(URL).getHost();
		return host != null && host.equalsIgnoreCase(serviceHost);
	}

	@Override
	public void onBackPressed() {
		// Only the inquiry page (pos 1) reacts here. On its start page the press closes the
		// activity. Elsewhere it steps back through WebView history, closing the activity when
		// there is no history left. For any other pos it does nothing.
		if(web_view != null){
			if(pos != 0){
				if(pos == 1){
					if(web_view.getUrl().equalsIgnoreCase(URL)){
						getActivity().finish();
					}else if(web_view.canGoBack()){
						web_view.goBack();
					}else{
						getActivity().finish();
					}
				}
			}
		}
	}

	/**
	 * Returns the package name of the app that installed packageName, or an empty string when the
	 * platform reports none, so the header value is never null.
	 */
	public String getFromInstalledMarket(Context cxt, String packageName) {
		final String market = cxt.getPackageManager().getInstallerPackageName(packageName);
		if (market == null)
			return "";
		return market;
	}


	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		Log.e("resultCode:: ", String.valueOf(resultCode));
		// The page made again after a turn of the phone has no chooser waiting for the picked file.
		if(mFilePathCallback == null) return;
		// A picked file goes back to the page as a Uri array. A cancel or another request code
		// answers null, so the page learns that no file was chosen.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			} else {
				mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
			}
			mFilePathCallback = null;
		} else {
			mFilePathCallback.onReceiveValue(null);
		}
	}

}
