/*
 * Rewrites a CPListItem's content text with the online count of its game whenever HomeNumListener
 * delivers a new map keyed by module game id. The text is left unchanged if the item has no game
 * bean or the map has no entry for it.
 */
package app.home.presenter.listener;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.game.module.game.widget.CPListItem;

import java.util.HashMap;

import app.homenum.event.HomeNumListener;

public class CPListItemOnlineCountListener implements HomeNumListener {

    public final CPListItem item;

    public CPListItemOnlineCountListener(CPListItem item) {
        this.item = item;
    }

    @Override
    public void onGameListChanged(HashMap<Integer, RefreshHomeNumBean.GameList> gameList) {
        if (CPListItem.gameBeanOf(item) != null) {
            // The count is passed as text into the vs_count_play format string: a count of 42 is
            // inserted as "42". A count of zero is still shown.
            String string = item.getResources().getString(R.string.vs_count_play);
            if(gameList.get(CPListItem.gameBeanOf(item).getModuleGameId()) != null){
                String format = String.format(string, String.valueOf(gameList.get(CPListItem.gameBeanOf(item).getModuleGameId()).getOnlineCount()));
                item.contentText.setText(format);

            }
        }
    }
}
