package com.telredex.app.pts.popup.utils;

import android.view.View;

/**
 * Holds the content view of a {@link DialogPlus}.
 */
public class PopupViewHolder {

    private final View mContentView;

    public PopupViewHolder(View contentView) {
        mContentView = contentView;
    }

    public View getView() {
        return mContentView;
    }
}
