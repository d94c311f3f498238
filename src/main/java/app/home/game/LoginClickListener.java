/*
 * Click listener that asks GameFragment.ensureLoginThen to run a LoginDoneCallback, which opens
 * the concise mine page.
 */
package app.home.game;

import android.view.View;

import com.cocos.vs.game.module.game.GameFragment;

public class LoginClickListener implements View.OnClickListener {
    public final GameFragment fragment;

    public LoginClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GameFragment.ensureLoginThen(fragment, new LoginDoneCallback(this));
    }
}
