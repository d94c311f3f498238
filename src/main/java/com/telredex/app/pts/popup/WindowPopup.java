package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.View;

import com.telredex.app.pts.a.R;

/**
 * A notice with a confirm button. The confirm and cancel texts default to the app's own when
 * null; confirm runs the given listener, cancel (or the cancel listener) only closes.
 */
public class WindowPopup {

	public static void showPopup(Activity activity, String title, String message, String confirmText, String cancelText,
								 final View.OnClickListener onCancel, final View.OnClickListener onConfirm) {
		View v = CustomPopup.inflate(activity, title, message);
		CustomPopup.addButton(v, confirmText != null ? confirmText : activity.getString(R.string.browse_popup_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				if (onConfirm != null) onConfirm.onClick(view);
			}
		});
		CustomPopup.setCancel(v, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				if (onCancel != null) onCancel.onClick(view);
			}
		});
		if (cancelText != null) ((android.widget.TextView) v.findViewById(R.id.popup_cancel)).setText(cancelText);
		BottomPopup.showPopup(v, 0, null, null);
	}
}
