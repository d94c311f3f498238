/*
 * Binds each game id in the list to a row showing that game's icon and name, both looked up by id
 * in the shared game info cache.
 */
package com.cocos.vs.core.widget.oftengame;

import app.image.glide.GlideImageLoader;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import java.util.List;

public class OftenAdapter extends BaseQuickAdapter<GameIdBean, BaseViewHolder> {


    public OftenAdapter(int layoutResId, @Nullable List<GameIdBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GameIdBean item) {
        // The row shows only what the cache holds for this id, and the default head drawable is
        // passed as the icon placeholder.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(item.getGameId());
        GlideImageLoader.loadWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_icon),
                gameInfo.getGameImageUrl(), R.drawable.vs_default_head);
        helper.setText(R.id.tv_name, gameInfo.getGameName());
    }


}
