/*
 * Action that opens the "accompany" tab straight away, or, while the activity is paused, stores
 * that name as the pending tab instead of opening it.
 */
package app.main.ui;

import app.callback.ActionCallback;

import com.cocos.vs.main.module.main.MainActivity;

public class AccompanyToggleCallback implements ActionCallback {
    public final MainActivity activity;
    public AccompanyToggleCallback(MainActivity a) { this.activity = a; }

    @Override public void execute() {
        if (!MainActivity.isActivityPaused(activity)) {
            MainActivity.openTab(activity, "accompany");
        } else {
            MainActivity.setPendingTab(activity, "accompany");
        }
    }
}
