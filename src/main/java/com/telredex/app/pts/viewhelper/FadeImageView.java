/*
 * Fades in only the first image the view gets, by setting alpha to 0 and animating it to 1 over
 * 300 ms.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose first image fades in.
 */
public class FadeImageView extends ImageView {

    private static final int FADE_MS = 300;

    public FadeImageView(Context context) {
        super(context);
    }

    public FadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // This is checked before super replaces the drawable, so later images, and clearing with
        // null, skip the fade.
        boolean first = getDrawable() == null && drawable != null;
        super.setImageDrawable(drawable);
        if (first) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_MS).start();
        }
    }
}
