package com.eltetec.offerwall.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one tap through per 600 ms, so a double tap does not start the same
 * request twice. Callers override onSingleClick or onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 600;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
        onClicked(v);
    }

    public void onSingleClick(View v) {
    }

    public void onClicked(View v) {
    }
}
