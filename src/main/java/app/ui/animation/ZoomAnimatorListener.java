/*
 * Forwards each animation frame's value to ZoomInScrollView.applyZoom for the held view.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

import com.cocos.vs.game.widget.ZoomInScrollView;

public class ZoomAnimatorListener implements ValueAnimator.AnimatorUpdateListener{

    public final ZoomInScrollView view;

    public ZoomAnimatorListener(ZoomInScrollView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator such as ValueAnimator.ofFloat; an animator of another
        // value type throws ClassCastException here.
        ZoomInScrollView.applyZoom(view, ((Float) animation.getAnimatedValue()).floatValue());
    }
}
