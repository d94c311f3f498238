package app.loading.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cocos.vs.core.download.CPDownloadService;
import com.cocos.vs.manager.module.gameloading.GameLoadingActivity;

public class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final GameLoadingActivity activity;
    public DownloadConfirmListener(GameLoadingActivity a) { this.activity = a; }
    @Override public void onClick(DialogInterface dialog, int which) {
        GameLoadingActivity.getDownErrorDialog(activity).dismiss();
        // A manual retry resets the retry count to zero.
        GameLoadingActivity.setRetryCount(activity, 0);
        // With an empty link the dialog is still dismissed and the count still reset, but no
        // download starts.
        if (!TextUtils.isEmpty(GameLoadingActivity.getGameLinkUrl(activity))) {
            CPDownloadService.startDownload(
                activity, GameLoadingActivity.getGameLinkUrl(activity),
                GameLoadingActivity.getGameId(activity),
                GameLoadingActivity.getGameInfo(activity).getGameVer()
            );
        }
    }
}
