/*
 * Runnable that asks the fragment's controller, cast to HomePresenter, to refresh online numbers.
 */
package app.home.game;

import com.cocos.vs.game.module.game.GameFragment;

public class RefreshRunnable implements Runnable {
    public final GameFragment fragment;

    public RefreshRunnable(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((HomePresenter) GameFragment.getBaseController(fragment)).refreshOnlineNum();
    }
}
