package com.telredex.app.pts.main.scrollview;

/**
 * Direction of the last scroll when a touch ends.
 */
public enum ScrollState {
    /** No scroll since the touch began. */
    STOP,
    /** Content moved up (the scroll position grew). */
    UP,
    /** Content moved down (the scroll position shrank). */
    DOWN
}
