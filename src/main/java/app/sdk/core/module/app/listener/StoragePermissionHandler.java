/*
 * Callback for denied permissions. When both read and write external storage are in the denied
 * list, it replaces the activity's custom dialog with a prompt offering to go to settings or
 * cancel. Then, for any non-null list, it reports a denial to the grant listener.
 */
package app.sdk.core.module.app.listener;

import android.Manifest;

import app.permission.PermissionRequest;
import app.dialog.CustomDialog;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;

import java.util.List;

public class StoragePermissionHandler implements PermissionRequest.Callback2<List<String>> {

    public final BaseMVPActivity activity;

    public StoragePermissionHandler(BaseMVPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<String> result) {
        if (result == null) {
            return;
        }
        if (result.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && result.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Closes a dialog that is still showing before the field is overwritten, so the old
            // one is not left on screen without a reference.
            if (activity.mCustomDialog != null && activity.mCustomDialog.isShowing()) {
                activity.mCustomDialog.dismiss();
            }
            // The negative button opens app settings through SettingsClickListener and the
            // positive button just dismisses through DismissClickListener. Both reach the dialog
            // through this handler's activity.
            activity.mCustomDialog = new CustomDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.vs_prompt))
                    .setMessage(activity.getString(R.string.vs_permissions_error))
                    .setNegativeButton(activity.getString(R.string.vs_go_setting), new SettingsClickListener(StoragePermissionHandler.this))
                    .setPositiveButton(activity.getString(R.string.vs_constant_canncel), new DismissClickListener(StoragePermissionHandler.this))
                    .create();
            activity.mCustomDialog.show();
        }
        // Runs whether or not the dialog appeared. For example, when only read storage was denied
        // there is no dialog, but the denial is still reported.
        if (activity.onGrantedListener != null) {
            activity.onGrantedListener.onDenied();
        }
    }
}
