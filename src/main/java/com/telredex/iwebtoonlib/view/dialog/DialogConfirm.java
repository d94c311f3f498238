/*
 * Confirm dialog with two buttons. The constructor removes the title, makes the window transparent
 * and inflates the iwt_dialog_confirm frame. The overridden setContentView(int) inflates a
 * caller's layout, inserts it into that frame's content area and looks up both buttons. The
 * buttons stay null until setContentView(int) runs.
 */
package com.telredex.iwebtoonlib.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.telredex.iwebtoonlib.R;

public class DialogConfirm extends Dialog {

    private Activity activity;

    private Button button1;

    private Button button2;

    public void setButtonText1(String buttonText) {
        // Concatenating with "" turns a null text into the word "null".
        button1.setText("" + buttonText);
    }

    public void setButtonText2(String buttonText) {
        button2.setText("" + buttonText);
    }

    public Button getButton1() {
        return button1;
    }

    public Button getButton2() {
        return button2;
    }

    public DialogConfirm(Activity context) {
        super(context);
        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The frame is set through setContentView(View), which the override does not intercept.
        View dialog = View.inflate(activity, R.layout.iwt_dialog_confirm, null);
        setContentView(dialog);
        setCancelable(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        View layout = activity.getLayoutInflater().inflate(layoutResID, null);
        init(layout);
    }

    private void init(View dialogLayout) {
        // The lookup searches the frame set by the constructor, so that frame must already be in
        // place.
        ViewGroup content = (ViewGroup) findViewById(R.id.dialog_confirm_content);
        content.addView(dialogLayout);
        this.button1 = (Button) findViewById(R.id.dialog_confirm_button1);
        this.button2 = (Button) findViewById(R.id.dialog_confirm_button2);
    }

}
