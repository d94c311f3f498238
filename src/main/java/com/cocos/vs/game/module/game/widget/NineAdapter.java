/*
 * Fills each row of a game list from GameInfoCache, looked up by the game id in each GameIdBean.
 * It sets the name and description and loads a background with rounded top corners and an icon
 * through GlideImageLoader. It also picks the label of the open button from the game's mode.
 */
package com.cocos.vs.game.module.game.widget;

import app.image.glide.GlideImageLoader;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import java.util.List;

public class NineAdapter extends BaseQuickAdapter<GameIdBean, BaseViewHolder> {


    public NineAdapter(int layoutResId, @Nullable List<GameIdBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GameIdBean item) {
        // The bean supplies only the id; everything shown comes from the cached GameInfo.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(item.getGameId());
        helper.setText(R.id.tv_name, gameInfo.getGameName());
        helper.setText(R.id.tv_content,gameInfo.getGameDesc());
        GlideImageLoader.loadTopRoundCorners(mContext, (ImageView) helper.getView(R.id.iv_bg), gameInfo.getIconStyle2());
        GlideImageLoader.loadDefault(mContext, (ImageView) helper.getView(R.id.iv_icon), gameInfo.getGameImageUrl());
        // Only mode 4 changes the button to the join label; other modes show the layout's original label.
        TextView open = helper.getView(R.id.tv_open);
        // On the first bind the layout's label is saved under the view id as tag key. Rows are
        // recycled, so a row that once showed the join label must get the saved text back rather
        // than keep the old label.
        if (open.getTag(R.id.tv_open) == null) {
            open.setTag(R.id.tv_open, open.getText());
        }
        if (gameInfo.getGameMode()==4){
            helper.setText(R.id.tv_open, R.string.vs_join);
        } else {
            open.setText((CharSequence) open.getTag(R.id.tv_open));
        }
    }
}
