/*
 * Opens GameListActivity for the whole FictitiousGameView module on click, passing the view's
 * context, its game list, the module id and the module sequence number as a string.
 */
package app.home.presenter.listener;

import android.view.View;

import com.cocos.vs.game.module.game.widget.FictitiousGameView;
import com.cocos.vs.game.module.gamelist.GameListActivity;

public class FictitiousGameViewClickListener implements View.OnClickListener {
    public final FictitiousGameView view;

    public FictitiousGameViewClickListener(FictitiousGameView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        GameListActivity.start(view.getContext(), view.gameList, view.gameModule.getModuleId(), view.gameModule.getSeqNum() + "");
    }
}
