/*
 * Click handler for the exit dialog's confirming button, which closes exitDialog first and then
 * calls exitLoading on the same GameLoadingActivity.
 */
package app.loading.ui;

import android.content.DialogInterface;

import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class DialogExitListener implements DialogInterface.OnClickListener {
    public final GameLoadingActivity activity;
    public DialogExitListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
        activity.exitLoading();
    }
}
