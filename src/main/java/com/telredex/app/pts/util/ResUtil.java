/*
 * Builds pressed-state button faces from a bitmap drawable.
 */
package com.telredex.app.pts.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawable helpers.
 */
public class ResUtil {

    /** The image as a button face that darkens while pressed. */
    public static StateListDrawable makeClickReactionDrawable(BitmapDrawable normal) {
        // mutate gives the copy its own state, so the color filter darkens only the pressed face
        // and not the normal drawable.
        Drawable pressed = normal.getConstantState().newDrawable().mutate();
        // Paints black at alpha 0x55 (about a third opaque) over the image's pixels only.
        pressed.setColorFilter(Color.argb(0x55, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches any state, so it has to come after the pressed entry or it
        // would always win.
        states.addState(new int[]{}, normal);
        return states;
    }
}
