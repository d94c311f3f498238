/*
 * Loads a game's gift list. loadGiftList builds a RequestGiftList from the cached user's auth
 * token and id plus the game id, then wraps it in a RequestBean tagged with the GAME_GIFT_LIST
 * service and sends it through the core API. The response is mapped to GameGiftListBean, fetched
 * on the IO scheduler and delivered on the Android main thread to a new GiftListObserver, which
 * reports back to this presenter's view.
 */
package app.giftview.gift;

import android.content.Context;
import android.util.Log;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.net.ResponseMapper;

import com.cocos.vs.core.bean.GameGiftListBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestGiftList;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GiftListPresenter extends BasePresenter<GiftListView> {
    public GiftListPresenter(Context context, GiftListView view) {
        super(context, view);
    }

    // Accessors used by GiftListObserver
    public static BaseView getView(GiftListPresenter presenter) {
        // Static accessors let GiftListObserver reach the presenter's view and context; the view
        // and error-view accessors return the same object.
        return presenter.iView;
    }

    public static Context getContext(GiftListPresenter presenter) {
        return presenter.context;
    }

    public static BaseView getErrorView(GiftListPresenter presenter) {
        return presenter.iView;
    }

    public void loadGiftList(int gameId) {
        Log.i("video", "message11111");
        RequestGiftList request = new RequestGiftList();
        // Requires the user info cache to already hold a user; token and id are read at call time.
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setGameId(gameId);
        RequestBean requestBean = new RequestBean();
        requestBean.setService(CoreNetWork.GAME_GIFT_LIST);
        requestBean.setDataContent(request);
        // Each call starts an independent request and keeps no subscription handle, so overlapping
        // calls each deliver their own result to the view.
        CoreNetWork.getCoreApi().gameGiftList(requestBean)
                .map(new ResponseMapper<>(GameGiftListBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GiftListObserver(this));

    }
}
