/*
 * Turns RecyclerView scroll events into edge notifications: each time scrolling comes to rest it
 * checks which items are fully visible and calls onEdgeReached with 1, 2 or 3, while onScrolled
 * keeps two flags from the sign of the latest dx.
 */
package com.cocos.vs.core.interf;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public  abstract  class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public boolean scrolledDown = false;
    public boolean scrolledUp = false;
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Assumes a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 当不滚动时
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //当前位置，最后一条完全可见
            int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
            int firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
            //时此时lastVisibleItemPosition +1 = 最后一个item 即getItemCount()
            if (lastCompletelyVisibleItemPosition +1 == manager.getItemCount()) {
                onEdgeReached(0x01);
            } else if(firstVisibleItemPosition == 0){
                onEdgeReached(0x02);
            } else {
                onEdgeReached(0x03);
            }
        }
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrolledDown = dx > 0;
        scrolledUp = dx < 0;
    }
    // edge: 1 = last item fully visible, 2 = first item fully visible, 3 = neither
    public abstract void onEdgeReached(int edge);
}
