/*
 * Deferred action that launches one game from a list entry and records a click statistic. execute
 * does nothing when DeviceUtils.isFastClick returns true. Otherwise it shows the activity's
 * loading state, tags the game source and opens the game from the stored GameInfo. It then sends
 * one of two custom statistics events, chosen by whether the activity carries a module id and
 * position.
 */
package app.gamelist.listener;

import android.text.TextUtils;

import app.util.DeviceUtils;
import app.util.GameNavigator;
import app.util.JsonUtils;

import app.callback.ActionCallback;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameSource;
import com.cocos.vs.game.module.gamelist.GameListActivity;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class GameInfoClickAction implements ActionCallback{

    public final GameListActivity activity;

    public final GameListBean.GameInfo gameInfo;

    /**
     * Zero-based index of the clicked entry. It is reported one-based in the statistics, so index
     * 0 is sent as "1".
     */
    public final int position;

    public GameInfoClickAction(GameListActivity activity, GameListBean.GameInfo gameInfo, int position) {
        this.activity = activity;
        this.gameInfo = gameInfo;
        this.position = position;
    }

    @Override
    public void execute() {
        if (!DeviceUtils.isFastClick()) {
            this.activity.showLoading(true);

            GameSource.getInstance().setSource("game_list");

            // The statistics logout is reported before the game is opened, using the id, mode and
            // type carried by the stored GameInfo.
            FactoryManage.getInstance().getStatisticsFactory().platformLogout();
            GameNavigator.openGame(this.activity, gameInfo.getGameId(), gameInfo.getGameMode(), gameInfo.getGameType());

            // Both module values must be non-empty to send the module banner event. If either is
            // empty, the recently played event is sent with only the game id and position.
            if(!TextUtils.isEmpty(GameListActivity.getModuleId(this.activity)) &&
                    !TextUtils.isEmpty(GameListActivity.getModulePosition(this.activity))){
                HashMap<String,String> stringHashMap = new HashMap<>();
                stringHashMap.put("game_id",String.valueOf(gameInfo.getGameId()));
                stringHashMap.put("position",String.valueOf(position + 1));
                stringHashMap.put("moduleId", GameListActivity.getModuleId(this.activity));
                stringHashMap.put("module_postion",GameListActivity.getModulePosition(this.activity));
                stringHashMap.put("type", String.valueOf(3));
                JSONObject data = JsonUtils.mapToJson(stringHashMap);

                FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click",data);
            }else{
                HashMap<String,String> stringHashMap = new HashMap<>();
                stringHashMap.put("game_id",String.valueOf(gameInfo.getGameId()));
                stringHashMap.put("position",String.valueOf(position + 1));
                JSONObject data = JsonUtils.mapToJson(stringHashMap);

                FactoryManage.getInstance().getStatisticsFactory().onCustom("recently_play_click",data);
            }
        }
    }
}
