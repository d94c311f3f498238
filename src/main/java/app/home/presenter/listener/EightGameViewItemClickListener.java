/*
 * Reacts to a tap on one cell of an EightGameView grid by taking the game at the tapped position
 * from the view's gameList. A null entry ends the click. Otherwise, when the view has a callback,
 * it logs a module_banner_click event with the game, the module and type 3, then hands the game id
 * to the callback.
 */
package app.home.presenter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.game.module.game.widget.EightGameView;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.JsonUtils;

public class EightGameViewItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final EightGameView view;

    public EightGameViewItemClickListener(EightGameView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The View parameter shadows the field, so the EightGameView is reached as this.view. The
        // position indexes its gameList, not the adapter passed in, so both must list games in the
        // same order.
        GameIdBean game = this.view.gameList.get(position);
        if (game == null) {
            return;
        }
        if (this.view.callback != null) {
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
