/*
 * Handles a tap on one cell of a NineGameView grid, reading its games, listener and module through
 * NineGameView's static accessors. A null game at the position ends the click. Otherwise, when a
 * listener exists, it logs module_banner_click with game, module and type 3 and passes the game id
 * on.
 */
package app.home.presenter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.game.module.game.widget.NineGameView;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.JsonUtils;

public class NineGameViewItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final NineGameView view;

    public NineGameViewItemClickListener(NineGameView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The game is looked up before the listener check, so the list is read even when no
        // listener is set.
        GameIdBean game = NineGameView.getGames(this.view).get(position);
        if (game == null) {
            return;
        }
        if (NineGameView.getListener(this.view) != null) {

            HashMap map = new HashMap<>();
            map.put("game_id", NineGameView.getGames(this.view).get(position).getGameId() + "");
            map.put("position", NineGameView.getGames(this.view).get(position).getSeqNum());
            map.put("module_id", NineGameView.getModule(this.view).getModuleId());
            map.put("module_postion", NineGameView.getModule(this.view).getSeqNum() + "");
            map.put("type", String.valueOf(3));
            JSONObject jsonObject = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonObject);

            NineGameView.getListener(this.view).onSelected(game.getGameId());
        }
    }
}
