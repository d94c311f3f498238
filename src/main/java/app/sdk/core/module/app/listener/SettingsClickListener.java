/*
 * Dialog button listener that opens this app's system details settings screen with request code 1.
 * The screen is found through a package URI built from the activity's package name. Afterwards it
 * dismisses the activity's custom dialog.
 */
package app.sdk.core.module.app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsClickListener implements DialogInterface.OnClickListener {

    public final StoragePermissionHandler handler;

    public SettingsClickListener(StoragePermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", handler.activity.getPackageName(), null));
        handler.activity.startActivityForResult(intent, 1);
        handler.activity.mCustomDialog.dismiss();
    }
}
