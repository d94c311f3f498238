/*
 * Observer for the home number refresh. A result is indexed by module game id, pushed to
 * HomeNumHub, and its notice shown on the presenter's view. Business errors show their message,
 * and connection errors are ignored.
 */
package app.home.game;

import app.homenum.event.HomeNumHub;
import app.net.callback.RequestObserver;
import app.util.ToastHelper;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import java.util.HashMap;
import java.util.Map;

public class RefreshHomeNumCallback extends RequestObserver<RefreshHomeNumBean> {
    public final HomePresenter presenter;

    public RefreshHomeNumCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(RefreshHomeNumBean data) {
        // Nothing is updated when the data or the view is null.
        if (null != data && presenter.getIView() != null) {
            // index the entries by module game id
            HashMap<Integer, RefreshHomeNumBean.GameList> gameNumMap = new HashMap<>();
            // Duplicate module game ids keep the later entry. For example, two entries for id 7
            // leave the second one in the map.
            for (int i = 0; i < data.getGameList().size(); i++) {
                gameNumMap.put(data.getGameList().get(i).getModuleGameId(), data.getGameList().get(i));
            }
            HomeNumHub.getInstance().updateGameList(gameNumMap);
            presenter.getIView().showMessage(data.getNotice());
        }
    }

    @Override
    public void onBusinessError(int code, String message) {
        ToastHelper.showShort(message);
    }

    @Override
    public void onConnectError() {

    }
}
