/*
 * Observer that turns the result of the contact request into calls on the presenter's
 * CustomerServiceView. Success shows the contact details. Both error kinds end in
 * showContactError, each with a different message source.
 */
package app.gift.service;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.CustomerServiceContactBean;

import app.res.ResourceUtil;
import app.net.callback.RequestObserver;

/**
 * @Description: 客服联系方式接口订阅
 */
public class ServiceSubscriber extends RequestObserver<CustomerServiceContactBean> {

    public final ServicePresenter presenter;

    public ServiceSubscriber(ServicePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(CustomerServiceContactBean customerServiceContactBean) {
        ((CustomerServiceView) ServicePresenter.getContactView(presenter)).showContact(customerServiceContactBean);
    }

    /**
     * Unlike the recommended-game subscriber, this passes the server's message to the view; the
     * code is dropped.
     */
    @Override
    public void onBusinessError(int code, String message) {
        ((CustomerServiceView) ServicePresenter.getBusinessErrorView(presenter)).showContactError(message);
    }

    /**
     * A connection failure shows the localized network error text, with no toast.
     */
    @Override
    public void onConnectError() {
        ((CustomerServiceView) ServicePresenter.getConnectErrorView(presenter)).showContactError(ResourceUtil.getString(R.string.vs_network_error));
    }
}
