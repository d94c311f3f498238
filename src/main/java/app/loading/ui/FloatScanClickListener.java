/*
 * Routes a tap on the floating button to showExitDialog on the loading activity, the same method
 * LoadingClickListener calls for a view click.
 */
package app.loading.ui;

import com.cocos.vs.core.widget.FloatButton;
import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class FloatScanClickListener implements FloatButton.FloatScanListener {
    public final GameLoadingActivity activity;
    public FloatScanClickListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void floatScanClick() { activity.showExitDialog(); }
}
