/*
 * Refreshes the depict text of a FifthKindsGameItem with its game's online count each time
 * HomeNumListener supplies a new map keyed by module game id. The text is kept if the item has no
 * game bean or the map has no entry for it.
 */
package app.home.presenter.listener;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.game.module.game.widget.FifthKindsGameItem;

import java.util.HashMap;

import app.homenum.event.HomeNumListener;

public class FifthKindsOnlineCountListener implements HomeNumListener {
    public final FifthKindsGameItem item;

    public FifthKindsOnlineCountListener(FifthKindsGameItem item) {

        this.item = item;
    }

    @Override
    public void onGameListChanged(HashMap<Integer, RefreshHomeNumBean.GameList> gameList) {

        if (FifthKindsGameItem.gameBeanOf(item) != null) {
            // The count goes as text into vs_count_play, the same resource
            // CPListItemOnlineCountListener uses; a zero count is shown as "0".
            String string = item.getResources().getString(R.string.vs_count_play);
            if(gameList.get(FifthKindsGameItem.gameBeanOf(item).getModuleGameId()) != null){
                String format = String.format(string, String.valueOf(gameList.get(FifthKindsGameItem.gameBeanOf(item).getModuleGameId()).getOnlineCount()));
                FifthKindsGameItem.depictTextOf(item).setText(format);

            }
        }
    }
}
