/*
 * Click handler for a recommended game item. It checks for a network connection, ignores rapid
 * repeat taps, starts the game at the stored position through the start listener, and reports a
 * click statistic. The same position value is sent as the event's gameId.
 */
package app.gift.recommend;

import android.view.View;

import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.NetworkUtils;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.widget.giftview.moregame.MoreGameItem;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.Map;

import org.json.JSONObject;

public class GameItemClickListener implements android.view.View.OnClickListener {

    public final MoreGameItem item;
    public final MoreGameItem.GameStartListener listener;
    public final int position;

    public GameItemClickListener(MoreGameItem moreGameItem,MoreGameItem.GameStartListener listener, int position){
        this.item = moreGameItem;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no network, only a toast is shown; the game is not started and no statistic is
        // sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.showResource(R.string.vs_network_error);
            return;
        }
        // A tap that isFastClick reports as too quick after the last one does nothing.
        if (!DeviceUtils.isFastClick()) {
            this.listener.startGame(this.position);
            Map<String, String> map = new java.util.HashMap<>();
            // For example, position 2 becomes {"gameId":"2"} after mapToJson.
            map.put("gameId", String.valueOf(this.position));
            JSONObject object = JsonUtils.mapToJson(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_window_recommend_game_click", object);
        }
    }
}
