/*
 * Ending dialog with two buttons that reports the user's choice through onEndingPopupListener. If
 * prePareMebaBanner() is called before show(), only a cancel listener is registered, and onCreate
 * inflates the layout but wires no buttons. Otherwise onCreate calls setLayout. There the left
 * button reports onLeftButtonClicked and the right reports onExit, and both dismiss. Cancel also
 * reports onLeftButtonClicked.
 */
package com.telredex.app.pts.main.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.eltetec.offerwall.R;

public class MebaEndingDialog extends Dialog {

    private Button mLeftButton;
    private Button mRightButton;
    private boolean mChargeAd = false;
    /**
     * Set only by prePareMebaBanner(). When true, onCreate skips setLayout, so bt_left and
     * bt_right get no click handlers.
     */
    private boolean mPrePared = false;

    private onEndingPopupListener mEndingPopupListener;

    public interface onEndingPopupListener {
        public void onReceiveEndingPopup();

        public void onLeftButtonClicked();

        public void onExit();

        public void onFailedEndingPopup();
    }

    public MebaEndingDialog(Context context, onEndingPopupListener mEndingPopupListener) {
        super(context, com.telredex.app.pts.a.R.style.dialog);
        this.mEndingPopupListener = mEndingPopupListener;
    }

    /**
     * Any message, whatever its what value, notifies the listener, shows layout_main and dims the
     * background to 0.8. With a null listener it does nothing.
     */
    private Handler mUiRefreshHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            if (mEndingPopupListener != null) {
                mEndingPopupListener.onReceiveEndingPopup();
                findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.8f;
                getWindow().setAttributes(params);
            }
            super.dispatchMessage(msg);
        }

    };

    /**
     * Must run before show(), because onCreate reads mPrePared when the dialog is first shown.
     */
    public void prePareMebaBanner() {
        mPrePared = true;
        prePareMeba();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telredex.app.pts.a.R.layout.dialog_ending_meba);
        if (!mPrePared) {
            setLayout();
        }
    }

    private void prePareMeba() {
        // Registers the same cancel behavior that setLayout would, so back-key cancelling still
        // reports onLeftButtonClicked on the prepared path.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mEndingPopupListener != null) {
                    mEndingPopupListener.onLeftButtonClicked();
                }
            }
        });
    }

    private void setLayout() {
        mLeftButton = (Button) findViewById(com.telredex.app.pts.a.R.id.bt_left);
        mRightButton = (Button) findViewById(com.telredex.app.pts.a.R.id.bt_right);
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mEndingPopupListener != null) {
                    mEndingPopupListener.onLeftButtonClicked();
                }
                dismiss();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mEndingPopupListener != null) {
                    mEndingPopupListener.onExit();
                }
                dismiss();
            }
        });
        // Cancelling leads to onLeftButtonClicked, not onExit, and the platform default dismisses
        // the dialog.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mEndingPopupListener != null) {
                    mEndingPopupListener.onLeftButtonClicked();
                }
            }
        });
    }

}
