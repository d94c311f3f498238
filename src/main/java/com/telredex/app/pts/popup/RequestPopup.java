package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.View;

import com.telredex.app.pts.a.R;

/**
 * Asks how to get a theme that has a file on the web (type 400; 401 when it costs points):
 * OnRequested(0) takes the web file, OnRequested(1) the theme download.
 */
public class RequestPopup {

	public interface OnRequestListener {
		void OnRequested(int resultType);
	}

	public static void showPopup(Activity activity, int type, int adHeight, final OnRequestListener listener) {
		View v = CustomPopup.inflate(activity, null,
				activity.getString(type == 401 ? R.string.browse_request_point_message : R.string.browse_request_message));
		CustomPopup.addButton(v, activity.getString(R.string.browse_request_web_file), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.OnRequested(0);
			}
		});
		CustomPopup.addButton(v, activity.getString(R.string.browse_popup_download), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.OnRequested(1);
			}
		});
		CustomPopup.setCancel(v, null);
		BottomPopup.showPopup(v, adHeight, null, null);
	}
}
