/*
 * Handles the result of a gift redeem request for one GiftItem, updating that item's texts, status
 * and bean together. A non-empty redeem code is shown in a GiftCodeDialog, copied to the clipboard
 * and announced by a toast. An empty code instead marks the item with status 2 and a zero
 * remaining amount. Business errors show the server message, and connection errors pick a toast by
 * the item's current status.
 */
package app.giftview.gift;

import android.text.TextUtils;

import app.net.callback.RequestObserver;
import app.util.DeviceUtils;
import app.util.ToastHelper;
import app.widget.GiftCodeDialog;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GiftRedeemCodeBean;
import com.cocos.vs.core.widget.giftview.gift.GiftItem;

public class RedeemCodeObserver extends RequestObserver<GiftRedeemCodeBean> {
    public final GiftItem item;

    public RedeemCodeObserver(GiftItem item) {
        super();
        this.item = item;
    }

    @Override
    public void onNext(GiftRedeemCodeBean bean) {
        // TextUtils.isEmpty treats a null code and an empty one alike, so both take the else
        // branch.
        if (!TextUtils.isEmpty(bean.getRedeemCode())) {
            GiftCodeDialog dialog = new GiftCodeDialog.Builder(GiftItem.getItemContext(item))
                    .setCode("兑换码:" + bean.getRedeemCode())
                    .setContent(bean.getWay())
                    .setPositiveListener(new DismissDialogListener(this))
                    .create();
            dialog.show();
            DeviceUtils.copyToClipboard(GiftItem.getItemContext(item), bean.getRedeemCode());
            ToastHelper.showShort(item.getResources().getString(R.string.vs_redeem_code_copy));
            // Only the "unique" category shows and stores the returned remaining amount; other
            // categories clear the count text and leave the bean's amount unchanged.
            if (TextUtils.equals(GiftItem.getCategory(item), "unique")) {
                GiftItem.getNumText(item).setText("(剩余:" + bean.getRemainAmount() + ")");
                GiftItem.getGiftBean(item).setRemainAmount(bean.getRemainAmount());
            } else
                GiftItem.getNumText(item).setText("");
            // Status 1 is written to the item first and then copied into the bean below, so the
            // two stay in step.
            GiftItem.setStatus(item, 1);
            GiftItem.getQueryText(item).setSelected(false);
            GiftItem.getQueryText(item).setText(GiftItem.getItemContext(item).getResources().getString(R.string.vs_see));
            GiftItem.getGiftBean(item).setStatus(GiftItem.getStatus(item));
        } else {
            ToastHelper.showShort(GiftItem.getItemContext(item).getResources().getString(R.string.vs_gift_after_receiving));
            // Status 2 makes GiftClickListener ignore later clicks; the query text is marked
            // selected here, unlike the success branch.
            GiftItem.setStatus(item, 2);
            GiftItem.getQueryText(item).setSelected(true);
            GiftItem.getNumText(item).setText("(剩余:0)");
            GiftItem.getQueryText(item).setText(GiftItem.getItemContext(item).getResources().getString(R.string.vs_shortage));
            GiftItem.getGiftBean(item).setRemainAmount(0);
            GiftItem.getGiftBean(item).setStatus(GiftItem.getStatus(item));
        }
    }

    @Override
    public void onBusinessError(int code, String msg) {
        ToastHelper.showShort(msg);
        // Only code 10006 runs the item's redeem callback after the toast; any other code just
        // shows the message.
        if (code == 10006) {
            GiftItem.getRedeemCallback(item).onRedeemed();
        }
    }

    @Override
    public void onConnectError() {
        // Status 1, set after a successful redeem, selects one message; any other status selects
        // the other.
        if (GiftItem.getStatus(item) == 1)
            ToastHelper.showShort(GiftItem.getItemContext(item).getResources().getString(R.string.vs_gift_receive_two));
        else
            ToastHelper.showShort(GiftItem.getItemContext(item).getResources().getString(R.string.vs_gift_receive_one));
    }
}
