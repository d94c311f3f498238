/*
 * Observer that turns the result of the recommended-game request into calls on the presenter's
 * RecommendView. Success passes the list on. A business error shows an error with no message. A
 * connection error both shows and toasts the network error text.
 */
package app.gift.recommend;

import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.RecommendGameListBean;

import app.res.ResourceUtil;
import app.net.callback.RequestObserver;

/**
 * @Description: 推荐游戏接口订阅
 */
public class RecommendGameSubscriber extends RequestObserver<RecommendGameListBean> {

    public final RecommendGamePresenter presenter;

    public RecommendGameSubscriber(RecommendGamePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(RecommendGameListBean recommendGameListBean) {
        ((RecommendView) RecommendGamePresenter.getRecommendView(presenter)).showRecommendGames(recommendGameListBean);
    }

    /**
     * The server's code and message are dropped; the view receives null.
     */
    @Override
    public void onBusinessError(int code, String message) {
        ((RecommendView) RecommendGamePresenter.getBusinessErrorView(presenter)).showError(null);
    }

    @Override
    public void onConnectError() {
        // The same text is passed to the view and shown in a short toast.
        String errorMessage = ResourceUtil.getString(R.string.vs_network_error);
        ((RecommendView) RecommendGamePresenter.getConnectErrorView(presenter)).showError(errorMessage);
        ToastHelper.showShort(errorMessage);
    }
}
