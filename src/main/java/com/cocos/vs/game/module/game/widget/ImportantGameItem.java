/*
 * Shows one featured game with its spread image, name, description and an open button. bind looks
 * the game up in GameInfoCache and only then fills the views and gives the button a listener. That
 * listener holds the callback, the bean, the module id, the sequence number and the info.
 */
package com.cocos.vs.game.module.game.widget;

import app.image.glide.GlideImageLoader;
import app.home.presenter.listener.ImportantGameItemClickListener;
import app.home.game.IndexCallback;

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

public class ImportantGameItem extends RelativeLayout {

    public Context context;
    public TextView nameText;
    public TextView contentText;
    public TextView openButton;
    public ImageView icon;

    public ImportantGameItem(Context context) {
        super(context);
        initView(context);
    }

    public ImportantGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImportantGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_important, this);
        nameText = view.findViewById(R.id.tv_important_name);
        contentText = view.findViewById(R.id.tv_important_content);
        openButton = view.findViewById(R.id.tv_open);
        icon = view.findViewById(R.id.iv_icon);
    }

    /**
     * If the game is not cached, nothing changes: the views and the button's listener stay as the
     * previous bind left them. On a first bind the button then has no listener at all.
     */
    public void bind(GameIdBean bean, IndexCallback callback, String moduleId, String seqNum) {
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(bean.getGameId());
        if (info != null) {
            // Uses the spread image rather than an icon style, and the default propaganda drawable
            // as the placeholder.
            GlideImageLoader.loadWithPlaceholder(context, icon, info.getGameImageSpread(), R.drawable.vs_game_default_propaganda);
            nameText.setText(info.getGameName());
            contentText.setText(info.getGameDesc());
            //点击事件
            openButton.setOnClickListener(new ImportantGameItemClickListener(this, callback, bean, moduleId, seqNum, info));
        }
    }

}
