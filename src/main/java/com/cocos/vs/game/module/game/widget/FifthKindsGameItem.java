/*
 * A game card that shows a rounded image and a description from GameInfoCache and takes part in
 * online-count updates through HomeNumHub. setData stores the bean and fills the views. The
 * listener is built once in initView, added to the hub on attach and removed on detach, so
 * registration follows window attachment, not data binding.
 */
package com.cocos.vs.game.module.game.widget;

import app.homenum.event.HomeNumHub;
import app.image.glide.GlideImageLoader;
import app.home.presenter.listener.FifthKindsOnlineCountListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

public class FifthKindsGameItem extends RelativeLayout {

    public Context context;
    public ImageView icon;
    public TextView descText;
    public TextView depictText;
    public GameIdBean gameBean;
    public FifthKindsOnlineCountListener countListener;

    public FifthKindsGameItem(Context context) {
        super(context);
        initView(context);
    }

    public FifthKindsGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FifthKindsGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * These static getters give outside code the bound bean and the depict text view; this class
     * never writes depictText itself.
     */
    public static GameIdBean gameBeanOf(FifthKindsGameItem item) {
        return item.gameBean;
    }

    public static TextView depictTextOf(FifthKindsGameItem item) {
        return item.depictText;
    }

    /**
     * Makes the online-count listener once per instance; it hears counts while the item is shown.
     * Until setData runs, gameBean is still null.
     */
    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_fifthkinds, this);
        icon = view.findViewById(R.id.iv_game_bg);
        descText = view.findViewById(R.id.tv_content);
        depictText = view.findViewById(R.id.tv_game_depict);
        countListener = new FifthKindsOnlineCountListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册热度值
        HomeNumHub.getInstance().addListener(countListener);
    }

    /**
     * A discarded item leaves the hub, which would otherwise keep it and its context.
     */
    @Override
    protected void onDetachedFromWindow() {
        HomeNumHub.getInstance().listeners.remove(countListener);
        super.onDetachedFromWindow();
    }

    /**
     * gameBean must not be null. When the game is not cached, the image and text stay as they
     * were, so a reused card keeps its previous game's content while gameBean already names the
     * new game.
     */
    public void setData(GameIdBean gameBean) {
        this.gameBean = gameBean;
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(gameBean.getGameId());
        if (info != null) {
            // Uses the second icon style, while CPListItem uses the first.
            GlideImageLoader.loadRoundedBitmap(context, icon, info.getIconStyle2());
            descText.setText(info.getGameDesc());
        }
    }

}
