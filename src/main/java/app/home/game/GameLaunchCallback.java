/*
 * Action run after login is ensured for a game chosen through GameClickHandler. It shows the
 * fragment's loading view and records "home_icon" as the game source. If the id is in
 * GameInfoCache, it reports platformLogout and opens the game with its cached mode and type on the
 * host activity.
 */
package app.home.game;

import app.util.GameNavigator;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.GameSource;
import com.cocos.vs.game.module.game.GameFragment;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.callback.ActionCallback;

public class GameLaunchCallback implements ActionCallback {
    public final GameClickHandler handler;
    public final int gameId;

    public GameLaunchCallback(GameClickHandler listener, int gameId) {
        this.handler = listener;
        this.gameId = gameId;
    }

    @Override
    public void execute() {
        // Loading is shown before the cache lookup, so it appears even when the id is not cached
        // and nothing opens.
        this.handler.fragment.setLoadingVisible(true);
        GameSource.getInstance().setSource("home_icon");
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        if (null != gameInfo) {
            FactoryManage.getInstance().getStatisticsFactory().platformLogout();
            GameNavigator.openGame(GameFragment.getHostActivity(handler.fragment), gameId, gameInfo.getGameMode(), gameInfo.getGameType());
        }
    }
}
