/*
 * Runs after a banner tap, once login is ensured, to open the game a banner points to. It marks
 * the game source as "banner", parses the banner content as a game id and looks it up in
 * GameInfoCache. If the game is found, it shows the fragment's loading view and launches the game
 * through GameNavigator on the fragment's host activity. Any exception hides loading again and is
 * logged.
 */
package app.home.game;

import app.util.GameNavigator;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.GameSource;
import com.cocos.vs.game.bean.Banner;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.log.Logger2;
import app.callback.ActionCallback;

public class BannerGameCallback implements ActionCallback {
    public final BannerItemClickListener parent;
    public final Banner bannerItem;

    public BannerGameCallback(BannerItemClickListener listener, Banner item) {
        this.parent = listener;
        this.bannerItem = item;
    }

    @Override
    public void execute() {
        try {
            // The source is set before the lookup, so it is already recorded when the game opens.
            GameSource.getInstance().setSource("banner");
            // For other types, or a game missing from the cache, nothing opens and no loading shows.
            if (bannerItem.getType() == 3) {
                GameListBean.GameInfo gameInfo = GameInfoCache.getInstance()
                        .getGameInfo(Integer.valueOf(bannerItem.getContent()));
                if (null != gameInfo) {
                    this.parent.fragment.setLoadingVisible(true);
                    // platformLogout is reported before openGame is called.
                    FactoryManage.getInstance().getStatisticsFactory().platformLogout();
                    GameNavigator.openGame(GameFragment.getHostActivity(this.parent.fragment), gameInfo.getGameId(),
                            gameInfo.getGameMode(), gameInfo.getGameType());
                }
            }
        } catch (Exception ex) {
            // Integer.valueOf throws NumberFormatException for non-numeric content such as "abc".
            // That exception lands here, and loading is hidden in case it was already shown.
            this.parent.fragment.setLoadingVisible(false);
            ex.printStackTrace();
            Logger2.logError(ex, "onBannerClick to game failed");
        }
    }
}
