package app.main.ui;

import app.common.callback.ActionCallback;

import com.cocos.vs.main.module.main.MainActivity;

public class AccompanyToggleCallback implements ActionCallback {
    public final MainActivity activity;
    public AccompanyToggleCallback(MainActivity a) { this.activity = a; }

    @Override public void onAction() {
        // While paused, the tab is not switched; "accompany" is stored as pending instead.
        if (!MainActivity.isPaused(activity)) {
            MainActivity.selectTabFor(activity, "accompany");
        } else {
            MainActivity.setPendingTab(activity, "accompany");
        }
    }
}
