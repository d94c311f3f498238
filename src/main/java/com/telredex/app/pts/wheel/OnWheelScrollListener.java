package com.telredex.app.pts.wheel;

/**
 * Told when a spin of the wheel starts and ends.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
