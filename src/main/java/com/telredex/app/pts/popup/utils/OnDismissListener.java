package com.telredex.app.pts.popup.utils;

/**
 * Told when a {@link DialogPlus} closes.
 */
public interface OnDismissListener {

    void onDismiss(DialogPlus dialog);
}
