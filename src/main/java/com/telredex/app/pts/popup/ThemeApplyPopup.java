package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.View;

import com.telredex.app.pts.a.R;

/**
 * Tells how to use what was just applied: 98 a battery/cleaner widget (add it on the home
 * screen), 99 an installed theme (apply it in its app).
 */
public class ThemeApplyPopup {

	public static void showPopup(Activity activity, int type, int adHeight) {
		View v = CustomPopup.inflate(activity, activity.getString(R.string.browse_apply_title),
				activity.getString(type == 98 ? R.string.browse_apply_widget_message : R.string.browse_apply_theme_message));
		CustomPopup.addButton(v, activity.getString(R.string.browse_popup_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
			}
		});
		v.findViewById(R.id.popup_cancel).setVisibility(View.GONE);
		BottomPopup.showPopup(v, adHeight, null, null);
	}
}
