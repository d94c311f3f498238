/*
 * Final subscriber of MainPresenter.refreshOnlineNum: it pushes the id-keyed game map into the
 * HomeNumHub singleton and shows the message of a business error as a short toast.
 */
package app.main.ui;

import app.homenum.event.HomeNumHub;
import app.net.callback.RequestObserver;
import app.util.ToastHelper;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import java.util.HashMap;

public class GameListObserver extends RequestObserver<HashMap<Integer, RefreshHomeNumBean.GameList>> {
    public final MainPresenter presenter;
    public GameListObserver(MainPresenter p) { this.presenter = p; }

    @Override public void onNext(HashMap<Integer, RefreshHomeNumBean.GameList> map) {
        HomeNumHub.getInstance().updateGameList(map);
    }
    /**
     * Connection failures are ignored, so HomeNumHub keeps whatever game list it already had.
     */
    @Override public void onConnectError() {}
    @Override public void onBusinessError(int code, String msg) {
        ToastHelper.showShort(msg);
    }
}
