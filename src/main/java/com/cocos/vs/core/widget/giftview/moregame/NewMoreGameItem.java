/*
 * A horizontal cell that shows two games' icons side by side, each looked up by id in
 * GameInfoCache. bindGames reads only the first two entries of the list it gets: icon one comes
 * from entry 0 and icon two from entry 1. It gives each tap target its own listener holding the
 * whole list and the GameStartListener. All constructors inflate the layout through initView
 * first, so the views exist before bindGames.
 */
package com.cocos.vs.core.widget.giftview.moregame;

import app.image.glide.GlideImageLoader;
import app.gift.recommend.NewGameItemClickListener;
import app.gift.recommend.SecondGameItemClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import java.util.List;

public class NewMoreGameItem extends RelativeLayout {

    public View rootView;

    public Context context;

    public ImageView iconOne;

    public ImageView iconTwo;

    /**
     * The container around the second icon; taps for the second game are set on it rather than on
     * iconTwo.
     */
    public RelativeLayout iconTwoLayout;

    public NewMoreGameItem(Context context) {
        super(context);
        initView(context);
    }

    public NewMoreGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewMoreGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        rootView = RelativeLayout.inflate(context, R.layout.vs_new_more_game_item, this);
        iconOne = rootView.findViewById(R.id.iv_icon);
        iconTwo = rootView.findViewById(R.id.iv_icon_two);
        iconTwoLayout = rootView.findViewById(R.id.rl_icon_two);
    }

    /**
     * The list must hold at least two games with cached info; fewer entries or a missing GameInfo
     * throw, which the calling adapter catches.
     */
    public void bindGames(List<RecommendGameListBean.RecommendGameBean> recommendGameBeanList, MoreGameItem.GameStartListener clickListener) {
        GameListBean.GameInfo gameInfoOne = GameInfoCache.getInstance().getGameInfo(recommendGameBeanList.get(0).getGameId());
        GameListBean.GameInfo gameInfoTwo = GameInfoCache.getInstance().getGameInfo(recommendGameBeanList.get(1).getGameId());
        GlideImageLoader.loadDefault(context, iconOne, gameInfoOne.getGameImageUrl());
        GlideImageLoader.loadDefault(context, iconTwo, gameInfoTwo.getGameImageUrl());
        // Both listeners receive the full list rather than a single game id.
        iconOne.setOnClickListener(new NewGameItemClickListener(this,clickListener,recommendGameBeanList));
        iconTwoLayout.setOnClickListener(new SecondGameItemClickListener(this,clickListener,recommendGameBeanList));
    }
}
