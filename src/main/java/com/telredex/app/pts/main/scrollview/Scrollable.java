package com.telredex.app.pts.main.scrollview;

import android.view.ViewGroup;

/**
 * A view whose vertical scroll position is reported to {@link ObservableScrollViewCallbacks}.
 */
public interface Scrollable {

    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();

    /** A parent that gets the touch events it wants to intercept while this view is dragged. */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
