/*
 * Keeps one shared Toast with a custom centered layout, built once from AppManager's context. Each
 * show method sets the duration and text on that Toast and its TextView, then shows it, so every
 * call overwrites the previous message's text.
 */
package app.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cocos.lib.R;

import app.config.AppManager;

public class ToastHelper {
    public static Toast toast;
    public static TextView textView;

    static {
        // This runs when the class is first used, so AppManager's context must already be set by
        // then.
        initToast();
    }

    public static void initToast() {
        toast = new Toast(AppManager.getContext());
        View view = View.inflate(AppManager.getContext(), R.layout.vs_center_toast_layout, null);
        textView = view.findViewById(R.id.text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
    }

    public static void showShort(String message) {
        toast.setDuration(Toast.LENGTH_SHORT);
        textView.setText(message);
        toast.show();
    }

    public static void showWithDuration(String message, int duration) {
        toast.setDuration(duration);
        textView.setText(message);
        toast.show();
    }

    public static void showResource(int res) {
        toast.setDuration(Toast.LENGTH_SHORT);
        // setText(int) treats the argument as a string resource id.
        textView.setText(res);
        toast.show();
    }

    public static void showLong(String message) {
        toast.setDuration(Toast.LENGTH_LONG);
        textView.setText(message);
        toast.show();
    }
}
