/*
 * Opens GameListActivity when the CPView is clicked, passing its context, its game list, its
 * module id and its module sequence number as a string.
 */
package app.home.presenter.listener;

import android.view.View;

import com.cocos.vs.game.module.game.widget.CPView;
import com.cocos.vs.game.module.gamelist.GameListActivity;

public class CPViewClickListener implements View.OnClickListener {
    public final CPView view;

    public CPViewClickListener(CPView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        GameListActivity.start(view.context, view.gameList, view.gameModule.getModuleId(), view.gameModule.getSeqNum() + "");
    }
}
