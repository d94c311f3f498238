package com.telredex.app.pts.main.scrollview;

import android.view.View;

/**
 * Scroll helpers; the work is done by the observablescrollview library's ScrollUtils.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** Clamps value between minValue and maxValue. */
    public static float getFloat(float value, float minValue, float maxValue) {
        return com.github.ksoichiro.android.observablescrollview.ScrollUtils.getFloat(value, minValue, maxValue);
    }

    /** The base color with the given alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        return com.github.ksoichiro.android.observablescrollview.ScrollUtils.getColorWithAlpha(alpha, baseColor);
    }

    /** Runs the runnable once, after the view's next layout. */
    public static void addOnGlobalLayoutListener(View view, Runnable runnable) {
        com.github.ksoichiro.android.observablescrollview.ScrollUtils.addOnGlobalLayoutListener(view, runnable);
    }
}
