/*
 * Holds which event its one button will report; setLoginMyInfo and setNotLoginMyInfo rewrite the
 * kong text, the button label and that event together.
 */
package com.telredex.app.pts.eventbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

/**
 * The event box's own line: the black kong count and the roulette button. The button tells the
 * listener 100 (start the roulette), 200 (no kong left) or 300 (log in first).
 */
public class EventMyInfo extends FrameLayout {
	public static final int EVENT_START_ROULETTE = 100;
	public static final int EVENT_NOT_ENOUGH_KONG = 200;
	public static final int EVENT_NOT_LOGIN = 300;

	public interface OnEventInfoListener {
		void onEvent(int type);
	}

	private final TextView mKongText;
	private final Button mButton;
	private OnEventInfoListener mListener;
	/**
	 * Until one of the set calls runs, a tap reports EVENT_NOT_LOGIN.
	 */
	private int mEvent = EVENT_NOT_LOGIN;

	public EventMyInfo(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_event_my_info, this);
		mKongText = (TextView) findViewById(R.id.event_my_kong);
		mButton = (Button) findViewById(R.id.event_my_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onEvent(mEvent);
				}
			}
		});
	}

	public void setOnEventInfoListener(OnEventInfoListener listener) {
		mListener = listener;
	}

	public void setLoginMyInfo(int kongCount) {
		mKongText.setText(getContext().getString(R.string.event_my_kong, kongCount));
		mButton.setText(R.string.event_start_roulette);
		// Any count above zero allows the roulette, e.g. 3 gives EVENT_START_ROULETTE and 0 gives
		// EVENT_NOT_ENOUGH_KONG.
		mEvent = kongCount > 0 ? EVENT_START_ROULETTE : EVENT_NOT_ENOUGH_KONG;
	}

	public void setNotLoginMyInfo(int kongCount) {
		mKongText.setText(getContext().getString(R.string.event_my_kong, kongCount));
		// Logged out, the button asks for login whatever the count.
		mButton.setText(R.string.interwork_login);
		mEvent = EVENT_NOT_LOGIN;
	}
}
