package app.giftview.gift;

import com.cocos.vs.core.widget.giftview.gift.GiftFragment;
import com.cocos.vs.core.widget.giftview.gift.GiftItem;

/**
 * After a redeem, reloads the gift list for the fragment's game. The fragment's presenter must be
 * a GiftListPresenter.
 */
public class GiftRefreshCallback implements GiftItem.RedeemCallback {
    public final GiftFragment fragment;

    public GiftRefreshCallback(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRedeemed() {
        ((GiftListPresenter) GiftFragment.getPresenter(fragment)).loadGiftList(GiftFragment.getGameId(fragment));
    }
}
