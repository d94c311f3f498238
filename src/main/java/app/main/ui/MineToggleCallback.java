/*
 * Action that opens the "mine" tab straight away, or stores it as the pending tab while the
 * activity is paused, just as AccompanyToggleCallback does for "accompany".
 */
package app.main.ui;

import app.callback.ActionCallback;

import com.cocos.vs.main.module.main.MainActivity;

public class MineToggleCallback implements ActionCallback {
    public final MainActivity activity;
    public MineToggleCallback(MainActivity a) { this.activity = a; }

    @Override public void execute() {
        if (!MainActivity.isActivityPaused(activity)) {
            MainActivity.openTab(activity, "mine");
        } else {
            MainActivity.setPendingTab(activity, "mine");
        }
    }
}
