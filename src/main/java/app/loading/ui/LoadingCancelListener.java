/*
 * Cancel handler on the download-error dialog: it closes downErrorDialog and calls exitLoading,
 * where DownloadConfirmListener would restart the download instead.
 */
package app.loading.ui;

import android.content.DialogInterface;

import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class LoadingCancelListener implements DialogInterface.OnClickListener {
    public final GameLoadingActivity activity;
    public LoadingCancelListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.downErrorDialog.dismiss();
        activity.exitLoading();
    }
}
