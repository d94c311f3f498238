/*
 * Click handler for the second entry of a recommended game list. After a network check and a
 * fast-click filter, it starts that entry's game through the start listener. It then logs a click
 * event carrying the same game id.
 */
package app.gift.recommend;

import android.view.View;

import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.NetworkUtils;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameItem;
import com.cocos.vs.core.widget.giftview.moregame.NewMoreGameItem;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecondGameItemClickListener implements android.view.View.OnClickListener {

    public final NewMoreGameItem item;
    public final MoreGameItem.GameStartListener listener;
    /**
     * Raw list whose elements are cast to RecommendGameBean on each click. It must hold at least
     * two elements, or get(1) throws.
     */
    public final List games;

    public SecondGameItemClickListener(NewMoreGameItem moreGameItem, MoreGameItem.GameStartListener listener, List games) {
        this.item = moreGameItem;
        this.listener = listener;
        this.games = games;
    }

    @Override
    public void onClick(View v) {
        // With no network, only the error toast is shown and nothing is started or logged.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.showResource(R.string.vs_network_error);
            return;
        }
        if (!DeviceUtils.isFastClick()) {
            // Index 1 picks the second recommended game; NewGameItemClickListener uses index 0.
            this.listener.startGame(((RecommendGameListBean.RecommendGameBean) this.games.get(1)).getGameId());
            Map<String, String> map = new HashMap<>();
            // The id is turned into a string for the event JSON, for example {"gameId":"7"} for id
            // 7.
            map.put("gameId", String.valueOf(((RecommendGameListBean.RecommendGameBean) this.games.get(1)).getGameId()));
            JSONObject object = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_window_recommend_game_click", object);
        }
    }
}
