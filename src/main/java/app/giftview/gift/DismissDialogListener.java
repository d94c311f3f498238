/*
 * Dialog button listener that dismisses whichever dialog invokes it, whatever button index is
 * passed; RedeemCodeObserver installs it as the gift code dialog's positive action.
 */
package app.giftview.gift;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final RedeemCodeObserver observer;

    public DismissDialogListener(RedeemCodeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
