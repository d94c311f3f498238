/*
 * Callback that HomeNumHub invokes with its current game-list map, keyed by Integer.
 */
package app.homenum.event;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import java.util.HashMap;

public interface HomeNumListener {
    void onGameListChanged(HashMap<Integer, RefreshHomeNumBean.GameList> gameList);
}
