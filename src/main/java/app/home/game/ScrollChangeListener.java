/*
 * Scroll listener that sets the title's alpha from the vertical scroll offset relative to the
 * banner height.
 */
package app.home.game;

import android.view.View;

import com.cocos.vs.game.module.game.GameFragment;

public class ScrollChangeListener implements View.OnScrollChangeListener {
    public final GameFragment fragment;

    public ScrollChangeListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // alpha grows from 0 to 1 as the banner scrolls out of view
        int bannerHeight = fragment.bannerView.getHeight();
        // With a height of 400, scrollY 100 gives 1 - 300/400 = 0.25. scrollY 600 gives 1.25,
        // which is clamped to 1 below.
        float alpha = 1.0f - (float) (bannerHeight - scrollY) / bannerHeight;
        if (scrollY < 0)
            alpha = 0f;
        else if (alpha > 1.0f)
            alpha = 1.0f;
        GameFragment.applyTitleAlpha(fragment, alpha);
    }
}
