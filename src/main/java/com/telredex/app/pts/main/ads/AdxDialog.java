/*
 * Shows the same translucent dialog layout as AdlibDialog but adds no ad view itself; rl and
 * layout_bottom_btns are public so the caller can fill or change them once onCreate has run, on
 * the first show(). The left button reports onCancel and the right one onExit, each after emptying
 * rl.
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

public class AdxDialog extends Dialog{
    private View mAdlibView;
    private onEndingListener mOnEndingListener;
    private Context mContext;
    private Animation mAnim;
    /**
     * Null until onCreate runs, as is layout_bottom_btns, so the dialog has to be shown before
     * callers use them.
     */
    public LinearLayout rl;
    public LinearLayout layout_bottom_btns;


    public AdxDialog(Context context, onEndingListener endingListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mOnEndingListener = endingListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adlib_view);
        setEndingLayout();
    }

    /**
     * cancel() is not overridden here, so a back press or outside touch closes the dialog without
     * calling either listener method.
     */
    private void setEndingLayout() {
        rl = (LinearLayout) findViewById(R.id.layout_ending);
        layout_bottom_btns = (LinearLayout) findViewById(R.id.layout_bottom_btns);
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

    }

    public interface onEndingListener {
        void onCancel();
        void onExit();

    }
}
