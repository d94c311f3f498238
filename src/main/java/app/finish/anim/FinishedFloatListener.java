/*
 * Animator update listener that feeds each frame's float value to FinishedView.setRadius for the
 * held view, then invalidates the view so it redraws at that radius.
 */
package app.finish.anim;

import android.animation.ValueAnimator;

import com.cocos.vs.platform.view.component.finish.FinishedView;

public class FinishedFloatListener implements ValueAnimator.AnimatorUpdateListener {
    public final FinishedView view;

    public FinishedFloatListener(FinishedView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FinishedView.setRadius(view, (float)animation.getAnimatedValue());
        view.invalidate();
    }
}
