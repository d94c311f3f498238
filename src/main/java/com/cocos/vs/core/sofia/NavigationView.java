package com.cocos.vs.core.sofia;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip behind the navigation bar: at the bottom, or at the side in landscape.
 */
public class NavigationView extends View {

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The system's navigation bar size for the current orientation. */
    public int getDefaultBarSize() {
        String name = isLandscape() ? "navigation_bar_width" : "navigation_bar_height";
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
