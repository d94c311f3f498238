package app.main.ui;

import app.common.callback.ActionCallback;

import com.cocos.vs.main.module.main.MainActivity;

public class MineToggleCallback implements ActionCallback {
    public final MainActivity activity;
    public MineToggleCallback(MainActivity a) { this.activity = a; }

    @Override public void onAction() {
        // Same rule as the accompany callback: select now, or keep "mine" pending while paused.
        if (!MainActivity.isPaused(activity)) {
            MainActivity.selectTabFor(activity, "mine");
        } else {
            MainActivity.setPendingTab(activity, "mine");
        }
    }
}
