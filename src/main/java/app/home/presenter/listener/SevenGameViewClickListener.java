/*
 * Opens GameListActivity for a SevenGameView module on click, passing its context, the list from
 * SevenGameView.getGames, the module id and the module sequence number as a string.
 */
package app.home.presenter.listener;

import android.view.View;

import com.cocos.vs.game.module.game.widget.SevenGameView;
import com.cocos.vs.game.module.gamelist.GameListActivity;

public class SevenGameViewClickListener implements View.OnClickListener {
    public final SevenGameView view;

    public SevenGameViewClickListener(SevenGameView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        GameListActivity.start(view.getContext(), SevenGameView.getGames(view), SevenGameView.getModule(view).getModuleId(), SevenGameView.getModule(view).getSeqNum() + "");
    }
}
