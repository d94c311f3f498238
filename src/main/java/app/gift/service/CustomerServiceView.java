/*
 * View contract for the customer service screen: one callback for loaded contact details and one
 * for an error message.
 */
package app.gift.service;

import app.mvp.BaseView;

import com.cocos.vs.core.bean.CustomerServiceContactBean;

/**
 * @Description: 客服联系方式view
 */
public interface CustomerServiceView extends BaseView {
    void showContact(CustomerServiceContactBean contactBean);

    void showContactError(String errorMessage);
}
