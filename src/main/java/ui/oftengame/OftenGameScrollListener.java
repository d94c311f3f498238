/*
 * Switches the OftenGameView's left and right arrows when the endless scroll listener reports a
 * reached edge, but only while the view's arrows flag is set.
 */
package ui.oftengame;

import android.view.View;

import com.cocos.vs.core.interf.EndlessRecyclerOnScrollListener;
import com.cocos.vs.core.widget.oftengame.OftenGameView;

public class OftenGameScrollListener extends EndlessRecyclerOnScrollListener {
    public final OftenGameView gameView;

    public OftenGameScrollListener(OftenGameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onEdgeReached(int direction) {
        if ( OftenGameView.isArrowsVisible(gameView)) {
            // Direction 2 shows only the right arrow, 1 shows only the left arrow and 3 shows
            // both; any other value leaves both arrows as they were.
            if (direction == 2) {
                OftenGameView.getRightArrow(gameView).setVisibility(View.VISIBLE);
                OftenGameView.getLeftArrow(gameView).setVisibility(View.GONE);
            } else if (direction == 1) {
                OftenGameView.getRightArrow(gameView).setVisibility(View.GONE);
                OftenGameView.getLeftArrow(gameView).setVisibility(View.VISIBLE);
            } else if (direction == 3) {
                OftenGameView.getRightArrow(gameView).setVisibility(View.VISIBLE);
                OftenGameView.getLeftArrow(gameView).setVisibility(View.VISIBLE);
            }
        }

    }
}
