/*
 * Handles a click on one game entry inside a CPItem adapter. When the owning CPItem has a
 * selection callback, it logs a statistics event with the game, its position, the module id and
 * position, and the CPItem style. It then passes the game id to that callback. Without a callback
 * the click does nothing, and no event is sent.
 */
package app.home.presenter.listener;

import app.util.JsonUtils;

import android.view.View;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.game.module.game.widget.CPItem;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class BannerClickListener implements View.OnClickListener {
    public final CPItem.CPItemAdapter owner;
    public final GameIdBean bean;

    public BannerClickListener(CPItem.CPItemAdapter owner, GameIdBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (CPItem.callbackOf(owner.cpItem) != null) {

            // Keys and values go into a raw HashMap that JsonUtils turns into the JSONObject sent
            // as module_banner_click. Here type comes from the CPItem's style, not a fixed number.
            HashMap map = new HashMap<>();
            map.put("game_id", bean.getGameId() + "");
            map.put("position", bean.getSeqNum());
            map.put("module_id", CPItem.moduleIdOf(owner.cpItem));
            map.put("module_postion", CPItem.seqNumOf(owner.cpItem));
            map.put("type", CPItem.styleOf(owner.cpItem));
            JSONObject jsonObject = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonObject);

            CPItem.callbackOf(owner.cpItem).onSelected(Integer.valueOf(bean.getGameId()));
        }
    }
}
