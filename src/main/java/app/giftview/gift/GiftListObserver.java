package app.giftview.gift;

import android.util.Log;

import app.net.callback.RequestObserver;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameGiftListBean;

/**
 * Sends a loaded gift list to the presenter's view, or the network-error string on connection
 * failure.
 */
public class GiftListObserver extends RequestObserver<GameGiftListBean> {
    public final GiftListPresenter presenter;

    public GiftListObserver(GiftListPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(GameGiftListBean bean) {
        Log.i("video", "message11111");
        ((GiftListView) GiftListPresenter.getView(presenter)).showGiftList(bean);
    }

    /**
     * Business errors are dropped, so the view receives neither a list nor an error.
     */
    @Override
    public void onBusinessError(int code, String msg) {

    }

    @Override
    public void onConnectError() {
        Log.i("video", "message22222");
        ((GiftListView) GiftListPresenter.getErrorView(presenter)).showError(GiftListPresenter.getContext(presenter)
                .getResources().getString(R.string.vs_network_error));
    }
}
