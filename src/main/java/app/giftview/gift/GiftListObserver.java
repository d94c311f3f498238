/*
 * Receives the gift list request result for GiftListPresenter and forwards it to the presenter's
 * view. A successful bean goes to showGiftList, while business and connection errors become
 * showError calls carrying the server message or a localized network-error string.
 */
package app.giftview.gift;

import android.util.Log;

import app.net.callback.RequestObserver;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameGiftListBean;

public class GiftListObserver extends RequestObserver<GameGiftListBean> {
    public final GiftListPresenter presenter;

    public GiftListObserver(GiftListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(GameGiftListBean bean) {
        // getView and getErrorView both return the presenter's same view, so success and errors
        // reach one GiftListView; the cast requires the presenter to have been built with one.
        Log.i("video", "message11111");
        ((GiftListView) GiftListPresenter.getView(presenter)).showGiftList(bean);
    }

    /**
     * Business errors are passed to the view as an error message.
     */
    @Override
    public void onBusinessError(int code, String msg) {
        ((GiftListView) GiftListPresenter.getErrorView(presenter)).showError(msg);
    }

    @Override
    public void onConnectError() {
        // No server message exists for a connection failure, so the text comes from resources
        // through the presenter's context.
        Log.i("video", "message22222");
        ((GiftListView) GiftListPresenter.getErrorView(presenter)).showError(GiftListPresenter.getContext(presenter)
                .getResources().getString(R.string.vs_network_error));
    }
}
