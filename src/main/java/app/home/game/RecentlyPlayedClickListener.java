/*
 * Item click listener for the recently played games view. Each tap reports a "recently_play_click"
 * event with the game id and the item's priority as its position. It then hands the game id to the
 * fragment's click listener. No fast-click check is made here.
 */
package app.home.game;

import com.cocos.vs.core.widget.oftengame.OftenGameView;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecentlyPlayedClickListener implements OftenGameView.ItemClickListener {
    public final GameFragment fragment;

    public RecentlyPlayedClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int gameId, int priority) {
        Map<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("game_id", String.valueOf(gameId));
        statisticsMap.put("position", String.valueOf(priority));
        JSONObject jo = JsonUtils.mapToJson(statisticsMap);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("recently_play_click", jo);
        GameFragment.getClickListener(fragment).onSelected(gameId);
    }
}
