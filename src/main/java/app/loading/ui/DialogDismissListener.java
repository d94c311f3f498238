/*
 * Click handler for the exit dialog's dismissing button: it only closes the activity's exitDialog
 * and leaves the loading screen running, without calling exitLoading.
 */
package app.loading.ui;

import android.content.DialogInterface;

import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final GameLoadingActivity activity;
    public DialogDismissListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
    }
}
