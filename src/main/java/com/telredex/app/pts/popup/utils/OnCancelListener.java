package com.telredex.app.pts.popup.utils;

/**
 * Told when the user closes a {@link DialogPlus} with back or a tap outside it.
 */
public interface OnCancelListener {

    void onCancel(DialogPlus dialog);
}
