/*
 * Builds a themed dialog from an inflated layout. The Builder's setters record texts and
 * listeners, and create() inflates the layout, hides each title, button or message view whose text
 * is null, and wires the click handlers. Button clicks go through PositiveClickListener and
 * NegativeClickListener. These hold the builder itself and read its listener back through the
 * static getters at click time, so reassigning a listener field after create() changes what a
 * click calls.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.cocos.lib.R;

public class CustomDialog extends Dialog {
    public CustomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds dialog settings in public fields; quitText, quitListener and customView have no setter
     * in this class and are assigned directly.
     */
    public static class Builder {
        public Context context;
        public String message;
        public String title;
        public String positiveText, negativeText;
        public DialogInterface.OnClickListener positiveListener, negativeListener;
        public String quitText;
        public View.OnClickListener quitListener;
        public View customView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Static getters used by the click wrappers to fetch the current listener from a builder
         * instance.
         */
        public static DialogInterface.OnClickListener getPositiveListener(Builder builder) {
            return builder.positiveListener;
        }

        public static DialogInterface.OnClickListener getNegativeListener(Builder builder) {
            return builder.negativeListener;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String t) {
            this.title = t;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            positiveListener = listener;
            return this;
        }
        /**
         * Each call inflates a fresh layout and creates a new dialog, so one builder can produce
         * several dialogs that share its listeners.
         */
        public CustomDialog create(){
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CustomDialog dialog = new CustomDialog(context, R.style.vs_dialog);
            // The background dim is applied only when the dialog has a window; 0.8 darkens what
            // lies behind most of the way.
            if (dialog.getWindow() != null){
                dialog.getWindow().setDimAmount(0.8f);
            }
            View layout = mInflater.inflate(R.layout.vs_dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            TextView tv = (TextView) layout.findViewById(R.id.title);
            // Only a null title hides the title view; an empty string still leaves it visible.
            if (title!=null)
                tv.setText(title);
            else
                tv.setVisibility(View.GONE);
            tv = (TextView) layout.findViewById(R.id.positiveButton);
            if (positiveText != null) {
                tv.setText(positiveText);
                // A button with text but no listener stays visible, but no click handler is
                // attached to it.
                if (positiveListener != null)
                    tv.setOnClickListener(new PositiveClickListener(this, dialog));
            } else
                tv.setVisibility(View.GONE);
            tv = (TextView) layout.findViewById(R.id.negativeButton);
            if (negativeText != null) {
                tv.setText(negativeText);
                if (negativeListener != null)
                    tv.setOnClickListener(new NegativeClickListener(this, dialog));
            } else
                tv.setVisibility(View.GONE);
            // Setting quitText swaps the exit-game row for the exit-app row; quitListener is
            // attached as given, even if null.
            if (quitText != null) {
                layout.findViewById(R.id.l1_exit_game).setVisibility(View.GONE);
                layout.findViewById(R.id.l1_exit_app).setVisibility(View.VISIBLE);
                tv = (TextView) layout.findViewById(R.id.quitApp);
                tv.setText(quitText);
                tv.setOnClickListener(quitListener);
            }
            // A message takes precedence: when it is set, customView is ignored even if also
            // present.
            if (message!=null) {
                tv = (TextView) layout.findViewById(R.id.message);
                tv.setText(message);
            }else {
                if (customView != null) {
                    RelativeLayout contentLayout = (RelativeLayout) layout.findViewById(R.id.content);
                    // The content area's default children, including the message view, are removed
                    // before the custom view is added to fill it.
                    contentLayout.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    contentLayout.addView(customView, params);
                }else
                    layout.findViewById(R.id.message).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
