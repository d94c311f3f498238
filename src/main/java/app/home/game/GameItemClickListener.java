/*
 * Click handler for the open button of one row in GameListAdapter. For an adapter built from
 * module game ids, it forwards the game id to the adapter's IndexCallback. It then reports a
 * "module_banner_click" event with the game's sequence number and the module id and position. For
 * other adapters it asks the adapter's GameInfoView to show the game's info.
 */
package app.home.game;

import android.view.View;

import app.util.JsonUtils;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameItemClickListener implements View.OnClickListener {
    public final GameListBean.GameInfo info;
    public final int position;
    public final GameListAdapter adapter;

    public GameItemClickListener(GameListAdapter adapter, GameListBean.GameInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.ready) {
            if (adapter.itemClickListener != null) {
                // Forwarding happens before the statistics event is built.
                adapter.itemClickListener.onSelected(info.getGameId());
            }
            // gameIdList may hold ids that have no entry in gameInfoList, so the id bean is matched
            // by game id rather than read at the same position.
            GameIdBean item = adapter.gameIdList.get(position);
            for (GameIdBean bean : adapter.gameIdList) {
                if (bean.getGameId() == info.getGameId()) {
                    item = bean;
                    break;
                }
            }

            Map<String, String> statisticsMap = new HashMap<>();
            statisticsMap.put("game_id", String.valueOf(item.getGameId()));
            // Position comes from the matched bean's sequence number, not from the row index.
            statisticsMap.put("position", String.valueOf(item.getSeqNum()));

            statisticsMap.put("module_id", adapter.moduleId);
            statisticsMap.put("module_postion", adapter.modulePosition);
            // The type field is always "3" for this event.
            statisticsMap.put("type", String.valueOf(3));
            JSONObject jo = JsonUtils.mapToJson(statisticsMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jo);
        } else if (adapter.callback != null) {
            // This branch is reached only through the adapter built from a GameInfo list, where
            // ready is false.
            adapter.callback.showGameInfo(info, position);
        }
    }
}
