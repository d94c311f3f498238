/*
 * Wraps a caller-supplied ad view in a translucent full-screen dialog with no title and two
 * buttons, reporting the user's choice through onEndingListener. The left button and cancel()
 * report onCancel, the right button reports onExit, and each path first empties layout_ending so
 * the ad view is detached before the dialog goes away.
 */
package com.telredex.app.pts.main.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;

public class AdlibDialog extends Dialog{
    private View mAdlibView;
    private onEndingListener mOnEndingListener;
    private Context mContext;
    private Animation mAnim;
    private LinearLayout rl;

    /**
     * adlibView is attached only in onCreate and must have no parent by the first show(), since
     * addView rejects a child that already has one.
     */
    public AdlibDialog(Context context, View adlibView, onEndingListener endingListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mAdlibView = adlibView;
        mOnEndingListener = endingListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adlib_view);
        setEndingLayout();
    }

    private void setEndingLayout() {
        Button button_left = (Button) findViewById(R.id.bt_left);
        Button button_right = (Button) findViewById(R.id.bt_right);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl != null) rl.removeAllViews();
                if (mOnEndingListener != null) mOnEndingListener.onCancel();
                dismiss();
            }
        });
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl != null) rl.removeAllViews();
                if (mOnEndingListener != null) mOnEndingListener.onExit();
                dismiss();
            }
        });
        rl = (LinearLayout) findViewById(R.id.layout_ending);
        rl.addView(mAdlibView);
    }

    /**
     * A back press or outside touch ends up here and reports onCancel like the left button; the
     * buttons call dismiss rather than cancel, so onCancel is not reported twice.
     */
    @Override
    public void cancel() {
        if (rl != null) rl.removeAllViews();
        if (mOnEndingListener != null) mOnEndingListener.onCancel();
        super.cancel();
    }

    /**
     * Either callback is skipped when the listener passed in is null.
     */
    public interface onEndingListener {
        void onCancel();
        void onExit();

    }
}
