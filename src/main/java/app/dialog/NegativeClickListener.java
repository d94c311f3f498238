/*
 * Adapts a view click to the builder's negative DialogInterface listener, passing the created
 * dialog and BUTTON_NEGATIVE.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final CustomDialog.Builder builder;
    public final CustomDialog dialog;

    public NegativeClickListener(CustomDialog.Builder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The listener is looked up on each click rather than at construction; create() installs
        // this wrapper only when it was non-null.
        CustomDialog.Builder.getNegativeListener(builder).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
