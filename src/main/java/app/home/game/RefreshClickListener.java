package app.home.game;

import android.view.View;

import com.cocos.vs.game.module.game.GameFragment;

/**
 * Refresh tap: shows the loading indicator, then calls dismissLoading on the fragment.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final GameFragment fragment;

    public RefreshClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setLoadingVisible(true);
        GameFragment.callDismissLoading(fragment);
    }
}
