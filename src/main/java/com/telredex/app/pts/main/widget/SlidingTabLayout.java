/*
 * A horizontally scrolling row of tabs built from a ViewPager adapter's page titles, with a
 * colored bar drawn under the selected tab. setViewPager builds one tab per page and hooks
 * PageListener to the pager. PageListener passes page scrolls to TabStrip, which stores the
 * position and fraction and redraws the bar blended toward the next tab; it also scrolls the row
 * to keep that tab in view, then forwards every event to the listener set with
 * setOnPageChangeListener. The tab layout and the even-distribution flag are read only while tabs
 * are built, so they, and the pager's adapter, must be set before setViewPager.
 */
package com.telredex.app.pts.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the selected tab that
 * follows the pager while it scrolls. A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Color of the indicator under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Indicator bar height and default tab padding, both in dp.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 16;

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * Registered on the pager in setViewPager and removed from the old pager when another one is
     * set.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager.OnPageChangeListener mUserPageChangeListener;
    /**
     * 0 means no custom tab layout, so default TextView tabs are built.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport makes the strip at least as wide as this view, so evenly distributed tabs
        // stretch across it.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        // The colorizer can change at any time; invalidate redraws the bar with it.
        mTabStrip.mColorizer = colorizer;
        mTabStrip.invalidate();
    }

    /** Indicator colors, used in turn from the first tab on. */
    public void setSelectedIndicatorColors(final int... colors) {
        setCustomTabColorizer(new TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Colors repeat by position: with two colors, tabs 0, 2 and 4 get the first and
                // tabs 1 and 3 the second. At least one color is needed, since the modulo needs a
                // nonzero length.
                return colors[position % colors.length];
            }
        });
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Layout of a tab and the id of its title TextView. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /** A listener for the pager's page changes; set it instead of on the pager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mUserPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Tabs of the previous pager are dropped first; passing null leaves an empty row with no
        // listener.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            // A pager without an adapter gets no tabs; tabs are rebuilt only by another
            // setViewPager call.
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView titleView = null;
            if (mTabViewLayoutId != 0) {
                // Inflated against the strip without attaching, so the tab gets LinearLayout
                // params from its layout, which the even-distribution step casts.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // If the given text view id is not found but the tab root is itself a TextView, that
            // root carries the title.
            if (titleView == null && tabView instanceof TextView) {
                titleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                // Width 0 with weight 1 gives every tab an equal share of the strip's width.
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
        // Puts the bar under the current page at once, before any page scroll happens.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // Wrap-content width makes each default tab as wide as its title plus padding.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Scrolls to the current tab once attached, e.g. when the pager starts on a later
            // page.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /** Scrolls the row so that the tab at tabIndex (moved on by offset pixels) sits near the left edge. */
    private void scrollToTab(int tabIndex, int offset) {
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        int target = mTabStrip.getChildAt(tabIndex).getLeft() + offset;
        // Any tab other than the first at rest is kept 24dp right of the left edge so part of the
        // previous tab stays visible. A tab at left 300 at density 2 gives a scroll of 300 - 48 =
        // 252; HorizontalScrollView clamps scrollTo to its content.
        if (tabIndex > 0 || offset > 0) {
            target -= dp(24);
        }
        scrollTo(target, 0);
    }

    private int dp(int dp) {
        // Truncates, e.g. 3dp at density 1.5 gives 4 pixels.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The pager's last scroll state, read by onPageSelected.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions beyond the built tabs.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.onPageScrolled(position, positionOffset);
                View tab = mTabStrip.getChildAt(position);
                // The pixel offset is that fraction of the tab's width: halfway (0.5) across a
                // 200px tab scrolls the row 100px past that tab's left edge.
                scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            }
            if (mUserPageChangeListener != null) {
                mUserPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mUserPageChangeListener != null) {
                mUserPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the bar; only
            // a selection made while idle needs the bar and row moved here in one step.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Marks only the selected tab, so tab layouts can style it by selected state.
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            if (mUserPageChangeListener != null) {
                mUserPageChangeListener.onPageSelected(position);
            }
        }
    }

    /** The tabs' row; draws the indicator under the selected tab, blended toward the next while scrolling. */
    private class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private TabColorizer mColorizer;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, so drawing is turned on here for the bar to
            // appear.
            setWillNotDraw(false);
        }

        /**
         * Called by PageListener and populateTabStrip; stores the state onDraw reads.
         */
        void onPageScrolled(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // Nothing to draw without tabs, or when the stored position is past the last tab.
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // A fixed color is used when no colorizer was set; otherwise the bar keeps the
            // selected tab's color even while it blends toward the next tab.
            int color = mColorizer == null ? 0xff33b5e5 : mColorizer.getIndicatorColor(mSelectedPosition);
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // The edges blend linearly: with offset 0.25, a tab spanning 0..100 and the next
                // spanning 100..250 give left 25 and right 137.
                left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
            }
            mIndicatorPaint.setColor(color);
            // The bar spans the bottom INDICATOR_HEIGHT_DP of the strip.
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DP), right, getHeight(), mIndicatorPaint);
        }
    }
}
