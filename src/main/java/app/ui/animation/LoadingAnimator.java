/*
 * Spins the image one full turn per second at a constant speed, repeating without end, and stops
 * it when the image leaves its window.
 */
package app.ui.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Turns the start screen's loading image until the screen goes away.
 */
public class LoadingAnimator {

    public static void start(Activity activity, ImageView imageView) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing the listener makes this a one-time stop: if the view is attached again,
                // the image stays still until start is called again.
                animator.cancel();
                v.removeOnAttachStateChangeListener(this);
            }
        });
        animator.start();
    }
}
