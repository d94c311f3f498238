/*
 * Observer for the home info request. On a non-null result with the presenter's view still
 * present, the bean is saved to HomeInfoCache. Its banners, played games module, configured
 * modules and hot words are then passed to the view in that order. Errors hide loading, and a
 * business error also shows its message.
 */
package app.home.game;

import app.home.HomeInfoCache;
import app.net.callback.RequestObserver;
import app.util.ToastHelper;

import com.cocos.vs.game.bean.HomeInfoBean;

public class HomeInfoCallback extends RequestObserver<HomeInfoBean> {
    public final HomePresenter presenter;

    public HomeInfoCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(HomeInfoBean homeInfoBean) {
        // A null bean or a missing view skips both saving and display.
        if (homeInfoBean != null && presenter.getIView() != null) {
            HomeInfoCache.save(homeInfoBean);
            presenter.getIView().showLoading();
            presenter.getIView().showBanners(homeInfoBean.getBannerList());
            presenter.getIView().showModule(homeInfoBean.getPlayedGamesModule());
            presenter.getIView().showModules(homeInfoBean.getConfigGameModuleList());
            presenter.getIView().showHotWords(homeInfoBean.getBattleUrlList());
        }
    }

    @Override
    public void onBusinessError(int code, String message) {
        ToastHelper.showShort(message);
        if (presenter.getIView() != null) {
            presenter.getIView().hideLoading();
        }
    }

    @Override
    public void onConnectError() {
        if (presenter.getIView() != null) {
            presenter.getIView().hideLoading();
        }
    }
}
