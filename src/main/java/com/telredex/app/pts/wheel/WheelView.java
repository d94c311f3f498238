/*
 * Draws a vertical reel of item views from an AbstractWheelAdapter, with the current item centred
 * and mOffset shifting the rows between whole positions. scroll animates a distance of
 * itemsToScroll times the item height. Each frame splits that distance into whole items passed,
 * which move the current item one step at a time through setCurrentItem and its change listeners,
 * and a leftover pixel offset that onDraw applies. Item views are cached per drawing slot in
 * mItemViews and handed back to the adapter as convertView. resetState clears them after the
 * adapter's content changes.
 */
package com.telredex.app.pts.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of item views (the slot machine's reel) with the current item in the middle. It turns
 * by whole items with {@link #scroll(int, int)}, telling its listeners of every item it passes and of the
 * spin's start and end.
 */
public class WheelView extends View {

    private AbstractWheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    /** Pixels the reel has moved past the current item toward the next one. */
    private float mOffset;
    private ValueAnimator mAnimator;
    /**
     * Only passed to the adapter as the parent; item views are measured, laid out and drawn by
     * hand and never added to it.
     */
    private final LinearLayout mItemsParent;
    /**
     * Indexed by drawing slot, not by item, so a slot's view is handed back for whatever item
     * lands in that slot on the next draw.
     */
    private final List<View> mItemViews = new ArrayList<>();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        mAdapter = adapter;
        resetState();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap: with 5 items, 7 becomes 2 and -1 becomes 4. Non-cyclic wheels clamp
        // to 0..count-1.
        index = mCyclic ? wrap(index) : Math.max(0, Math.min(count - 1, index));
        // Listeners hear only real changes; a clamp that stays on the same end item tells no one.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /** Drops the item views, so the adapter builds them again (after its images changed). */
    public void resetState() {
        mItemViews.clear();
        mItemsParent.removeAllViews();
        mOffset = 0;
        invalidate();
    }

    /** Turns the wheel by itemsToScroll items (negative: backwards) in time milliseconds. */
    public void scroll(final int itemsToScroll, int time) {
        if (mAnimator != null) {
            // Cancelling a running animator also runs its end listener, which snaps to that spin's
            // target item and reports it finished before the new spin begins.
            mAnimator.cancel();
        }
        // Captured once, so every step of this spin is counted from where it began.
        final int start = mCurrentItem;
        // At least 1, so the divisions by itemHeight in the update listener never divide by zero.
        final int itemHeight = Math.max(1, itemHeight());
        for (OnWheelScrollListener l : mScrollingListeners) {
            l.onScrollingStarted(this);
        }
        // Animates the full pixel distance: 10 items of 120 px run from 0 to 1200; a negative
        // count runs below zero.
        mAnimator = ValueAnimator.ofFloat(0f, (float) itemsToScroll * itemHeight).setDuration(time);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int mPassed;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float distance = (float) animation.getAnimatedValue();
                // floor keeps backward spins right: a distance of -130 with height 120 gives
                // passed -2 and offset 110, not -1 and -10.
                int passed = (int) Math.floor(distance / itemHeight);
                mOffset = distance - (float) passed * itemHeight;
                // Steps one item at a time, so change listeners see every item passed even when a
                // frame jumps several.
                while (mPassed != passed) {
                    mPassed += passed > mPassed ? 1 : -1;
                    setCurrentItem(start + mPassed);
                }
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                mOffset = 0;
                // Lands exactly on the target even if the last frame stopped short; setCurrentItem
                // stays silent if the wheel is already there.
                setCurrentItem(start + itemsToScroll);
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingFinished(WheelView.this);
                }
            }
        });
        mAnimator.start();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int wrap(int index) {
        int count = count();
        // The double modulo keeps negatives in range: -1 with 5 items gives ((-1 % 5) + 5) % 5 =
        // 4. Every caller returns early on zero items before reaching this.
        return ((index % count) + count) % count;
    }

    /** The view of the index-th drawn slot showing item, measured to this wheel's width. */
    private View itemView(int slot, int item) {
        // Offers the slot's earlier view as convertView; whatever the adapter returns replaces the
        // cached entry.
        View convert = slot < mItemViews.size() ? mItemViews.get(slot) : null;
        View view = mAdapter.getItem(item, convert, mItemsParent);
        if (slot < mItemViews.size()) {
            mItemViews.set(slot, view);
        } else {
            mItemViews.add(view);
        }
        // Width is fixed to the wheel's and height left free, so the item's own measured height
        // becomes the row height.
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int itemHeight() {
        if (count() == 0 || getWidth() == 0) {
            // Without items or width, a third of the wheel's height is used, which shows three
            // rows.
            return getHeight() / 3;
        }
        // Builds the current item's view into slot 0 and uses its height for every row.
        int h = itemView(0, mCurrentItem).getMeasuredHeight();
        return h > 0 ? h : getHeight() / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        int itemHeight = Math.max(1, itemHeight());
        // Rows on each side of the centre cover half the view plus one. For example, a 360 px
        // wheel with 120 px items gives half = 2, so slots run from -2 to 3.
        int half = getHeight() / itemHeight / 2 + 1;
        // Centres the current item, then lifts every row by mOffset as the reel moves toward the
        // next item; the extra slot at half + 1 fills the gap this opens at the bottom.
        float top = getHeight() / 2f - itemHeight / 2f - mOffset;
        int slot = 0;
        for (int p = -half; p <= half + 1; p++) {
            int item = mCurrentItem + p;
            if (mCyclic) {
                item = wrap(item);
            } else if (item < 0 || item >= count) {
                continue;
            }
            View view = itemView(slot++, item);
            canvas.save();
            canvas.translate(0, top + (float) p * itemHeight);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
