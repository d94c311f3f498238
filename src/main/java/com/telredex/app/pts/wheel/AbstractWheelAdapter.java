package com.telredex.app.pts.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a {@link WheelView}.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /** The view of item index; convertView is an earlier view of this adapter to reuse, or null. */
    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
