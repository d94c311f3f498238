/*
 * Handles the game list reply requested by LoginManager2.loadGameList: it stores the list,
 * rebuilds the game info cache, looks up the requested game and opens it. Every outcome, success
 * or failure, ends by finishing the launching activity, and each failure path first shows a toast.
 * Callbacks arrive on the main thread, as set by loadGameList.
 */
package app.startup;

import app.log.Logger2;

import app.net.callback.RequestObserver;
import app.util.AppSettings;
import app.util.GameNavigator;
import app.util.ToastHelper;

import android.app.Activity;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;

/**
 * Responds to the game list response and opens the appropriate game.
 */
public class GameListSubscriber extends RequestObserver<GameListBean> {

    public final LoginManager2 sdk;

    public final String gameId;

    public final Activity activity;

    public GameListSubscriber(LoginManager2 manager, String gameId, Activity activity) {
        this.sdk = manager;
        this.gameId = gameId;
        this.activity = activity;
    }

    @Override
    public void onNext(GameListBean gameListBean) {
        AppSettings.saveGameList(gameListBean);
        GameInfoCache.getInstance().initCache();
        // gameId must be a decimal integer string; for example "105" is parsed and looked up as
        // key 105. LoginSubscriber only takes this path when gameId is non-empty.
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(Integer.valueOf(gameId));
        if (gameInfo == null) {
            // a key the server's list does not hold opens nothing
            ToastHelper.showResource(R.string.vs_game_list_query_error);
            activity.finish();
            return;
        }
        // Tags third-party statistics with the current user id read from UserInfoCache, which
        // LoginSubscriber refreshed after login.
        FactoryManage.getInstance().getTripartiteStatisticsFactory().setAccount(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
        Logger2.print("fashion");
        Logger2.log("gameInfo" + gameInfo.toString(), new Object[0]);
        // Mode and type come from the server's entry for this game, not from the caller.
        GameNavigator.openGame(activity, gameInfo.getGameId(), gameInfo.getGameMode(), gameInfo.getGameType());
        // The launcher activity is finished after the game is started, so back navigation skips
        // it.
        activity.finish();
    }

    @Override
    public void onBusinessError(int code, String message) {
        ToastHelper.showResource(R.string.vs_game_list_query_error);
        activity.finish();
    }

    @Override
    public void onConnectError() {
        ToastHelper.showResource(R.string.vs_network_error4);
        activity.finish();
    }
}
