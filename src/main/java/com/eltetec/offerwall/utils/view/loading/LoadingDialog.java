/*
 * The dialog is built once in the constructor, and show and hide only switch it on and off, so a
 * second show or a second hide does nothing.
 */
package com.eltetec.offerwall.utils.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * A progress spinner over the screen while a request runs.
 */
public class LoadingDialog {
    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        // The layout is looked up by name in the app's resources; if it is missing the id is 0 and
        // setContentView fails.
        dialog.setContentView(context.getResources().getIdentifier("layout_eltetec_progress", "layout", context.getPackageName()));
        if (dialog.getWindow() != null) {
            // A transparent window means only the layout's own content shows, without the default
            // dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
