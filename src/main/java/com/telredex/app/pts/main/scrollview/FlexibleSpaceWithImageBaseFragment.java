package com.telredex.app.pts.main.scrollview;

import android.view.View;

import com.telredex.app.pts.main.BaseFragment;

/**
 * A page under a shrinking header: it follows the scroll of its {@link Scrollable} S and moves its
 * header space by {@link #updateFlexibleSpace(int, View)}.
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S extends Scrollable> extends BaseFragment
        implements ObservableScrollViewCallbacks {

    /** Height of the header space above the list. */
    protected int mFlexibleSpaceHeight;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        View view = getView();
        if (view != null) {
            updateFlexibleSpace(scrollY, view);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /** Moves the header space for a scroll position given by the host (another page's scroll). */
    public void updateFlexibleSpace(int scrollY) {
        View view = getView();
        if (view != null) {
            updateFlexibleSpace(scrollY, view);
        }
    }

    protected abstract void updateFlexibleSpace(int scrollY, View view);
}
