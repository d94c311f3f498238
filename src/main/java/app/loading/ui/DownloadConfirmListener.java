/*
 * Retry handler on the download-error dialog: it closes downErrorDialog, resets the activity's
 * retry counter and restarts the game download with the stored id and game version.
 */
package app.loading.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cocos.vs.core.download.CPDownloadService;
import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final GameLoadingActivity activity;
    public DownloadConfirmListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.downErrorDialog.dismiss();
        // The counter is set back to zero before the new download starts.
        activity.retryCount = 0;
        // With an empty or null link URL no download starts, but the dialog is still closed and
        // the counter still reset.
        if (!TextUtils.isEmpty(activity.gameLinkUrl)) {
            CPDownloadService.startDownload(
                activity, activity.gameLinkUrl,
                activity.gameId,
                activity.gameInfo.getGameVer()
            );
        }
    }
}
