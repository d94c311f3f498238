/*
 * Turns a list row click into a GameListItemClickAction for that row and passes it to the
 * activity's requireLogin instead of running it directly.
 */
package app.gamelist.listener;

import android.view.View;
import android.widget.AdapterView;

import com.cocos.vs.game.module.gamelist.GameListActivity;

public class GameListItemClickListener implements AdapterView.OnItemClickListener {

    public final GameListActivity activity;

    public GameListItemClickListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        activity.requireLogin(new GameListItemClickAction(this, position));
    }


}
