/*
 * Handles a tap on one entry of a FictitiousGameView AdapterView. The callback is checked first,
 * so without one gameList is never read. With a callback, a null game at the tapped position ends
 * the click. Otherwise a module_banner_click event is logged with game id, sequence number, module
 * id and position, and type 3, and the game id goes to the callback.
 */
package app.home.presenter.listener;

import app.util.JsonUtils;

import android.view.View;
import android.widget.AdapterView;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.game.module.game.widget.FictitiousGameView;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class FictitiousGameViewItemClickListener implements AdapterView.OnItemClickListener {


    public final FictitiousGameView view;

    public FictitiousGameViewItemClickListener(FictitiousGameView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.view.callback != null) {
            GameIdBean game = this.view.gameList.get(position);
            if(game == null){
                return;
            }
            HashMap map = new HashMap<>();
            map.put("game_id", this.view.gameList.get(position).getGameId() + "");
            map.put("position", this.view.gameList.get(position).getSeqNum());
            map.put("module_id", this.view.gameModule.getModuleId());
            map.put("module_postion", this.view.gameModule.getSeqNum() + "");
            map.put("type", String.valueOf(3));
            JSONObject jsonObject = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonObject);


            this.view.callback.onSelected(game.getGameId());
        }
    }

}
