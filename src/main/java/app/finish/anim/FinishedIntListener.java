/*
 * Animator update listener that feeds each frame's int value to FinishedView.setIconSize for the
 * held view, then invalidates the view so it redraws at that size.
 */
package app.finish.anim;

import android.animation.ValueAnimator;

import com.cocos.vs.platform.view.component.finish.FinishedView;

public class FinishedIntListener implements ValueAnimator.AnimatorUpdateListener {
    public final FinishedView view;

    public FinishedIntListener(FinishedView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FinishedView.setIconSize(view, (int)animation.getAnimatedValue());
        view.invalidate();
    }
}
