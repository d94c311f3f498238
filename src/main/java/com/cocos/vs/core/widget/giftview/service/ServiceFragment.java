/*
 * Shows a customer-service contact. init asks ServicePresenter for the contact of pageIndex, and
 * the presenter answers through one of two methods. showContact hides the tip, shows the contact
 * block and wires the copy button. showContactError does the reverse and shows the message.
 */
package com.cocos.vs.core.widget.giftview.service;

import app.gift.service.CopyQqClickListener;
import app.gift.service.CustomerServiceView;
import app.gift.service.ServicePresenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPFragment;
import com.cocos.vs.core.bean.CustomerServiceContactBean;

public class ServiceFragment extends BaseMVPFragment<ServicePresenter> implements CustomerServiceView {

    /**
     * Sent to the presenter by init; nothing here assigns it, so it stays 0 unless set from
     * outside before init.
     */
    public int pageIndex;

    public TextView serviceTip;

    public RelativeLayout contentLayout;

    public TextView qqView;

    public TextView copyButton;

    @Override
    public void bindView() {
        serviceTip = rootView.findViewById(R.id.tv_service);
        contentLayout = rootView.findViewById(R.id.rl_service_content);
        qqView = rootView.findViewById(R.id.tv_service_qq);
        copyButton = rootView.findViewById(R.id.tv_service_copy);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vs_service_fragment;
    }

    @Override
    public void init() {
        presenter.requestContact(pageIndex);
    }

    @Override
    public ServicePresenter createPresenter() {
        return new ServicePresenter(getActivity(), this);
    }

    @Override
    public void showContact(CustomerServiceContactBean customerServiceContactBean) {
        serviceTip.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // The fallback is used when the bean has no contact value; in both branches the copy
        // button receives the same value the text view shows.
        String qq = "123456789";
        if (TextUtils.isEmpty(customerServiceContactBean.getServiceQQInfo())) {
            qqView.setText(getResources().getString(R.string.vs_service_qq) + "123456789");
        } else {
            qq = customerServiceContactBean.getServiceQQInfo();
            qqView.setText(getResources().getString(R.string.vs_service_qq) + customerServiceContactBean.getServiceQQInfo());
        }
        copyButton.setOnClickListener(new CopyQqClickListener(this,qq));
    }

    @Override
    public void showContactError(String message) {
        // The content block and the tip swap visibility, so only one of them shows at a time.
        serviceTip.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        serviceTip.setText(message);
    }
}
