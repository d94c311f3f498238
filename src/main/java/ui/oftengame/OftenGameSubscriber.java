/*
 * Handles the often-played games request. A successful response has its play games list converted
 * by GameIdBean.getOftenBean and passed to the view's setData path. A business error shows the
 * server's message as a short toast.
 */
package ui.oftengame;

import app.net.callback.RequestObserver;
import app.util.ToastHelper;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.OftenGameBean;
import com.cocos.vs.core.widget.oftengame.OftenGameView;

/**
 * 请求常玩游戏数据Subscriber
 */
public class OftenGameSubscriber extends RequestObserver<OftenGameBean> {
    public final OftenGameView gameView;

    public OftenGameSubscriber(OftenGameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onNext(OftenGameBean oftenGameBean) {
        OftenGameView.callSetData(gameView, GameIdBean.getOftenBean(oftenGameBean.getPlayGamesList()));
    }

    /**
     * Connection errors are ignored, so the view keeps its current data.
     */
    @Override
    public void onConnectError() {

    }

    @Override
    public void onBusinessError(int errorCode, String errorMessage) {
        ToastHelper.showShort(errorMessage);
    }
}
