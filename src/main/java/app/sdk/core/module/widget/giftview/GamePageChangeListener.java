package app.sdk.core.module.widget.giftview;

import androidx.viewpager.widget.ViewPager;

import com.cocos.vs.core.widget.giftview.GameCoreView;

/**
 * Keeps the game panel's tab indicator and page index on the page the user swiped to.
 */
public class GamePageChangeListener implements ViewPager.OnPageChangeListener {

    public final GameCoreView view;

    public GamePageChangeListener(GameCoreView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        GameCoreView.selectIndicator(view, position);
        GameCoreView.setCurrentPageIndex(view, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
