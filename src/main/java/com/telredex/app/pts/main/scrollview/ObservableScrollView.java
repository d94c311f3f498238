/*
 * Wraps the library ScrollView so it accepts the app's ObservableScrollViewCallbacks. Each setter
 * call wraps them in a new CallbacksBridge that takes its starting Y from this view, and null
 * clears the library's callbacks.
 */
package com.telredex.app.pts.main.scrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollView that reports its scroll position; the tracking is the observablescrollview library's.
 */
public class ObservableScrollView extends com.github.ksoichiro.android.observablescrollview.ObservableScrollView implements Scrollable {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        super.setScrollViewCallbacks(callbacks == null ? null : new CallbacksBridge(callbacks, this));
    }
}
