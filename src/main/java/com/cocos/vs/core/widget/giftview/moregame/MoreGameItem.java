/*
 * A list row that shows one game's icon, name and description, looked up by id in GameInfoCache.
 * Its open button hands taps through GameItemClickListener to a GameStartListener. Every
 * constructor inflates the row layout through initView, so the view fields are ready before
 * bindGame.
 */
package com.cocos.vs.core.widget.giftview.moregame;

import app.image.glide.GlideImageLoader;
import app.gift.recommend.GameItemClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

public class MoreGameItem extends RelativeLayout {

    public View rootView;

    public Context context;

    public ImageView iconView;

    public TextView nameView;

    public TextView descView;

    public RelativeLayout openButton;

    public MoreGameItem(Context context) {
        super(context);
        initView(context);
    }

    public MoreGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as a child and returns this, so rootView
        // is the item itself.
        rootView = RelativeLayout.inflate(context, R.layout.vs_more_game_item, this);
        iconView = rootView.findViewById(R.id.iv_icon);
        nameView = rootView.findViewById(R.id.tv_name);
        descView = rootView.findViewById(R.id.tv_content);
        openButton = rootView.findViewById(R.id.tv_open);
    }

    public void bindGame(int gameId, GameStartListener clickListener, int position) {
        // Assumes the id is cached; a null GameInfo throws here, which MoreGameFragment's adapter
        // catches.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        GlideImageLoader.loadDefault(context, iconView, gameInfo.getGameImageUrl());
        nameView.setText(gameInfo.getGameName());
        descView.setText(gameInfo.getGameDesc());
        // Each bind replaces the previous listener, so a recycled row opens the game it now shows.
        openButton.setOnClickListener(new GameItemClickListener(this,clickListener,gameId));
    }

    /**
     * Callback that receives the id of the game to start.
     */
    public interface GameStartListener {
        void startGame(int gameId);
    }
}
