/*
 * Every show overload ends in the four-string one, which builds an AlertDialog, adds the title and
 * the negative button only when their text is non-empty, and shows it. Each button tap calls the
 * matching DialogListener method, and the dialog closes itself.
 */
package com.eltetec.offerwall.utils.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A message with a positive and an optional negative button; it cannot be cancelled otherwise.
 */
public class ConfirmDialog {
    private final Context context;
    private final DialogListener listener;

    public ConfirmDialog(Context context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(String title, String message, String positive) {
        // With no negative text, no negative button is added, so only onPositive can fire.
        show(title, message, positive, null);
    }

    public void show(String title, String message, String positive, String negative) {
        // Because setCancelable(false) is set, back presses and outside taps do nothing and a
        // button is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative();
                }
            });
        }
        builder.show();
    }

    /** String resource ids; 0 leaves that part out. */
    public void show(int title, int message, int positive, int negative) {
        // A title or negative id of 0 becomes null and that part is left out; message and positive
        // must be real ids, or getString throws Resources.NotFoundException.
        show(title == 0 ? null : context.getString(title), context.getString(message),
                context.getString(positive), negative == 0 ? null : context.getString(negative));
    }
}
