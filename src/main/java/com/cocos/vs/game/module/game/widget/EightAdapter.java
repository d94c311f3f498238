/*
 * Binds each game tile of a grid: the name and icon come from GameInfoCache, and an optional
 * background color comes from the bean. Each tile also registers an online-count listener with
 * HomeNumHub. That listener is kept as a view tag, so the next bind or a recycle can take it out
 * of the hub again.
 */
package com.cocos.vs.game.module.game.widget;

import app.homenum.event.HomeNumHub;
import app.image.glide.GlideImageLoader;
import app.home.presenter.listener.EightAdapterOnlineCountListener;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import java.util.List;

public class EightAdapter extends BaseQuickAdapter<GameIdBean, BaseViewHolder> {

    public EightAdapter(int layoutResId, @Nullable List<GameIdBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GameIdBean bean) {
        //根据bean的id 取GameInfo
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(bean.getGameId());
        // The game's info is used without a null check, so every game in the list must already be
        // in GameInfoCache.
        helper.setText(R.id.tv_name, gameInfo.getGameName());
        // This cast holds only if the tile background in the layout is a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) helper.getView(R.id.l1_bg).getBackground();
        if (!TextUtils.isEmpty(bean.getBgColor())) {
            // bgColor is hex without the leading '#': "FF8800" becomes "#FF8800". Color.parseColor
            // throws IllegalArgumentException on a malformed value.
            int color = Color.parseColor("#" + bean.getBgColor());
            drawable.setColor(color);
        }
        GlideImageLoader.loadTopRoundCorners(mContext, (ImageView) helper.getView(R.id.iv_icon), gameInfo.getIconItem1());
        // 注册热度监听: one listener per tile, the one of its previous bind removed
        HomeNumHub.getInstance().listeners.remove(helper.itemView.getTag(R.id.tv_content));
        EightAdapterOnlineCountListener listener = new EightAdapterOnlineCountListener(this, bean, helper);
        helper.itemView.setTag(R.id.tv_content, listener);
        HomeNumHub.getInstance().addListener(listener);
    }

    /**
     * A tile recycled, or every tile when the module binds a new adapter, hears no more counts.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        HomeNumHub.getInstance().listeners.remove(holder.itemView.getTag(R.id.tv_content));
    }
}
