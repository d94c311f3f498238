/*
 * Receives the payment outcome for an order started by PayOrderCallback. It tells the game view
 * the result code and message, then reports the outcome to statistics using the order's payload.
 * Success sends code "0" and is the only outcome also reported to third-party statistics as a
 * completed charge.
 */
package app.gamehost;

import com.cocos.vs.core.bean.TradeBean;
import com.cocos.vs.interfacecore.pay.IPayResult;
import com.cocos.vs.interfacecore.statistics.PayState;
import com.cocos.vs.interfacefactory.FactoryManage;

public class PayResultCallback implements IPayResult {
    public final PayOrderCallback owner;
    public final TradeBean.PayLoad payLoad;

    public PayResultCallback(PayOrderCallback owner, TradeBean.PayLoad payLoad) {
        this.owner = owner;
        this.payLoad = payLoad;
    }

    @Override
    public void onPaySucceeded(String message) {
        // The view is looked up through the owning callback's presenter when the result arrives.
        // If the view is gone by then, it is skipped, but statistics are still sent.
        if (owner.host.getIView() != null) {
            owner.host.getIView().payResult("0", message);
        }

        FactoryManage.getInstance().getStatisticsFactory().onPay(PayState.PAY_SUCCESS
                , payLoad.getPayInfo().getOrderAmount(), payLoad.getPayInfo().getOrderId()
                , "", payLoad.getPayInfo().getGoodsName(), "");
        // 上报第三方统计交易成功
        FactoryManage.getInstance().getTripartiteStatisticsFactory().onChargeSuccess(payLoad.getPayInfo().getOrderId(), payLoad.getPayInfo().getGoodsName(), Double.valueOf(payLoad.getPayInfo().getOrderAmount()), "CNY", Double.valueOf(payLoad.getPayInfo().getOrderAmount()), "alipay");
    }

    @Override
    public void onPayFailed(int errorCode, String message) {
        if (owner.host.getIView() != null) {
            owner.host.getIView().payResult(String.valueOf(errorCode), message);
        }
        // Error code -3001 is counted as a cancellation and every other code as a failure; in both
        // cases the view has already received the raw code as text.
        if (errorCode == -3001) {
            FactoryManage.getInstance().getStatisticsFactory().onPay(PayState.PAY_CANCEL
                    , payLoad.getPayInfo().getOrderAmount(), payLoad.getPayInfo().getOrderId()
                    , "", payLoad.getPayInfo().getGoodsName(), message);
        } else {
            FactoryManage.getInstance().getStatisticsFactory().onPay(PayState.PAY_FAIL
                    , payLoad.getPayInfo().getOrderAmount(), payLoad.getPayInfo().getOrderId()
                    , "", payLoad.getPayInfo().getGoodsName(), message);
        }

    }
}
