/*
 * Presenter that asks the server for games to recommend and routes the reply to its RecommendView.
 * requestRecommendGames builds a request from the cached user's token and id plus the given game
 * id. It sends the request and maps the reply into a RecommendGameListBean on the IO scheduler,
 * then hands it to a RecommendGameSubscriber on the main thread. The subscriber reaches the view
 * through the static accessors.
 */
package app.gift.recommend;

import android.content.Context;

import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestRecommendGameList;
import com.cocos.vs.core.net.CoreNetWork;

import app.mvp.BaseView;
import app.mvp.BasePresenter;
import app.net.ResponseMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: 推荐游戏接口
 */
public class RecommendGamePresenter extends BasePresenter<RecommendView> {

    public RecommendGamePresenter(Context context, RecommendView view) {
        super(context, view);
    }

    /**
     * All three accessors return the same iView field; they differ only in which subscriber
     * callback uses them.
     */
    public static BaseView getRecommendView(RecommendGamePresenter presenter) {
        return presenter.iView;
    }

    public static BaseView getConnectErrorView(RecommendGamePresenter presenter) {
        return presenter.iView;
    }

    public static BaseView getBusinessErrorView(RecommendGamePresenter presenter) {
        return presenter.iView;
    }

    public void requestRecommendGames(int gameId) {
        RequestRecommendGameList requestRecommendGameList = new RequestRecommendGameList();
        // Cached user info is read without a null check, so it must be present before this call.
        requestRecommendGameList.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestRecommendGameList.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestRecommendGameList.setGameId(gameId);
        RequestBean requestBean = new RequestBean();
        // The service constant and the payload are wrapped together in the RequestBean passed to
        // the core API.
        requestBean.setService(CoreNetWork.RECOMMEND_GAME_LIST);
        requestBean.setDataContent(requestRecommendGameList);
        // Request and mapping run on the IO scheduler; observeOn moves only the subscriber
        // callbacks to the main thread, so they can update the view directly.
        CoreNetWork.getCoreApi().recommendGameList(requestBean)
                .map(new ResponseMapper(RecommendGameListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommendGameSubscriber(this));
    }
}
