/*
 * Switches the gift view to page 1: it highlights indicator 1, scrolls the pager to item 1 with
 * animation, and records 1 as the current page index.
 */
package app.giftview;

import android.view.View;

import com.cocos.vs.core.widget.giftview.GameCoreView;

public class GiftTabClickListener implements View.OnClickListener {
    public final GameCoreView view;

    public GiftTabClickListener(GameCoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        GameCoreView.selectIndicator(this.view, 1);
        GameCoreView.getViewPager(this.view).setCurrentItem(1, true);
        GameCoreView.setCurrentPageIndex(this.view, 1);
    }
}
