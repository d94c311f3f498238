/*
 * View click handler that opens the loading activity's exit confirmation through showExitDialog,
 * whichever view it is attached to.
 */
package app.loading.ui;

import android.view.View;

import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class LoadingClickListener implements View.OnClickListener {
    public final GameLoadingActivity activity;
    public LoadingClickListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void onClick(View v) { activity.showExitDialog(); }
}
