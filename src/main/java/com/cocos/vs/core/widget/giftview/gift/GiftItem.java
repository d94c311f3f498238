/*
 * Shows one gift as a list row: its name, a remaining count for "unique" gifts, its content, and
 * an action label whose text and selected state reflect whether the gift can be received, was
 * received or has run out. bind stores the gift and the refresh callback and derives status and
 * category. It also gives the action label a GiftClickListener carrying the game id. redeemGift
 * sends a redeem-code request and passes the response to a RedeemCodeObserver on the main thread.
 * The static accessors let those listener classes read the views and state and update status.
 */
package com.cocos.vs.core.widget.giftview.gift;

import app.giftview.gift.GiftClickListener;
import app.giftview.gift.RedeemCodeObserver;

import app.net.ResponseMapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameGiftListBean;
import com.cocos.vs.core.bean.GiftRedeemCodeBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestGiftRedeemCode;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GiftItem extends RelativeLayout {

    private Context itemContext;
    private TextView titleText;
    private TextView numText;
    private TextView queryText;
    private TextView contentText;

    private View rootView;

    private GameGiftListBean.GameGiftBean giftBean;
    
    /**
     * Set by bind to 0, 1 or 2 as described there, and changed from outside through setStatus.
     */
    private int status = 0;
    /**
     * bind sets "unique" only when the gift's category equals "unique"; any other category,
     * including null, becomes "common".
     */
    private String category = "common";
    
    private RedeemCallback redeemCallback;

    /**
     * GiftFragment passes a GiftRefreshCallback here for every row.
     */
    public interface RedeemCallback {
        void onRedeemed();
    }

    public GiftItem(Context context) {
        super(context);
        initViews(context);
    }

    public GiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        itemContext = context;
        rootView = inflate(context, R.layout.vs_gift_item, this);

        titleText = rootView.findViewById(R.id.tv_title);
        numText = rootView.findViewById(R.id.tv_num);
        queryText = rootView.findViewById(R.id.tv_query);
        contentText = rootView.findViewById(R.id.tv_content);
    }

    /**
     * A gift already received (status 1) gets the see label whatever its category. Otherwise a
     * "common" gift gets the receive label, and any other category depends on the remaining
     * amount. For example, a "unique" gift with 3 left shows "(剩余:3)" and receive with status 0,
     * while one with 0 left is marked selected, shows the shortage label and gets status 2.
     */
    public void bind(int gameId, GameGiftListBean.GameGiftBean giftBean, RedeemCallback redeemCallback, int index) {
        this.giftBean = giftBean;
        this.redeemCallback = redeemCallback;
        // Exceptions such as a null bean are printed and swallowed, so the row may stay only
        // partly updated.
        try {
            titleText.setText(this.giftBean.getGiftName());
            if (android.text.TextUtils.equals(this.giftBean.getCategory(), "unique")) {
                numText.setText("(剩余:" + this.giftBean.getRemainAmount() + ")");
                category = "unique";
            } else {
                numText.setText("");
                category = "common";
            }
            // status: 0 = can receive, 1 = already received, 2 = none left
            if (this.giftBean.getStatus() == 1) {
                queryText.setSelected(false);
                queryText.setText(itemContext.getResources().getString(R.string.vs_see));
                status = 1;
            } else {
                if (android.text.TextUtils.equals(this.giftBean.getCategory(), "common")) {
                    queryText.setSelected(false);
                    queryText.setText(itemContext.getResources().getString(R.string.vs_receive));
                    status = 0;
                } else {
                    if (this.giftBean.getRemainAmount() > 0) {
                        queryText.setSelected(false);
                        queryText.setText(itemContext.getResources().getString(R.string.vs_receive));
                        status = 0;
                    } else {
                        queryText.setSelected(true);
                        queryText.setText(itemContext.getResources().getString(R.string.vs_shortage));
                        status = 2;
                    }
                }
            }
            // A new listener is set on every bind, so a recycled row always carries the current
            // game id.
            queryText.setOnClickListener(new GiftClickListener(this, gameId));
            contentText.setText(this.giftBean.getGiftContent());
        }catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Builds the request from the cached user's auth token and id plus the given game and gift
     * ids. The call runs on an IO thread, and RedeemCodeObserver receives the mapped
     * GiftRedeemCodeBean on the main thread.
     */
    public void redeemGift(int gameId, int giftId) {
        RequestGiftRedeemCode requestGiftRedeemCode = new RequestGiftRedeemCode();
        requestGiftRedeemCode.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestGiftRedeemCode.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestGiftRedeemCode.setGameId(gameId);
        requestGiftRedeemCode.setGiftId(giftId);

        RequestBean<RequestGiftRedeemCode> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.GIFT_REDEEMCODE);
        requestBean.setDataContent(requestGiftRedeemCode);

        CoreNetWork.getCoreApi().giftRedeemCode(requestBean)
                .map(new ResponseMapper<>(GiftRedeemCodeBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RedeemCodeObserver(this));
    }

    // Accessors used by GiftClickListener and RedeemCodeObserver
    public static Context getItemContext(GiftItem item) {
        return item.itemContext;
    }

    public static TextView getNumText(GiftItem item) {
        return item.numText;
    }

    public static TextView getQueryText(GiftItem item) {
        return item.queryText;
    }

    public static GameGiftListBean.GameGiftBean getGiftBean(GiftItem item) {
        return item.giftBean;
    }

    public static int getStatus(GiftItem item) {
        return item.status;
    }

    /**
     * Lets the observer or click listener move the row to another state, such as received, after a
     * redeem.
     */
    public static void setStatus(GiftItem item, int status) {
        item.status = status;
    }

    public static String getCategory(GiftItem item) {
        return item.category;
    }

    public static RedeemCallback getRedeemCallback(GiftItem item) {
        return item.redeemCallback;
    }
}
