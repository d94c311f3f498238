/*
 * Handles a tap on the recommend button. After its checks pass, it logs a statistics event for the
 * game at the current carousel position. It then reports that game's id to the spread game click
 * listener.
 */
package ui.recommendgame;

import app.util.DeviceUtils;
import app.util.JsonUtils;

import android.view.View;

import com.cocos.vs.core.bean.SpreadGameBean;
import com.cocos.vs.core.widget.recommendgame.RecommendButton;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;

import org.json.JSONObject;

public class RecommendButtonClickListener implements View.OnClickListener {
    public final RecommendButton recommendButton;

    public RecommendButtonClickListener(RecommendButton recommendButton) {
        this.recommendButton = recommendButton;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, a missing listener, a null list or a position at or past the list
        // size each end the click before any event is sent.
        if (DeviceUtils.isFastClick()) return;
        if (RecommendButton.getSpreadGameClickListener(recommendButton) == null) return;
        if (RecommendButton.getGameList(recommendButton) == null || RecommendButton.getGameList(recommendButton).size() <= RecommendButton.getCurrentPosition(recommendButton))
            return;

        HashMap dataMap = new HashMap<>();
        dataMap.put("game_id", String.valueOf(RecommendButton.getGameList(recommendButton).get(RecommendButton.getCurrentPosition(recommendButton)).getGameId()));
        // The position is reported 1-based, so current position 0 is sent as "1".
        dataMap.put("position", String.valueOf(RecommendButton.getCurrentPosition(recommendButton) + 1));
        JSONObject eventMsg = JsonUtils.mapToJson(dataMap);
        // The statistics event is sent before the listener is called, so it is recorded even if
        // the listener throws.
        FactoryManage.getInstance().getStatisticsFactory().onCustom("cocos_recommend_game_click", eventMsg);
        RecommendButton.getSpreadGameClickListener(recommendButton).spreadGameClick(RecommendButton.getGameList(recommendButton).get(RecommendButton.getCurrentPosition(recommendButton)).getGameId());
    }
}
