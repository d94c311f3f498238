/*
 * Keeps one DialogPlus bottom popup at a time in a static field shared by both showPopup overloads
 * and hidePopup. Each show first removes a popup that is still showing, then builds one that wraps
 * the given view with the shared header and footer layouts and a margin. The shorter overload is
 * always cancelable and does not set the VIP benefit button. hidePopup dismisses the popup and
 * clears the reference.
 */
package com.telredex.app.pts.popup;

import android.util.Log;
import android.view.View;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.popup.utils.DialogPlus;
import com.telredex.app.pts.popup.utils.OnCancelListener;
import com.telredex.app.pts.popup.utils.OnDismissListener;
import com.telredex.app.pts.popup.utils.PopupViewHolder;

public class BottomPopup {

	/**
	 * Holds the most recently built popup and, through it, the context taken from the content view
	 * until it is cleared.
	 */
	private static DialogPlus dialogPlus;

	public static void showPopup( View v, int margin, boolean isCheckStatus, boolean isCancelable, OnCancelListener onCancelListener, OnDismissListener onDismissListener){
		// A popup that was built but is no longer showing is not removed; its reference is simply
		// overwritten below.
		if(dialogPlus != null && dialogPlus.isShowing()) {
			dialogPlus.remove();
			dialogPlus = null;
			Log.d("tag", "이전에께 열려 있음3");
		}
			dialogPlus  = new DialogPlus.Builder(v.getContext())
					.setContentHolder(new PopupViewHolder(v))
					.setFooter(R.layout.dialog_footer) 
					.setHeader(R.layout.dialog_header) 
					.setOutMostMargin(0, 0, 0, margin) 
					.setCancelable(isCancelable)
					.setOnCancelListener(onCancelListener)
					.setOnDismissListener(onDismissListener)
					.setVipBenifitBtn(isCheckStatus)
					.create();
			dialogPlus.show();
			Log.d("tag", "팝업 열기1");
	}

	public static void showPopup(View v, int margin, OnCancelListener onCancelListener, OnDismissListener onDismissListener) {

		if(dialogPlus != null && dialogPlus.isShowing()) {
			dialogPlus.remove();
			dialogPlus = null;
			Log.d("tag", "이전에께 열려 있음2");
		}

		dialogPlus  = new DialogPlus.Builder(v.getContext())
				.setContentHolder(new PopupViewHolder(v))
				.setFooter(R.layout.dialog_footer)
				.setHeader(R.layout.dialog_header)
				.setOutMostMargin(0, 0, 0, margin)
				.setCancelable(true)
				.setOnCancelListener(onCancelListener)
				.setOnDismissListener(onDismissListener)
				.create();
		dialogPlus.show();
		Log.d("tag", "팝업 열기2");
	}

	public static void hidePopup() {
		if (dialogPlus != null){
			// The popup is dismissed only if it is showing, but the reference is cleared either
			// way, so the next show always builds a new one.
			if(dialogPlus.isShowing()) {
				dialogPlus.dismiss();
				dialogPlus = null;
			}
			dialogPlus = null;
		}
		Log.d("tag", "팝업 닫기~~");
	}
}
