package com.telredex.app.pts.event;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telredex.app.pts.a.R;

/**
 * The event character shown over a screen: duck_appear slides the duck up into the corner of the
 * given layout; a tap sends it away.
 */
public class Make_eventview {

	private final Activity mActivity;
	private final FrameLayout mLayout;

	public Make_eventview(Activity activity, FrameLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}

	public void duck_appear() {
		if (mLayout == null) return;
		final ImageView duck = new ImageView(mActivity);
		duck.setId(R.id.img_duck);
		duck.setImageResource(R.drawable.browse_event_duck);
		int size = (int) (64 * mActivity.getResources().getDisplayMetrics().density);
		mLayout.addView(duck, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
		TranslateAnimation up = new TranslateAnimation(0, 0, size, 0);
		up.setDuration(500);
		duck.startAnimation(up);
		duck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayout.removeView(duck);
			}
		});
	}
}
