package app.giftview.gift;

import com.cocos.vs.core.widget.giftview.gift.GiftFragment;
import com.cocos.vs.core.widget.giftview.gift.GiftItem;

/**
 * After a redeem, reloads the gift list for the fragment's game.
 */
public class GiftRefreshCallback implements GiftItem.RedeemCallback {
    public final GiftFragment fragment;

    public GiftRefreshCallback(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRedeemed() {
        GiftFragment.getPresenter(fragment).loadGiftList(GiftFragment.getGameId(fragment));
    }
}
