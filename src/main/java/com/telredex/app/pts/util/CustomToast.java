/*
 * Shows a short toast whose text is chosen by an integer type code, from a string resource or from
 * a message stored earlier in static state.
 */
package com.telredex.app.pts.util;

import android.content.Context;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

/**
 * Short notices by type: 2 slot game lost, 3 added to likes, 4 first post reward, 6 the message set with
 * {@link #setToastMsg(String)}.
 */
public class CustomToast {

    private static String sToastMsg;

    /**
     * This instance method writes a static field, so every caller shares the message until it is
     * replaced.
     */
    public void setToastMsg(String msg) {
        sToastMsg = msg;
    }

    public static void show(Context context, int type) {
        String text;
        switch (type) {
            case 2:
                text = context.getString(R.string.toolkit_toast_slot_lose);
                break;
            case 3:
                text = context.getString(R.string.toolkit_toast_like_added);
                break;
            case 4:
                text = context.getString(R.string.toolkit_toast_first_post_reward);
                break;
            case 6:
                // Type 6 uses the message set last; if none was set, the text is null and no toast
                // appears.
                text = sToastMsg;
                break;
            default:
                // Unknown types, such as 1 or 5, show nothing.
                return;
        }
        if (text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
