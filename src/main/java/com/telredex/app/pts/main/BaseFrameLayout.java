package com.telredex.app.pts.main;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of a view pager whose pages are views; its title names its tab.
 */
public abstract class BaseFrameLayout extends FrameLayout {

    public BaseFrameLayout(Context context) {
        super(context);
    }

    /** Title of this page's tab. */
    public abstract String getTitle();
}
