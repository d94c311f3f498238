/*
 * Listener for the often-played games view. Each data change opens GameListActivity from the
 * fragment's activity with the reported game id list and two empty strings as the other arguments.
 */
package app.home.game;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.widget.oftengame.OftenGameView;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.game.module.gamelist.GameListActivity;

import java.util.List;

public class OftenGameMoreListener implements OftenGameView.DataListener {
    public final GameFragment fragment;

    public OftenGameMoreListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(List<GameIdBean> gameList) {
        GameListActivity.start(fragment.getActivity(), gameList, "", "");
    }
}
