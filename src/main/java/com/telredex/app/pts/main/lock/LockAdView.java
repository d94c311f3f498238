package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The ad strip of the charge lock screen. The project holds no ad network for it, so every load
 * ends as "no fill": the listener hears onFailedAd and the lock screen hides the strip.
 */
public class LockAdView extends RelativeLayout {

    public interface OnLockAdViewTouchListener {
        void onAdClicked();

        void onReceivedAd(boolean opend, int width, int height, int type);

        void onFailedAd();

        void onPrepareAD(int type);
    }

    private OnLockAdViewTouchListener mListener;
    private int mAdTitleFontColor;

    public LockAdView(Context context) {
        super(context);
    }

    public LockAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLockAdViewTouchListener(OnLockAdViewTouchListener listener) {
        mListener = listener;
    }

    public void setAdTitleFontColor(int color) {
        mAdTitleFontColor = color;
    }

    public void startAdLoad() {
        if (mListener != null) mListener.onFailedAd();
    }

    public void stopAdLoad() {
        removeAllAdViews();
    }

    public void removeAllAdViews() {
        removeAllViews();
    }

    public void refreshAdNextTime() {
    }

    public void checkLockScreenAd() {
    }

    public void noRefreshAd() {
    }
}
