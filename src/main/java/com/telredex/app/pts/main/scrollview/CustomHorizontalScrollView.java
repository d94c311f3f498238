package com.telredex.app.pts.main.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView of preview images whose fling can be switched off, and that reports each
 * layout with the index of the image at its left edge.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnLayoutChangeListener {
        void OnLayoutView(int position);
    }

    private boolean mStopFling;
    private int mItemCount;
    private int mItemWidth;
    private OnLayoutChangeListener mOnLayoutChangeListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStopFling(boolean stopFling) {
        mStopFling = stopFling;
    }

    /** Number and width of the images the view holds. */
    public void setInfo(int itemCount, int itemWidth) {
        mItemCount = itemCount;
        mItemWidth = itemWidth;
    }

    public void setOnLayoutChangedListener(OnLayoutChangeListener listener) {
        mOnLayoutChangeListener = listener;
    }

    @Override
    public void fling(int velocityX) {
        if (!mStopFling) {
            super.fling(velocityX);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOnLayoutChangeListener != null) {
            int position = mItemWidth > 0 ? Math.min(getScrollX() / mItemWidth, Math.max(mItemCount - 1, 0)) : 0;
            mOnLayoutChangeListener.OnLayoutView(position);
        }
    }
}
