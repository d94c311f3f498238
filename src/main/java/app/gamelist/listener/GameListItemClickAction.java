/*
 * Deferred action for a tap on a game list row, created by GameListItemClickListener with the row
 * index. Unlike GameInfoClickAction, it receives no GameInfo. It reads the game id from the
 * activity's game list at that index and takes mode and type from GameInfoCache. It then opens the
 * game and sends the same module banner or recently played statistics event.
 */
package app.gamelist.listener;

import android.text.TextUtils;

import app.util.DeviceUtils;
import app.util.GameNavigator;
import app.util.JsonUtils;

import app.callback.ActionCallback;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.GameSource;
import com.cocos.vs.game.module.gamelist.GameListActivity;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class GameListItemClickAction implements ActionCallback {

    public final GameListItemClickListener listener;

    /**
     * Row index from the adapter view. It is used to index the activity's game list and, plus one,
     * as the reported position.
     */
    public final int position;

    public GameListItemClickAction(GameListItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void execute() {

        if (!DeviceUtils.isFastClick()) {
            this.listener.activity.showLoading(true);

            GameSource.getInstance().setSource("game_list");

            // Requires position to lie within the activity's game list and the element to be a
            // GameListBean.GameInfo, or the get or the cast throws.
            int gameId = ((GameListBean.GameInfo) GameListActivity.getGameList(this.listener.activity).get(position)).getGameId();

            // Mode and type come from the cache, not the list element, so the cache must hold an
            // entry for this id.
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
            FactoryManage.getInstance().getStatisticsFactory().platformLogout();
            GameNavigator.openGame(this.listener.activity, gameId, gameInfo.getGameMode(), gameInfo.getGameType());

            if(!TextUtils.isEmpty(GameListActivity.getModuleId(this.listener.activity)) &&
                    !TextUtils.isEmpty(GameListActivity.getModulePosition(this.listener.activity))){

                HashMap<String,String> stringHashMap = new HashMap<>();
                stringHashMap.put("game_id",String.valueOf(gameId));
                stringHashMap.put("position",String.valueOf(position + 1));
                stringHashMap.put("moduleId", GameListActivity.getModuleId(this.listener.activity));
                stringHashMap.put("module_postion",GameListActivity.getModulePosition(this.listener.activity));
                stringHashMap.put("type", String.valueOf(3));
                JSONObject data = JsonUtils.mapToJson(stringHashMap);

                FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click",data);
            }else{
                HashMap<String,String> stringHashMap = new HashMap<>();
                stringHashMap.put("game_id",String.valueOf(gameId));
                stringHashMap.put("position",String.valueOf(position + 1));
                JSONObject data = JsonUtils.mapToJson(stringHashMap);

                FactoryManage.getInstance().getStatisticsFactory().onCustom("recently_play_click",data);
            }
        }
    }
}
