/*
 * Click listener that keeps a reference to the game list activity but does nothing when a click
 * arrives.
 */
package app.gamelist.listener;

import android.view.View;

import com.cocos.vs.game.module.gamelist.GameListActivity;

public class EmptyClickListener implements View.OnClickListener {

    public final GameListActivity activity;

    public EmptyClickListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
