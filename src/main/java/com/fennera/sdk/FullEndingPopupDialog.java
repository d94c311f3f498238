/*
 * A modal full-screen dialog that hosts a FenneraSDKWebView with OK and close buttons, and that
 * shows itself from its constructor. OK dismisses the dialog and finishes the host, so the Context
 * must be an Activity; close only dismisses. The back key cannot cancel it.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class FullEndingPopupDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private FenneraSDKWebView webView;

	public FullEndingPopupDialog(Context mContext) {
		super(mContext, R.style.ThemeDim);
		this.mContext = mContext;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fennera_fullending_popup);

		webView = (FenneraSDKWebView) findViewById(R.id.webview);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.closeBtn).setOnClickListener(this);
		setCancelable(false);
		
		// Creating the dialog displays it at once, without a separate call to show().
		show();
	}

	/**
	 * @param LoadUrl
	 * @param onPopupCallbackListener
	 */
	public void setLoadUrl(String LoadUrl,
			FenneraSDK.OnPopupCallbackListener onPopupCallbackListener) {
		webView.setLoadUrl(LoadUrl, onPopupCallbackListener);
	}

	@Override
	public void onClick(View v) {
		// Casting to Activity finishes the host screen as well as closing the dialog.
		if (v.getId() == R.id.okBtn) {
			dismiss();
			((Activity) mContext).finish();
		} else if (v.getId() == R.id.closeBtn) {
			dismiss();
		}
	}
}
