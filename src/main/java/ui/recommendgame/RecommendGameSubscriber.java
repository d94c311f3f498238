/*
 * Receives recommended (spread) game data. A successful response is stored in GameInfoCache first,
 * so the cache already holds the new data when callShowSpreadGame runs.
 */
package ui.recommendgame;

import android.util.Log;

import app.net.callback.RequestObserver;

import com.cocos.vs.core.bean.SpreadGameBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.widget.recommendgame.RecommendButton;

/**
 * 获取推荐游戏数据Subscriber
 */
public class RecommendGameSubscriber extends RequestObserver<SpreadGameBean> {
    public final RecommendButton recommendButton;

    public RecommendGameSubscriber(RecommendButton recommendButton) {
        this.recommendButton = recommendButton;
    }

    @Override
    public void onNext(SpreadGameBean spreadGameBean) {
        Log.i("RecommendButton", "LoadSpreadGame:NohaveGame");
        GameInfoCache.getInstance().setSpreadGameBean(spreadGameBean);
        RecommendButton.callShowSpreadGame(recommendButton);
    }

    /**
     * Connection errors and business errors are both ignored, so the button keeps whatever it
     * showed before.
     */
    @Override
    public void onConnectError() {

    }

    @Override
    public void onBusinessError(int errorCode, String errorMessage) {

    }
}
