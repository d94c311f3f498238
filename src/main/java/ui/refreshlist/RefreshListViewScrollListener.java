/*
 * Handles scroll events for the RefreshListView's inner list. It starts load-more when scrolling
 * stops at the bottom, and it passes every event on to an optional external scroll listener.
 */
package ui.refreshlist;

import android.widget.AbsListView;

import com.cocos.vs.core.widget.refreshlistview.RefreshListView;

public class RefreshListViewScrollListener implements AbsListView.OnScrollListener {
    public final RefreshListView listView;

    public RefreshListViewScrollListener(RefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (RefreshListView.getExternalScrollListener(listView) != null) {
            RefreshListView.getExternalScrollListener(listView).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if ( RefreshListView.isLoadMoreEnabled(listView)) {

            // State 0 is AbsListView's idle state, so load-more is checked only after scrolling
            // has stopped.
            if (scrollState == 0) {
                // 加载更多是根据最后一条出现来处理的
                if (RefreshListView.getListView(listView).getLastVisiblePosition() >= RefreshListView.getListView(listView).getCount() - 1) {
                    // The loading flag stops a second load from starting while one is already
                    // running. For example, with a count of 20 and last visible position 19, one
                    // load starts.
                    if (!RefreshListView.isLoadingMore(listView)) {
                        RefreshListView.startLoadMore(listView);
                    }
                }
            }
        }

        // The external listener gets the state change after the load-more check, whether or not
        // load-more is enabled.
        if (RefreshListView.getExternalScrollListener(listView) != null) {
            RefreshListView.getExternalScrollListener(listView).onScrollStateChanged(view, scrollState);
        }
    }
}
