/*
 * Adapts a view click to the builder's positive DialogInterface listener, passing the created
 * dialog and BUTTON_POSITIVE as the button index.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    public final CustomDialog.Builder builder;
    public final CustomDialog dialog;

    public PositiveClickListener(CustomDialog.Builder builder, CustomDialog dialog) {

        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The listener is fetched from the builder per click, so it reflects the builder's field
        // at that moment.
        CustomDialog.Builder.getPositiveListener(builder).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
