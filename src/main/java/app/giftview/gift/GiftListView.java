/*
 * View contract for the gift list: one callback receives a loaded list, the other an error message
 * text.
 */
package app.giftview.gift;

import app.mvp.BaseView;

import com.cocos.vs.core.bean.GameGiftListBean;

public interface GiftListView extends BaseView {
    void showGiftList(GameGiftListBean body);

    void showError(String msg);
}
