/*
 * slideIn and slideOut flip the panel's visibility and run a 250 ms translation of the panel's own
 * height. isOpened reads visibility, so it changes as soon as a slide starts.
 */
package com.telredex.app.pts.interwork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A panel that slides up from the bottom over the screen it lies on, and slides back down.
 */
public class SlidingAnimationView extends FrameLayout {
	private static final int DURATION = 250;

	public SlidingAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isOpened() {
		return getVisibility() == View.VISIBLE;
	}

	public void slideIn() {
		setVisibility(View.VISIBLE);
		startAnimation(slide(1f, 0f));
	}

	public void slideOut() {
		// Visibility becomes GONE before the animation runs, so isOpened is already false during
		// the slide down.
		setVisibility(View.GONE);
		startAnimation(slide(0f, 1f));
	}

	private Animation slide(float fromY, float toY) {
		// The Y offsets are fractions of the view's own height: 1 sits fully below its resting
		// place and 0 is in place.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(DURATION);
		return anim;
	}
}
