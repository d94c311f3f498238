/*
 * Shows a full-screen list of a module's games. start puts only the game ids, the module id and
 * the position string into the intent. init reads them back and rebuilds the game info list from
 * GameInfoCache in the same order for GameListAdapter. When a game is selected, showGameInfo wraps
 * it in a GameInfoClickAction that runs only once the user is logged in, through isLogin. The
 * loading overlay is hidden on every resume.
 */
package com.cocos.vs.game.module.gamelist;

import app.home.game.GameListAdapter;
import app.gamelist.listener.GameListFinishListener;
import app.gamelist.listener.GameListItemClickListener;
import app.gamelist.listener.EmptyClickListener;
import app.gamelist.listener.LoginRequester;
import app.gamelist.listener.GameInfoClickAction;
import app.gamelist.listener.ProfileEditor;
import app.gamelist.listener.GameInfoView;
import app.log.Logger2;
import app.mvp.BasePresenter;
import app.callback.ActionCallback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends BaseMVPActivity<ProfileEditor> implements GameInfoView {

    public RelativeLayout loadingView;
    public List<GameListBean.GameInfo> gameList;
    public String moduleId;
    public String modulePosition;

    /**
     * Only ids travel in the intent. Full game info is looked up from the cache when the list is
     * built.
     */
    public static void start(Context context, List<GameIdBean> gameList, String moduleId, String modulePosition) {
        Intent intent = new Intent(context, GameListActivity.class);
        ArrayList<Integer> gameIds = new ArrayList<>();
        for (GameIdBean game : gameList) {
            gameIds.add(game.getGameId());
        }
        intent.putIntegerArrayListExtra("gameList", gameIds);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("modulePosition", modulePosition);
        context.startActivity(intent);
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_game_activity_game_list;
    }

    @Override
    public void bindView() {
        loadingView = findViewById(R.id.rl_game_loading);
    }

    @Override
    public void init() {
        // Reads the extras under the same keys that start wrote.
        ArrayList<Integer> gameIds = getIntent().getIntegerArrayListExtra("gameList");
        moduleId = getIntent().getStringExtra("moduleId");
        modulePosition = getIntent().getStringExtra("modulePosition");
        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(new GameListFinishListener(this));
        ListView listView = findViewById(R.id.lv_game);
        gameList = new ArrayList<>();
        // One entry per id, in intent order, so a list position matches the index of its id.
        for (Integer gameId : gameIds) {
            gameList.add(GameInfoCache.getInstance().getGameInfo(gameId));
        }
        GameListAdapter adapter = new GameListAdapter(this, gameList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GameListItemClickListener(this));
        // Setting a click listener makes the overlay clickable, so while visible it takes taps
        // instead of letting them reach the list behind it.
        loadingView.setOnClickListener(new EmptyClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen, for example after the login flow, always clears the overlay.
        showLoading(false);
    }

    @Override
    public void showLoading(boolean isShow) {
        // The overlay background is set again on each call, whether showing or hiding.
        loadingView.setBackgroundColor(getResources().getColor(R.color.vs_health_transparent2));
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public ProfileEditor getPresenter() {
        // A new ProfileEditor is built on each call, with this activity passed as both arguments.
        return new ProfileEditor(this, this);
    }

    @Override
    public void showGameInfo(GameListBean.GameInfo gameInfo, int position) {
        // The tapped position travels with the game info so the deferred action knows which row it
        // came from.
        requireLogin(new GameInfoClickAction(this, gameInfo, position));
    }

    /**
     * isLogin's result is dropped here; callers only care that the action runs now or after login.
     */
    public void requireLogin(ActionCallback loginResult) {
        isLogin(loginResult);
    }

    /**
     * Runs the callback right away when user info is present, otherwise starts the login flow.
     */
    public boolean isLogin(ActionCallback loginResult) {
        // A null callback is logged with a new Throwable to capture the calling stack, and no
        // login is started.
        if (loginResult == null) {
            Logger2.error("isLogin loginResult is null ", new Throwable());
            return false;
        }
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            loginResult.execute();
            return true;
        }
        // The callback goes to LoginRequester, which is set as the login result before login
        // begins. The method returns false because the action has not run yet.
        FactoryManage.getInstance().getLoginFactory().setLoginResult(new LoginRequester(this, loginResult)).login(this);
        return false;
    }

    /**
     * Static accessors let the listener classes reach this activity's list, module data and
     * presenter.
     */
    public static List getGameList(GameListActivity activity) {
        return activity.gameList;
    }

    public static String getModuleId(GameListActivity activity) {
        return activity.moduleId;
    }

    public static String getModulePosition(GameListActivity activity) {
        return activity.modulePosition;
    }

    public static BasePresenter getMvpPresenter(GameListActivity activity) {
        return activity.presenter;
    }

}
