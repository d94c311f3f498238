/*
 * A Dialog built through its nested Builder, which holds a content text, a code and a
 * positive-button listener. create inflates the gift code layout into a new dialog with the
 * vs_dialog style and dims what lies behind it. It fills the two text views only when their values
 * are non-null, and attaches GiftCodeClickListener only when a listener is set. The setters must
 * run before create, because create reads the fields once.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.cocos.lib.R;

public class GiftCodeDialog extends Dialog {

    public GiftCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Context context;
        public String content;
        public String code;
        public DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * GiftCodeClickListener calls this at click time, so it returns whatever listener the
         * Builder holds at that moment.
         */
        public static DialogInterface.OnClickListener getPositiveListener(Builder builder) {
            return builder.positiveListener;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;

        }

        public GiftCodeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            GiftCodeDialog dilog = new GiftCodeDialog(context, R.style.vs_dialog);
            // getWindow may return null, hence the check. Dim amount runs from 0 to 1, so 0.8
            // darkens the background heavily.
            if (null != dilog.getWindow()) {
                dilog.getWindow().setDimAmount(0.8f);
            }

            View layout = inflater.inflate(R.layout.vs_gift_code_dialog_layout, null);
            dilog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TextView mPositiveButton = layout.findViewById(R.id.positiveButton);
            if (positiveListener != null) {
                mPositiveButton.setOnClickListener(new GiftCodeClickListener(this, dilog));
            }

            if (null != content) {
                ((TextView) layout.findViewById(R.id.tv_content)).setText(content);
            }

            if (null != code) {
                ((TextView) layout.findViewById(R.id.tv_gift_code)).setText(code);
            }

            // Sets the same layout again after addContentView. The returned dialog is not yet
            // shown, so the caller must call show.
            dilog.setContentView(layout);
            return dilog;


        }
    }
}
