package com.telredex.app.pts.main.scrollview;

import android.widget.AbsListView;

/**
 * Scroll and touch events of a {@link Scrollable}.
 */
public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /** As above, with the scroll position before this change. */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int prevScrollY);

    void onDownMotionEvent();

    /** Called on touch down, with the scroll position at that moment. */
    void onActionDown(int scrollY);

    void onUpOrCancelMotionEvent(ScrollState scrollState);

    /** The list's own scroll listener event, with the current scroll position. */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY);

    void adjustScroll(int scrollY);

    void onDiffYFromTopPosition(float diffY);
}
