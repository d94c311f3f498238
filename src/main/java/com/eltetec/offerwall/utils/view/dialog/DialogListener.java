package com.eltetec.offerwall.utils.view.dialog;

/**
 * The button that closed a ConfirmDialog.
 */
public interface DialogListener {
    void onPositive();

    void onNegative();
}
