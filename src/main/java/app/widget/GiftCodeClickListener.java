/*
 * Passes a click on the gift code dialog's positive button to the Builder's positive listener,
 * along with the dialog and BUTTON_POSITIVE, as a stock dialog button would.
 */
package app.widget;

import android.content.DialogInterface;
import android.view.View;

public class GiftCodeClickListener implements View.OnClickListener {
    public final GiftCodeDialog.Builder builder;
    public final GiftCodeDialog dialog;

    public GiftCodeClickListener(GiftCodeDialog.Builder builder, GiftCodeDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        GiftCodeDialog.Builder.getPositiveListener(this.builder).onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
