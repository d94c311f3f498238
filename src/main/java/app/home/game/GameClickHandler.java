/*
 * IndexCallback for game taps on the home page. Taps outside the fast-click window are passed to
 * GameFragment.ensureLoginThen with a GameLaunchCallback for the chosen id.
 */
package app.home.game;

import android.util.Log;

import app.util.DeviceUtils;

import com.cocos.vs.game.module.game.GameFragment;

public class GameClickHandler implements IndexCallback {
    public final GameFragment fragment;

    public GameClickHandler(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(int gameId) {
        if (!DeviceUtils.isFastClick()) {
            Log.i("itemclick", "连续点击两次");
            GameFragment.ensureLoginThen(this.fragment, new GameLaunchCallback(this, gameId));
        }
    }
}
