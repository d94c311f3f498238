/*
 * Replaces ViewPager's private scroller, by reflection, with one that raises any shorter duration
 * to 800 ms and eases out with a decelerate curve.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The header banner pager: each page change slides over at least 800 ms, so the turning banners move calmly.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private static final int SCROLL_DURATION_MS = 800;

    public ViewPagerCustomDuration(Context context) {
        // Both constructors run the two-argument one, so a pager built in code gets the same
        // scroller.
        this(context, null);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Looks the field up by its private name in ViewPager; if there is no such field, the
            // exception is caught and the pager keeps its normal speed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Longer durations pass unchanged: 300 ms becomes 800, and 1000 stays 1000.
                    super.startScroll(startX, startY, dx, dy, Math.max(duration, SCROLL_DURATION_MS));
                }
            });
        } catch (ReflectiveOperationException e) {
            // keeps ViewPager's own scroller
        }
    }
}
