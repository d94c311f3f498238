/*
 * Turns an adapter item click into a call on the OftenGameView's own item click listener, passing
 * the game id at that list position and the position itself. The adapter and view arguments are
 * ignored.
 */
package ui.oftengame;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.widget.oftengame.OftenGameView;

public class OftenGameItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final OftenGameView gameView;

    public OftenGameItemClickListener(OftenGameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        OftenGameView.getItemClickListener(gameView).onItemClick(OftenGameView.getGameList(gameView).get(position).getGameId(), position);
    }
}
