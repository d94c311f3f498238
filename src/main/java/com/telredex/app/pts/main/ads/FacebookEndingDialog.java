/*
 * Ending dialog with left and right buttons that loads a Facebook Audience Network native ad as
 * soon as its layout is built. onCreate inflates the layout, and setLayout wires both buttons and
 * creates the NativeAd with the key given to the constructor. It then starts loading and maps
 * cancel to onLeftButtonClicked. On load, onAdLoaded posts an empty message to mUiRefreshHandler.
 * Its dispatchMessage notifies the listener, shows layout_main and dims the background. A load
 * error only notifies the listener and leaves the dialog as it is.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.NativeAd;
import com.eltetec.offerwall.R;

public class FacebookEndingDialog extends Dialog {
    private Button mLeftButton;
    private Button mRightButton;
    private NativeAd mFbNativeAd;
    private boolean mChargeAd = false;

    private String mFacebookKey = "";
    private onEndingPopupListener mEndingPopupListener;

    public interface onEndingPopupListener {
        public void onReceiveEndingPopup();

        public void onLeftButtonClicked();

        public void onExit();

        public void onFailedEndingPopup();
    }

    public FacebookEndingDialog(Context context, String facekey, onEndingPopupListener mEndingPopupListener) {
        super(context, com.telredex.app.pts.a.R.style.dialog);
        this.mEndingPopupListener = mEndingPopupListener;
        this.mFacebookKey = facekey;
    }

    /**
     * Bound to the looper of the thread that constructs the dialog. Because dispatchMessage is
     * overridden, every message triggers the reveal, whatever its what value.
     */
    private Handler mUiRefreshHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            // With a null listener the main area is never revealed or dimmed.
            if (mEndingPopupListener != null) {
                mEndingPopupListener.onReceiveEndingPopup();
                findViewById(R.id.layout_main).setVisibility(View.VISIBLE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // FLAG_DIM_BEHIND with a dimAmount of 0.8 darkens whatever lies behind the dialog.
                params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.8f;
                getWindow().setAttributes(params);
            }
            super.dispatchMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telredex.app.pts.a.R.layout.dialog_ending_meba);
        setLayout();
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
        // A new NativeAd is made and loaded each time onCreate runs.
        mFbNativeAd = new NativeAd(getContext(), mFacebookKey);
        mFbNativeAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                if (mEndingPopupListener != null) {
                    mEndingPopupListener.onFailedEndingPopup();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Sending a message moves the UI work onto the handler's looper rather than
                // running it inside the ad callback.
                mUiRefreshHandler.sendEmptyMessage(0);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        mFbNativeAd.loadAd();
        // Cancelling is reported as onLeftButtonClicked, the same as the left button, without
        // onExit.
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
