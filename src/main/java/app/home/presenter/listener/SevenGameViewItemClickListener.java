/*
 * Handles a tap on one entry of a SevenGameView AdapterView. It checks the view's listener first,
 * then looks up the game at the tapped position, and stops on a null game. Otherwise it logs
 * module_banner_click with the game id and sequence number, the module id and position, and type
 * 3. It then hands the game id to the listener.
 */
package app.home.presenter.listener;

import app.util.JsonUtils;

import android.view.View;
import android.widget.AdapterView;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.game.module.game.widget.SevenGameView;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class SevenGameViewItemClickListener implements AdapterView.OnItemClickListener {
    public final SevenGameView view;

    public SevenGameViewItemClickListener(SevenGameView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (SevenGameView.getListener(this.view) != null) {
            GameIdBean game = SevenGameView.getGames(this.view).get(position);
            if (game == null) {
                return;
            }
            HashMap map = new HashMap<>();
            map.put("game_id", SevenGameView.getGames(this.view).get(position).getGameId() + "");
            map.put("position", SevenGameView.getGames(this.view).get(position).getSeqNum());
            map.put("module_id", SevenGameView.getModule(this.view).getModuleId());
            map.put("module_postion", SevenGameView.getModule(this.view).getSeqNum() + "");
            map.put("type", String.valueOf(3));
            JSONObject jsonObject = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonObject);


            SevenGameView.getListener(this.view).onSelected(game.getGameId());
        }
    }

}
