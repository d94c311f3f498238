/*
 * Builds the title bar from vs_title_bar_view and gives the back and right buttons one shared
 * TitleBarClickListener. setTitle stores the activity along with the text, and the two setters
 * store the button callbacks; the static getters expose all three. Until setTitle or initTitle
 * runs, the stored activity is null, and any callback that is never set stays null.
 */
package com.cocos.vs.core.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;

import app.widget.TitleBarClickListener;

/**
 * The platform screens' title bar: a back button that closes the screen, the title and a right
 * button.
 */
public class TitleBarView extends RelativeLayout {

    /** A click on one of the bar's buttons. */
    public interface OnClickListener {
        void onClick();
    }

    private Activity activity;
    private OnClickListener backListener;
    private OnClickListener rightListener;
    private final TextView titleText;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vs_title_bar_view, this, true);
        // Looked up once here; every setTitle call writes to this view.
        titleText = findViewById(R.id.tv_title);
        // A single listener instance serves both buttons.
        TitleBarClickListener clickListener = new TitleBarClickListener(this);
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.btn).setOnClickListener(clickListener);
    }

    /**
     * Same as setTitle; both replace the stored activity.
     */
    public void initTitle(String title, Activity activity) {
        setTitle(title, activity);
    }

    public void setTitle(String title, Activity activity) {
        this.activity = activity;
        titleText.setText(title);
    }

    public void setBackListener(OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setRightListener(OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public static Activity getActivity(TitleBarView view) {
        return view.activity;
    }

    public static OnClickListener getBackListener(TitleBarView view) {
        return view.backListener;
    }

    public static OnClickListener getRightListener(TitleBarView view) {
        return view.rightListener;
    }
}
