package com.eltetec.offerwall.ui.offerwall;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that hosts an embedded offerwall view.
 */
public class OfferwallFrame extends FrameLayout {
    public OfferwallFrame(Context context) {
        super(context);
    }
}
