/*
 * A modal dialog that hosts a FenneraSDKWebView with OK and close buttons. The constructor
 * inflates the layout and shows the dialog itself. It then sizes the window to the screen minus
 * fixed margins, adds an extra height for some LG models, and sets the dim amount from
 * preferences. OK dismisses the dialog and finishes the host, so the Context must be an Activity;
 * close only dismisses. The back key cannot cancel it.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

public class EndingPopupDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private FenneraSDKWebView webView;

	public EndingPopupDialog(Context mContext) {
		super(mContext, R.style.ThemeDim);
		this.mContext = mContext;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fennera_ending_popup);

		webView = (FenneraSDKWebView) findViewById(R.id.webview);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.closeBtn).setOnClickListener(this);
		setCancelable(false);
		
		DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();

        // Computed before show() so the height correction is ready when the window is sized.
        int top = checkLgphoneSoftKeyHeight(displaymetrics.widthPixels, displaymetrics.heightPixels);
        
		// Creating the dialog displays it at once, and the window attributes below are applied to
		// the window that is already showing.
		show();
		if (getWindow() != null) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The width is the screen width minus 60 dp; the height is the screen height minus 150
			// dp plus the LG correction from checkLgphoneSoftKeyHeight.
			params.width = displaymetrics.widthPixels - Utils.convertDpToPx(mContext, 60);
			params.height = displaymetrics.heightPixels - Utils.convertDpToPx(mContext, 150)+top;
			float dimAlpah = SpManager.getFloat(mContext, "Key.ENDING_POPPUP_DIM_ALPHA");
			// A negative stored value is replaced by 0.60, which dims the content behind the
			// dialog to 60 percent.
			if(dimAlpah < 0){
				dimAlpah = 0.60f;
			}
			params.dimAmount = dimAlpah;
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(params);
			
		}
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
		// The cast requires the Context to be an Activity, because OK finishes the host as well as
		// closing the dialog.
		if (v.getId() == R.id.okBtn) {
			dismiss();
			((Activity) mContext).finish();
		} else if (v.getId() == R.id.closeBtn) {
			dismiss();
		}
	}

	/**
	 * Only for model names containing "lg" in any case, and a height-to-width ratio strictly
	 * between 1.6 and 1.7, this returns the gap up to a 1.77 ratio. For example, width 1080 and
	 * height 1776 give a ratio of about 1.644, and (int)(1911.6 − 1776) = 135. Every other case
	 * returns 0.
	 */
	private int checkLgphoneSoftKeyHeight(float width, float height) {
		String model = Build.MODEL;

		int top = 0;
		
		if(!TextUtils.isEmpty(model) && model.toLowerCase().contains("lg")) {
			if(height/width > 1.6f && height/width < 1.7f) {
				top = (int)(width * 1.77f - height);
			} 
		}

		return top;
	}
}
