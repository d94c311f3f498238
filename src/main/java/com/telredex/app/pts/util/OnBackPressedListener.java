package com.telredex.app.pts.util;

/**
 * A fragment that handles the back key itself (its host hands the key on).
 */
public interface OnBackPressedListener {

    void onBackPressed();
}
