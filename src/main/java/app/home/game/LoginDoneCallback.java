/*
 * Action run after login that opens the concise mine page on the host activity. It reaches the
 * fragment through its owning LoginClickListener.
 */
package app.home.game;

import app.util.GameNavigator;

import com.cocos.vs.game.module.game.GameFragment;

import app.callback.ActionCallback;

public class LoginDoneCallback implements ActionCallback {
    public final LoginClickListener owner;

    public LoginDoneCallback(LoginClickListener contract) {
        this.owner = contract;
    }

    @Override
    public void execute() {
        GameNavigator.openConciseMine(GameFragment.getHostActivity(owner.fragment));
    }
}
