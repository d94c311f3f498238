/*
 * Click listener whose onClick does nothing; the fragment it holds is not used.
 */
package app.home.game;

import android.view.View;

import com.cocos.vs.game.module.game.GameFragment;

public class EmptyClickListener implements View.OnClickListener {
    public final GameFragment fragment;

    public EmptyClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
