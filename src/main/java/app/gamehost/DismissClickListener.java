/*
 * Click listener for the permission dialog's back icon; each click dismisses the AuthDialog it
 * holds.
 */
package app.gamehost;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final AuthDialog dialog;

    public DismissClickListener(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
