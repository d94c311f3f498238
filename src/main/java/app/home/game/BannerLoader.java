/*
 * Adapter that binds each banner page of the XBanner. The banner image is always loaded with all
 * corners rounded. For type 3 banners the content is parsed as a game id, and the icon, name and
 * description views are filled from GameInfoCache.
 */
package app.home.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.glide.GlideImageLoader;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.widget.xbanner.XBanner;
import com.cocos.vs.game.bean.Banner;
import com.cocos.vs.game.module.game.GameFragment;

public class BannerLoader implements XBanner.XBannerAdapter {
    public final GameFragment fragment;

    public BannerLoader(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        final ImageView iv_banner = view.findViewById(R.id.iv_banner);
        final ImageView iv_icon = view.findViewById(R.id.iv_icon);
        final TextView tv_game_name = view.findViewById(R.id.tv_game_name);
        final TextView tv_game_content = view.findViewById(R.id.tv_game_content);
        Banner bannerBean = (Banner) model;
        GlideImageLoader.loadAllRoundCorners(fragment.getContext(), iv_banner, bannerBean.getBannerUrl());
        if (bannerBean.getType() == 3) { // 3.游戏
            // Content must parse as an integer here. Integer.valueOf throws on anything else, and
            // this method does not catch it.
            GameListBean.GameInfo game = GameInfoCache.getInstance().getGameInfo(Integer.valueOf(bannerBean.getContent()));
            // A game missing from the cache leaves the icon and text views as they were.
            if (game != null) {
                GlideImageLoader.loadDefault(fragment.getContext(), iv_icon, game.getGameImageUrl());
                tv_game_name.setText(game.getGameName());
                tv_game_content.setText(game.getGameDesc());
            }
        }
    }
}
