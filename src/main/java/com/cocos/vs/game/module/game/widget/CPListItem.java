package com.cocos.vs.game.module.game.widget;

import app.homenum.event.HomeNumHub;
import app.util.DensityUtils;
import app.image.glide.GlideImageLoader;
import app.home.presenter.listener.CPListItemOnlineCountListener;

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

/**
 * One cell of the CP grid. The icon and name are looked up in GameInfoCache by the bound game id.
 */
public class CPListItem extends RelativeLayout {

    public Context context;
    public ImageView icon;
    public TextView nameText;
    public TextView contentText;
    public RelativeLayout container;
    public int paddingDp = 7;

    public GameIdBean gameBean;
    public CPListItemOnlineCountListener countListener;

    public CPListItem(Context context) {
        super(context);
        initView(context);
    }

    public CPListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static GameIdBean gameBeanOf(CPListItem item) {
        return item.gameBean;
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_list_cp, this);
        icon = view.findViewById(R.id.iv_icon);
        nameText = view.findViewById(R.id.tv_name);
        contentText = view.findViewById(R.id.tv_content);
        container = view.findViewById(R.id.rl_cp_game_item);
        // One listener per view instance, not per bind. The listener holds this item, so it
        // sees whichever game was bound last.
        countListener = new CPListItemOnlineCountListener(this);
    }

    /**
     * The item hears counts while it is shown; a recycled or discarded item leaves the hub, which
     * would otherwise keep it and its context.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HomeNumHub.getInstance().addListener(countListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        HomeNumHub.getInstance().listeners.remove(countListener);
        super.onDetachedFromWindow();
    }

    /**
     * Both parities currently get the same padding, paddingDp on the left and the right.
     */
    public void bind(GameIdBean gameBean, int position) {
        this.gameBean = gameBean;
        // paddingDp is converted to pixels on every bind, using this view's context.
        int pxPadding = DensityUtils.dpToPx(context, paddingDp);
        switch (position % 2) {
            case 0:
                container.setPadding(pxPadding, 0, pxPadding, 0);
                break;
            case 1:
                container.setPadding(pxPadding, 0, pxPadding, 0);
                break;
            default:
                break;
        }
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(gameBean.getGameId());
        // If the game is not cached yet, the icon shows the default card and the name is cleared.
        if (info != null) {
            GlideImageLoader.loadWithPlaceholder(context, icon, info.getIconStyle1(), R.drawable.vs_game_default_card);
            nameText.setText(info.getGameName());
        } else {
            icon.setImageResource(R.drawable.vs_game_default_card);
            nameText.setText("");
        }
    }
}
