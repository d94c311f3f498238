/*
 * Handles the server's reply to a create-order request and starts the payment. On success it
 * parses the JSON payload into a TradeBean.PayLoad and reports the start of payment to the
 * statistics and third-party statistics factories. It then calls the pay factory, whose outcome
 * goes to a PayResultCallback holding this callback and the payload. Connect and business errors
 * only close the loading indicator and toast a message.
 */
package app.gamehost;

import android.app.Activity;

import app.res.ResourceUtil;
import app.net.callback.RequestObserver;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.TradeBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.interfacecore.statistics.PayState;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.config.AppManager;

public class PayOrderCallback extends RequestObserver<TradeBean> {
    public final GamePresenter host;
    public final Activity activity;

    public PayOrderCallback(GamePresenter host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onConnectError() {
        if (host.getIView() != null) {
            host.getIView().dismissLoading();
        }
        ToastHelper.showShort(ResourceUtil.getString(R.string.vs_network_error));
    }

    @Override
    public void onBusinessError(int code, String message) {
        if (host.getIView() != null) {
            host.getIView().dismissLoading();
        }
        ToastHelper.showShort(message);
    }

    @Override
    public void onNext(final TradeBean responseTradeBeanInfo) {
        // In every outcome, the loading indicator is closed first, before any parsing.
        if (host.getIView() != null) {
            host.getIView().dismissLoading();
        }
        final String payloadJson = responseTradeBeanInfo.getPayLoad();
        // The order details arrive as a JSON string inside the bean, not as fields of it.
        TradeBean.PayLoad payLoad = AppManager.getGson().fromJson(payloadJson, TradeBean.PayLoad.class);
        // 上报支付开始
        FactoryManage.getInstance().getStatisticsFactory().onPay(PayState.PAY_START
                , payLoad.getPayInfo().getOrderAmount(), payLoad.getPayInfo().getOrderId()
                , "", payLoad.getPayInfo().getGoodsName(), "");
        // 上报第三方统计交易创建
        FactoryManage.getInstance().getTripartiteStatisticsFactory().onChargeRequest(payLoad.getPayInfo().getOrderId(), payLoad.getPayInfo().getGoodsName(), Double.valueOf(payLoad.getPayInfo().getOrderAmount()), "CNY", Double.valueOf(payLoad.getPayInfo().getOrderAmount()), "alipay");
        // The game name comes from GameInfoCache, so the game must already be cached there. The
        // order id is sent with a "runtime:" prefix.
        FactoryManage.getInstance().getPayFactory().pay(activity, String.valueOf(payLoad.getPayInfo().getGameId())
                , GameInfoCache.getInstance().getGameInfo(payLoad.getPayInfo().getGameId()).getGameName()
                , responseTradeBeanInfo.getUpperOrderId(), payLoad.getPayInfo().getOrderAmount()
                , payLoad.getPayInfo().getGoodsName(), "runtime:" + payLoad.getPayInfo().getOrderId()
                , new PayResultCallback(this, payLoad));
    }
}
