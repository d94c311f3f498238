/*
 * Refresh clicks send the OftenGameView's current game list to its data listener again; when no
 * data listener is set, the click does nothing.
 */
package ui.oftengame;

import android.view.View;

import com.cocos.vs.core.widget.oftengame.OftenGameView;

public class OftenGameRefreshClickListener implements View.OnClickListener {
    public final OftenGameView gameView;

    public OftenGameRefreshClickListener(OftenGameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onClick(View view) {
        if (OftenGameView.getDataListener(gameView) != null) {
            OftenGameView.getDataListener(gameView).onDataChanged(OftenGameView.getGameList(gameView));
        }
    }
}
