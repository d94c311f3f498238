/*
 * Fills the shared bottom popup through CustomPopup's helpers with two buttons. Each button hides
 * the popup, then calls listener.onIClick, the first with 300 and the second with 400. Cancel only
 * hides the popup, and the listener is called unchecked, so it must be non-null.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.View;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IClickListener;

/**
 * Two ways to make a KakaoTalk theme (type 1): index 300 the theme bot, 400 the theme maker app.
 */
public class DialogTwoWay {

	public static void showPopup(Activity activity, int type, final IClickListener listener) {
		View v = CustomPopup.inflate(activity, activity.getString(R.string.browse_two_way_title), activity.getString(R.string.browse_two_way_message));
		CustomPopup.addButton(v, activity.getString(R.string.browse_two_way_themebot), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.onIClick(300);
			}
		});
		CustomPopup.addButton(v, activity.getString(R.string.browse_two_way_ktm), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.onIClick(400);
			}
		});
		CustomPopup.setCancel(v, null);
		BottomPopup.showPopup(v, 0, null, null);
	}
}
