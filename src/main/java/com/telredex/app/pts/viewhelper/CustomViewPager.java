/*
 * A ViewPager whose touch handling can be turned off with setPagingEnable; the flag starts true
 * and is read on every touch event.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off (pages then change only from code).
 */
public class CustomViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnable(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled this returns false, so the pager never takes drags from its children, and
        // the super call is skipped.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled the pager consumes no touch, so the event goes back to its parents.
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
