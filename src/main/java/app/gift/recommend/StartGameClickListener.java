/*
 * Click handler that starts the first game in the fragment's loaded game list through its click
 * listener. It then logs the recommended-game click event with that game's id.
 */
package app.gift.recommend;

import android.view.View;

import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartGameClickListener implements android.view.View.OnClickListener{

    public final MoreGameFragment fragment;

    public StartGameClickListener(MoreGameFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The game list bean must already be loaded and hold at least one game, or this line
        // throws.
        MoreGameFragment.getClickListener(this.fragment).startGame(MoreGameFragment.getGameListBean(this.fragment).getGameList()
                        .get(0).getGameId());
        Map<String, String> map = new HashMap<>();
        // The list is read a second time, so the logged id matches the started game only if the
        // list is unchanged between the two reads.
        map.put("gameId", String.valueOf(MoreGameFragment.getGameListBean(this.fragment).getGameList().get(0).getGameId()));
        JSONObject object = JsonUtils.mapToJson(map);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_window_recommend_game_click", object);
    }
}
