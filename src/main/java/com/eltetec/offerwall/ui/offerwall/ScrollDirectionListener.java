/*
 * Turns AbsListView scroll callbacks into a pixel offset for the first visible row and reports it
 * to a subclass through onScrollUpdate. onScroll remembers the previous first position, its top
 * and its height. When the first visible position changes it shifts the stored offset, so the new
 * top can be compared with it. A single ScrollState2 instance is filled and passed on every
 * report.
 */
package com.eltetec.offerwall.ui.offerwall;

import android.view.View;
import android.widget.AbsListView;

public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {

    public static class ScrollState2 {
        public int itemTop;
        public int scrollOffset;
        public AbsListView listView;
        public int firstVisibleItem;
        public int visibleItemCount;
        public int totalItemCount;

        public boolean hasScrolledPastOffset() {
            return itemTop > scrollOffset;
        }

        public boolean isAtFirstItem() {
            return firstVisibleItem == 0;
        }

        public boolean hasMoreItems() {
            return totalItemCount > visibleItemCount;
        }
    }

    public static final int SCROLL_THRESHOLD = 6;
    private int offset;
    private int lastItemHeight;
    private int lastFirstVisible;

    /**
     * The same object is changed and handed out on every report, so receivers should read it
     * during the callback rather than keep it.
     */
    private ScrollState2 state = new ScrollState2();


    public abstract void onScrollUpdate(ScrollState2 state);


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        state.listView = view;
        state.firstVisibleItem = firstVisibleItem;
        state.visibleItemCount = visibleItemCount;
        state.totalItemCount = totalItemCount;

        if (totalItemCount > visibleItemCount) {
            View item = view.getChildAt(0);
            if (item == null) {
                return;
            }
            int itemTop = item.getTop();
            int itemHeight = item.getHeight();

            // when the first visible item changed, shift the last offset by the heights of the items passed
            if (firstVisibleItem > lastFirstVisible) {
                // Example: leaving position 3, whose top was -90 and height 100, gives offset 10,
                // the old top of position 4, for comparison with its new top.
                offset += (firstVisibleItem - lastFirstVisible) * lastItemHeight;
            } else if (firstVisibleItem < lastFirstVisible) {
                offset += (firstVisibleItem - lastFirstVisible) * itemHeight;
            }

            // Moves under SCROLL_THRESHOLD pixels since the previous callback are not reported.
            if (Math.abs(itemTop - offset) >= SCROLL_THRESHOLD) {
                state.scrollOffset = offset;
                state.itemTop = itemTop;

                onScrollUpdate(state);
            }

            lastFirstVisible = firstVisibleItem;
            lastItemHeight = itemHeight;
            offset = itemTop;
        }
        else {
            // When every row fits on screen, both values are zeroed and a report is sent on each
            // callback.
            state.scrollOffset = 0;
            state.itemTop = 0;

            onScrollUpdate(state);
        }
    }
}
