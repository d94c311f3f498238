package app.home.game;

import app.util.AppSettings;
import app.util.NetworkUtils;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import app.net.callback.RequestObserver;

/**
 * Game list response. On success it saves the list, rebuilds GameInfoCache, and only then loads
 * home, so home reads the refreshed cache.
 */
public class GameListCallback extends RequestObserver<GameListBean> {
    public final HomePresenter presenter;

    public GameListCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(GameListBean gameListBean) {
        AppSettings.saveGameList(gameListBean);
        GameInfoCache.getInstance().initCache();
        this.presenter.loadHome();
    }

    /**
     * On a business error home loads from the cached game list, as on a connection error.
     */
    @Override
    public void onBusinessError(int code, String message) {
        loadCachedHome();
    }

    @Override
    public void onConnectError() {
        loadCachedHome();
        // The toast text depends on whether the device has any network.
        if (NetworkUtils.isNetworkAvailable()) {
            ToastHelper.showShort(this.presenter.getContext().getResources().getString(R.string.vs_network_error4));
        } else {
            ToastHelper.showShort(this.presenter.getContext().getResources().getString(R.string.vs_network_error));
        }
    }

    /**
     * Falls back to the cached game list: home still loads when the cache holds a non-empty list;
     * otherwise loading is hidden.
     */
    private void loadCachedHome() {
        if (null != GameInfoCache.getInstance().getGameList().getGameList()
                && GameInfoCache.getInstance().getGameList().getGameList().size() > 0) {
            this.presenter.loadHome();
        } else {
            this.presenter.getIView().hideLoading();
        }
    }

}
