/*
 * Builds this feature's pop-up dialogs and reports the user's choice through a Handler supplied by
 * the caller. Each static method puts its layout in a Dialog with the CustomBlankDialog style,
 * wires its buttons, and cancels the dialog after sending a message. The codes are: what 1 with
 * the entered name under the bundle key "name", 2 or 3 from the two jelly buttons, and 4 from the
 * box purchase button. startFragment is an instance method because it reads the activity
 * class-name constants. It passes a fragment change to whichever known host activity the context
 * is.
 */
package com.telredex.app.pts.main.flb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.interwork.InterWorkActivity;
import com.telredex.app.pts.interwork.KTMActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.store.StoreMainActivity;
import com.telredex.app.pts.util.ImageManager3;

public class FlbDialog {
    /** activity class name **/
    private final String PTS_MAIN                        = "com.telredex.app.pts.main.PhoneThemeShopMainActivity";
    private final String INTERWORK_MAIN                  = "com.telredex.app.pts.interwork.InterWorkActivity";
    private final String KTM_MAIN                        = "com.telredex.app.pts.interwork.KTMActivity";
    private final String PTS_DEFAULT_ACTIVITY            = "com.telredex.app.pts.main.DefaultFragmentActivity";
    private final String DIY_CASE_MAIN                   = "com.telredex.app.pts.main.store.StoreMainActivity";


    public static void NameDialog(final Context context, String url, Handler click_handler){
        final Dialog d = new Dialog(context, R.style.CustomBlankDialog);
        d.setContentView(R.layout.namedialog);

        final EditText edit_name = (EditText) d.findViewById(R.id.edit_name);
        final LinearLayout save = (LinearLayout) d.findViewById(R.id.save);
        final TextView save_text = (TextView) d.findViewById(R.id.save_text);
        final ImageView friendView = (ImageView) d.findViewById(R.id.friend_name);

        // Shows the image at url in the dialog through ImageManager3.
        ImageManager3.getInstance(context).displayImage(url, friendView);

        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, not the text length.
                // The save button therefore follows the length of the whole text.
                if(edit_name.isFocusable()){
                    // The save colours change only while the field is focusable: non-empty text
                    // gets the highlighted colours and empty text the grey ones.
                    if(s.length()>0){
                        save.setBackgroundColor(Color.parseColor("#ff6c76"));
                        save_text.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        save.setBackgroundColor(Color.parseColor("#ebebeb"));
                        save_text.setTextColor(Color.parseColor("#666a6e"));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        d.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sends nothing and keeps the dialog open. Text made only of spaces
                // still counts as a name.
                if(!edit_name.getText().toString().equals("")){

                    // obtainMessage returns a Message bound to click_handler, and the receiver
                    // reads the name from its data bundle when what is 1.
                    Message msg = click_handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", edit_name.getText().toString());
                    msg.setData(bundle);
                    msg.what = 1;
                    click_handler.sendMessage(msg);

                    d.cancel();
                }
            }
        });

        d.show();
    }

    public static void FreeDialog(final Context context, Handler click_handler){
        final Dialog d = new Dialog(context, R.style.CustomBlankDialog);
        d.setContentView(R.layout.free_jelly_dialog);

        d.findViewById(R.id.jelly_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jelly_10 sends what 3 and jelly_100 sends what 2, so the receiving handler tells
                // the two apart only by these codes.
                click_handler.sendEmptyMessage(3);
                d.cancel();
            }
        });

        d.findViewById(R.id.jelly_100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_handler.sendEmptyMessage(2);
                d.cancel();
            }
        });

        d.show();
    }


    public static void GetFriendBoxDialog(final Context context, Handler click_handler){
        final Dialog d = new Dialog(context, R.style.CustomBlankDialog);
        d.setContentView(R.layout.box_dialog);

        d.findViewById(R.id.buy_box_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent before the dialog is cancelled, so the handler gets code 4
                // even though the dialog closes at once.
                click_handler.sendEmptyMessage(4);
                d.cancel();
            }
        });

        d.show();
    }

    /**
     * Does nothing for a null context, or for a context whose class is none of the five listed.
     * Otherwise it casts the context to the matching activity and asks it to change to target with
     * no arguments.
     */
    public void startFragment(Class<?> target, Context context) {
        if (context == null) return;

        // Names are compared exactly, so a subclass of one of these activities matches none of
        // them. The last two hosts take a third argument, false, that the first three do not.
        if (context.getClass().getName().equals(PTS_MAIN))
            ((PhoneThemeShopMainActivity) context).changeFragment(target, null);
        else if (context.getClass().getName().equals(INTERWORK_MAIN))
            ((InterWorkActivity) context).changeFragment(target, null);
        else if (context.getClass().getName().equals(KTM_MAIN))
            ((KTMActivity) context).changeFragment(target, null);
        else if (context.getClass().getName().equals(PTS_DEFAULT_ACTIVITY))
            ((DefaultFragmentActivity) context).changeFragment(target, null, false);
        else if (context.getClass().getName().equals(DIY_CASE_MAIN))
            ((StoreMainActivity) context).changeFragment(target, null, false);
    }
}
