package com.telredex.app.pts.main.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the newer screens; it behaves as {@link SlidingTabLayout}.
 */
public class SlidingTabLayout_new extends SlidingTabLayout {

    public SlidingTabLayout_new(Context context) {
        super(context);
    }

    public SlidingTabLayout_new(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout_new(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
