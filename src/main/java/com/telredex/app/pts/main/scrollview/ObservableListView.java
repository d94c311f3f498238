/*
 * Extends the library ListView so callers can use the app's callback interface through
 * CallbacksBridge, and adds an onScroll event. A ListView has only one OnScrollListener slot. This
 * view keeps its own forwarder in that slot and passes each event to the caller's listener. It
 * then also sends scroll events, with the current Y, to the callbacks.
 */
package com.telredex.app.pts.main.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * ListView that reports its scroll position; the tracking is the observablescrollview library's.
 * Its own scroll listener events also go to {@link ObservableScrollViewCallbacks#onScroll}.
 */
public class ObservableListView extends com.github.ksoichiro.android.observablescrollview.ObservableListView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private AbsListView.OnScrollListener mUserScrollListener;

    /**
     * This single instance stays registered in the view. A caller's listener is kept in
     * mUserScrollListener instead of replacing it.
     */
    private final AbsListView.OnScrollListener mScrollForwarder = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (mCallbacks != null) {
                // The caller's listener always hears the event before the callbacks do.
                mCallbacks.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getCurrentScrollY());
            }
        }
    };

    public ObservableListView(Context context) {
        super(context);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mUserScrollListener = listener;
        // Re-registering the forwarder keeps the callbacks' onScroll working whatever listener the
        // caller passes, null included.
        super.setOnScrollListener(mScrollForwarder);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
        // Registering the forwarder here too makes onScroll reach the callbacks even if no
        // listener was ever set. Null callbacks also clear the library's callbacks.
        super.setOnScrollListener(mScrollForwarder);
        super.setScrollViewCallbacks(callbacks == null ? null : new CallbacksBridge(callbacks, this));
    }
}
