/*
 * Dialog button listener that ignores the dialog and button passed in. Instead it dismisses the
 * custom dialog held by the handler's activity.
 */
package app.sdk.core.module.app.listener;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final StoragePermissionHandler handler;

    public DismissClickListener(StoragePermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.mCustomDialog.dismiss();
    }
}
