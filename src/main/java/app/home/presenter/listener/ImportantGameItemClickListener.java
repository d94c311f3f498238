/*
 * Click handler for one ImportantGameItem whose event data all arrives through the constructor
 * rather than being read from the item. When a callback is present, it logs module_banner_click
 * with the game id and sequence number from bean, the given module id and position, and type 2. It
 * then selects the game id taken from gameInfo. Without a callback the click does nothing.
 */
package app.home.presenter.listener;

import app.home.game.IndexCallback;
import app.util.JsonUtils;

import android.view.View;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.game.module.game.widget.ImportantGameItem;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class ImportantGameItemClickListener implements View.OnClickListener {
    public final ImportantGameItem item;
    public final IndexCallback callback;
    public final GameIdBean bean;
    public final String moduleId;
    public final String modulePosition;
    public final GameListBean.GameInfo gameInfo;

    public ImportantGameItemClickListener(ImportantGameItem item, IndexCallback callback, GameIdBean bean, String moduleId, String modulePosition, GameListBean.GameInfo gameInfo) {
        this.item = item;
        this.callback = callback;
        this.bean = bean;
        this.moduleId = moduleId;
        this.modulePosition = modulePosition;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            HashMap map = new HashMap<>();
            map.put("game_id", bean.getGameId() + "");
            map.put("position", bean.getSeqNum());
            map.put("module_id", moduleId);
            map.put("module_postion", modulePosition);
            map.put("type", String.valueOf(2));
            JSONObject jsonObject = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonObject);
            // The event reports bean's game id but the callback receives gameInfo's, so both must
            // describe the same game for the log to match the selection.
            callback.onSelected(gameInfo.getGameId());
        }
    }
}
