// Stand-in for the Fennera ad SDK entry point (com.fennera.sdk.FenneraSDK): the ad network is not
// rebuilt. It loads no ad, so no intro, ending or interstitial popup is ever shown; the popup
// settings are kept only.
package com.fennera.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class FenneraSDK {
    private static FenneraSDK instance;

    private Context context;
    private boolean introPopupTodayClosedVisibility;
    private boolean fullEndingPopupVisibility;
    private boolean introPopupVisibility;
    private boolean endingPopupVisibility;
    private float endingPopupAlpha;

    public interface OnPopupCallbackListener {
    }

    public FenneraSDK(Context context) {
        this.context = context;
        instance = this;
    }

    /** The SDK created last, or null while none was created. */
    public static FenneraSDK get(Context context) {
        return instance;
    }

    public void setIntroPopupTodayClosedVisibility(boolean isVisibility) {
        introPopupTodayClosedVisibility = isVisibility;
    }

    public void setFullEndingPopupVisibility(boolean isVisibility) {
        fullEndingPopupVisibility = isVisibility;
    }

    public void setIntroPopupVisibility(boolean isVisibility) {
        introPopupVisibility = isVisibility;
    }

    public void setEndingPopupVisibility(boolean isVisibility) {
        endingPopupVisibility = isVisibility;
    }

    public void setEndingPopupAlpha(float dimAlpha) {
        endingPopupAlpha = dimAlpha;
    }

    public void setLog(boolean isLog) {
    }

    public void setChildContext(Context context) {
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
    }

    /** No popup is showing, so no key is consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
