/*
 * Tracks RecyclerView scrolling and touches to feed ObservableScrollViewCallbacks. onScrolled
 * recomputes the Y offset and sends both scroll callbacks. A down seen in onInterceptTouchEvent
 * starts a drag and records the start Y. Up or cancel in onTouchEvent reports the direction
 * against that start Y. During moves, an optional interception parent may take over the gesture:
 * this view then gets a cancel, and the parent receives the moves.
 */
package com.telredex.app.pts.main.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports its vertical scroll position to {@link ObservableScrollViewCallbacks}.
 * The position is the layout manager's scroll offset in pixels.
 */
public class ObsRecyclerView extends RecyclerView implements Scrollable {

    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    /**
     * mScrollY is the last computed offset, mPrevScrollY the one before it, and mDownScrollY the
     * offset at the last ACTION_DOWN.
     */
    private int mScrollY;
    private int mPrevScrollY;
    private int mDownScrollY;
    /**
     * mFirstScroll stays true from ACTION_DOWN until the first scroll made while dragging.
     * mIntercepted stays true from the parent's takeover until up or cancel.
     */
    private boolean mFirstScroll;
    private boolean mDragging;
    private boolean mIntercepted;

    public ObsRecyclerView(Context context) {
        super(context);
    }

    public ObsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mPrevScrollY = mScrollY;
        // The offset is the layout manager's estimate in pixels, not a running sum of dy.
        mScrollY = computeVerticalScrollOffset();
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging, mPrevScrollY);
        }
        // Cleared after the callbacks, so the first scroll of a drag is still reported with
        // firstScroll true.
        if (mDragging) {
            mFirstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here because onInterceptTouchEvent sees it even when a child
        // consumes the gesture and onTouchEvent never does.
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mDownScrollY = mScrollY;
            mCallbacks.onDownMotionEvent();
            mCallbacks.onActionDown(mScrollY);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercepted = false;
                mDragging = false;
                if (mCallbacks != null) {
                    // Example: a down at 300 and an up at 420 give UP, an up at 180 gives DOWN,
                    // and an up at 300 gives STOP.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollY > mDownScrollY ? ScrollState.UP
                            : mScrollY < mDownScrollY ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true consumes the move, so RecyclerView does not also scroll with it.
                if (handToInterceptionViewGroup(ev)) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Hands the move to the interception parent once that parent wants it. */
    private boolean handToInterceptionViewGroup(MotionEvent ev) {
        ViewGroup parent = mTouchInterceptionViewGroup;
        if (parent == null) {
            return false;
        }
        // A copy is made because it is shifted into the parent's coordinates, while ev must stay
        // unchanged for this view.
        MotionEvent event = MotionEvent.obtainNoHistory(ev);
        float offsetX = 0, offsetY = 0;
        // Adds each view's position minus its scroll, from this view up to the parent, turning
        // local coordinates into the parent's. The loop stops if the chain leaves the view tree
        // first.
        for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
            offsetX += v.getLeft() - v.getScrollX();
            offsetY += v.getTop() - v.getScrollY();
            if (!(v.getParent() instanceof View)) {
                break;
            }
        }
        event.offsetLocation(offsetX, offsetY);
        boolean handed = false;
        if (mIntercepted || parent.onInterceptTouchEvent(event)) {
            // On the first handover only, this view gets a synthetic ACTION_CANCEL. This ends its
            // own drag, so it does not scroll alongside the parent.
            if (!mIntercepted) {
                mIntercepted = true;
                MotionEvent cancel = MotionEvent.obtainNoHistory(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            parent.dispatchTouchEvent(event);
            handed = true;
        }
        // Both obtained copies are recycled, the cancel event above and this one here.
        event.recycle();
        return handed;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    /** Scrolls so that y pixels of the content lie above the top, taking rows of the first child's height. */
    @Override
    public void scrollVerticallyTo(int y) {
        LayoutManager lm = getLayoutManager();
        View first = getChildAt(0);
        // A grid needs rows times the span count. Example: first child 200 px tall, span 3, y 450
        // gives row 2, position 6, offset -50.
        if (lm instanceof LinearLayoutManager && first != null && first.getHeight() > 0) {
            int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
            int row = y / first.getHeight();
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(row * span, -(y % first.getHeight()));
        } else {
            // Used for other layout managers or an empty list: it scrolls by the difference from
            // the last known offset.
            scrollBy(0, y - mScrollY);
        }
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }
}
