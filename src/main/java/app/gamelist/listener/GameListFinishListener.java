/*
 * Click listener that closes the game list screen by calling finish on the activity it was given.
 */
package app.gamelist.listener;

import android.view.View;

import com.cocos.vs.game.module.gamelist.GameListActivity;

public class GameListFinishListener implements View.OnClickListener {

    public final GameListActivity activity;

    public GameListFinishListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
