/*
 * Walks a view tree depth-first and drops every background and ImageView drawable, then empties
 * each group except adapter views. This lets the bitmaps of a closed screen be collected.
 */
package com.telredex.app.pts.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the images a view tree holds, so a closed screen frees them.
 */
public class RecycleUtils {

    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        if (root.getBackground() != null) {
            // Clearing the callback keeps the drawable from holding a reference back to this view.
            root.getBackground().setCallback(null);
        }
        root.setBackground(null);
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView does not support removeAllViews and throws, so its children are only
            // cleared, not detached.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
