/*
 * Click listener for the home banner carousel. A tap inside the fast-click window is dropped.
 * Otherwise type 2 and 3 banners are reported as a "banner_click" statistics event. Every accepted
 * tap is then passed to GameFragment.ensureLoginThen with a BannerGameCallback, which does the
 * opening.
 */
package app.home.game;

import android.view.View;

import app.util.DeviceUtils;
import app.util.JsonUtils;

import com.cocos.vs.core.widget.xbanner.XBanner;
import com.cocos.vs.game.bean.Banner;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerItemClickListener implements XBanner.OnItemClickListener {
    public final GameFragment fragment;

    public BannerItemClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        final Banner bannerItem = (Banner) model;
        if (DeviceUtils.isFastClick()) {
            return;
        }
        // Statistics need a non-null fragment click listener and a type of 2 or 3. For both types
        // the banner content is logged as game_id.
        if (null != GameFragment.getClickListener(fragment) &&
                (bannerItem.getType() == 2 || bannerItem.getType() == 3)) {
            Map<String, String> statisticsMap = new HashMap<>();
            statisticsMap.put("banner_id", bannerItem.getBannerId());
            // Position is reported one-based, so the first banner (position 0) logs "1".
            statisticsMap.put("position", String.valueOf(position + 1));
            statisticsMap.put("game_id", bannerItem.getContent());
            JSONObject jo = JsonUtils.mapToJson(statisticsMap);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("banner_click", jo);
        }
        // This runs for any banner type, but BannerGameCallback itself opens only type 3.
        GameFragment.ensureLoginThen(this.fragment, new BannerGameCallback(this, bannerItem));
    }
}
