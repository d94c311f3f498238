/*
 * Starts a gift redeem for one list position when clicked, passing that item's gift bean id to
 * GiftItem.redeemGift.
 */
package app.giftview.gift;

import android.view.View;

import app.util.DeviceUtils;

import com.cocos.vs.core.widget.giftview.gift.GiftItem;

public class GiftClickListener implements View.OnClickListener {
    public final GiftItem item;
    public final int position;

    public GiftClickListener(GiftItem item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored when DeviceUtils reports a fast repeat click, or when the item's
        // status is 2, the state RedeemCodeObserver sets after a redeem returns no code.
        if (!DeviceUtils.isFastClick() && GiftItem.getStatus(item) != 2)
            item.redeemGift(position,GiftItem.getGiftBean(item).getGiftId());
    }
}
