/*
 * Shared click handler for the main screen's tab bar and back button that dispatches on the
 * clicked view's id.
 */
package app.main.ui;

import android.view.View;

import com.cocos.lib.R;
import com.cocos.vs.main.module.main.MainActivity;

public class MainTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public MainTabClickListener(MainActivity a) { this.activity = a; }
    @Override public void onClick(View view) {
        // Ids other than these four are ignored; the accompany tab starts login directly, while
        // the mine tab goes through requireLogin.
        int id = view.getId();
        if (id == R.id.sl_game) {
            activity.selectGameTab();
        } else if (id == R.id.sl_accompany) {
            activity.startLogin();
        } else if (id == R.id.sl_mine) {
            activity.requireLogin();
        } else if (id == R.id.rl_back) {
            activity.finish();
        }
    }
}
