/*
 * Draws a heart on the view's overlay and drives it with one 700 ms animator. In the first half
 * the heart grows to a third of the view's shorter side, and in the second half it fades out. The
 * end listener then removes it from the overlay.
 */
package com.telredex.app.pts.viewhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telredex.app.pts.a.R;

/**
 * The heart that pops up over a view when a theme is liked: HeartAction.on(view).show().
 */
public class HeartAction {

    private static final int DURATION_MS = 700;

    private final View mView;

    private HeartAction(View view) {
        mView = view;
    }

    public static HeartAction on(View view) {
        return new HeartAction(view);
    }

    /** Grows a heart in the middle of the view, fades it out and removes it. */
    public void show() {
        // mutate() gives this heart its own state, so changing its alpha and bounds does not touch
        // other users of the same drawable.
        final Drawable heart = mView.getResources().getDrawable(R.drawable.toolkit_heart).mutate();
        // The size is read once, when show runs; a view not yet laid out has width 0, and the
        // heart then stays empty.
        final int max = Math.min(mView.getWidth(), mView.getHeight()) / 3;
        final int cx = mView.getWidth() / 2;
        final int cy = mView.getHeight() / 2;
        mView.getOverlay().add(heart);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // The half-size reaches max/2 at f = 0.5 and stays there: with max 300, f = 0.25
                // gives a half of 75.
                int half = (int) (max * Math.min(1f, f * 2f) / 2);
                heart.setBounds(cx - half, cy - half, cx + half, cy + half);
                // Alpha stays 255 until f = 0.5, then falls linearly: f = 0.75 gives 127.
                heart.setAlpha((int) (255 * (f < 0.5f ? 1f : (1f - f) * 2f)));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.getOverlay().remove(heart);
            }
        });
        animator.start();
    }
}
