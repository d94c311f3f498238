/*
 * A standalone view for one often-played game entry. Construction inflates the item layout into
 * the view and keeps its icon and name views. setData then fills those views for a given game id
 * from the game info cache.
 */
package com.cocos.vs.core.widget.oftengame;

import app.image.glide.GlideImageLoader;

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

public class OftenGameItem extends RelativeLayout {
    public View rootView;
    public Context context;
    public ImageView iconView;
    public TextView nameView;


    public OftenGameItem(Context context) {
        super(context);
        initView(context);
    }


    public OftenGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OftenGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this. It must run before setData, which uses the stored context
     * and the two child views looked up here.
     */
    public final void initView(Context context) {
        this.context = context;
        rootView = RelativeLayout.inflate(context, R.layout.vs_item_often_game, this);

        iconView = rootView.findViewById(R.id.iv_icon);
        nameView = rootView.findViewById(R.id.tv_name);
    }

    public void setData(GameIdBean gameIdBean) {
        // Any exception during lookup or binding is printed and swallowed, such as a null argument
        // or a null cache result. The previous icon and name then stay on screen.
        try {
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameIdBean.getGameId());
            GlideImageLoader.loadWithPlaceholder(context, iconView, gameInfo.getGameImageUrl(),
                    R.drawable.vs_default_head);
            nameView.setText(gameInfo.getGameName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
