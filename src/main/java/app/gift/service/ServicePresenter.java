/*
 * Presenter that fetches customer service contact details for a game and routes the reply to its
 * CustomerServiceView. requestContact builds a request from the cached user's token and id plus
 * the game id. It sends the request and maps the reply into a CustomerServiceContactBean on the IO
 * scheduler, then hands it to a ServiceSubscriber on the main thread. The static accessors give
 * that subscriber the view.
 */
package app.gift.service;

import android.content.Context;

import app.mvp.BaseView;
import app.mvp.BasePresenter;
import app.net.ResponseMapper;

import com.cocos.vs.core.bean.CustomerServiceContactBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestServiceContact;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: 客服联系方式接口
 */
public class ServicePresenter extends BasePresenter<CustomerServiceView> {

    public ServicePresenter(Context context, CustomerServiceView view) {
        super(context, view);
    }

    /**
     * All three accessors return the same iView field, one for each subscriber callback.
     */
    public static BaseView getContactView(ServicePresenter presenter) {
        return presenter.iView;
    }

    public static BaseView getConnectErrorView(ServicePresenter presenter) {
        return presenter.iView;
    }

    public static BaseView getBusinessErrorView(ServicePresenter presenter) {
        return presenter.iView;
    }

    public void requestContact(int gameId) {
        RequestServiceContact requestServiceContact = new RequestServiceContact();
        // Cached user info is read without a null check, so it must be present before this call.
        requestServiceContact.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestServiceContact.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestServiceContact.setGameId(gameId);
        RequestBean requestBean = new RequestBean();
        requestBean.setService(CoreNetWork.CUSTOMER_SERVICE_CONTACT);
        requestBean.setDataContent(requestServiceContact);
        // Mapping runs on the IO scheduler together with the request; only the subscriber
        // callbacks move to the main thread.
        CoreNetWork.getCoreApi().customerServiceContact(requestBean)
                .map(new ResponseMapper(CustomerServiceContactBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServiceSubscriber(this));
    }
}
