package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.View;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IEventListener;

/**
 * Shown when there are too few points: ways to earn more. Events: 2 install a recommended app,
 * 3 VIP membership, 4 recommend a friend. The listener closes the popup itself.
 */
public class NotKongPointPopup {

	public static void showPopup(Activity activity, final IEventListener listener) {
		View v = CustomPopup.inflate(activity, activity.getString(R.string.browse_no_point_title), activity.getString(R.string.browse_no_point_message));
		int[][] choices = {{2, R.string.browse_no_point_app}, {3, R.string.browse_no_point_vip}, {4, R.string.browse_no_point_friend}};
		for (final int[] choice : choices) {
			CustomPopup.addButton(v, activity.getString(choice[1]), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onIEvent(choice[0], null);
				}
			});
		}
		CustomPopup.setCancel(v, null);
		BottomPopup.showPopup(v, 0, null, null);
	}

	public static void closePopup(Activity activity) {
		BottomPopup.hidePopup();
	}
}
