/*
 * Adapts the library's scroll callback interface to the app's own ObservableScrollViewCallbacks,
 * which has extra methods. It remembers the last scroll position, so each scroll event reports
 * both the current and the previous Y. On touch-down it also reports the scrollable's current Y.
 */
package com.telredex.app.pts.main.scrollview;

/**
 * Hands the observablescrollview library's callbacks on to this app's {@link ObservableScrollViewCallbacks}.
 */
class CallbacksBridge implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks {

    private final ObservableScrollViewCallbacks mCallbacks;
    private final Scrollable mScrollable;
    private int mPrevScrollY;

    CallbacksBridge(ObservableScrollViewCallbacks callbacks, Scrollable scrollable) {
        mCallbacks = callbacks;
        mScrollable = scrollable;
        // Seeded from the view, so the first event's previous value is the starting position
        // rather than zero.
        mPrevScrollY = scrollable.getCurrentScrollY();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        mCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
        mCallbacks.onScrollChanged(scrollY, firstScroll, dragging, mPrevScrollY);
        mPrevScrollY = scrollY;
    }

    @Override
    public void onDownMotionEvent() {
        mCallbacks.onDownMotionEvent();
        mCallbacks.onActionDown(mScrollable.getCurrentScrollY());
    }

    @Override
    public void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
        // The enums are matched by constant name. valueOf needs the app's ScrollState to declare
        // every name the library sends, or it throws IllegalArgumentException.
        mCallbacks.onUpOrCancelMotionEvent(scrollState == null ? null : ScrollState.valueOf(scrollState.name()));
    }
}
