/*
 * A DrawerLayout that still runs its own touch handling but reports every touch event as consumed.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawableLayout extends DrawerLayout {

public CustomDrawableLayout(final Context context) {
    this(context, null);
}

public CustomDrawableLayout(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
}

public CustomDrawableLayout(final Context context, final AttributeSet attrs,
        final int defStyle) {
    super(context, attrs, defStyle);
}

@Override
public boolean onTouchEvent(MotionEvent event) {
    // Returning true keeps later events of a gesture coming here, even when the drawer ignored the
    // down event.
    super.onTouchEvent(event);
    return true;
}
}
