package com.telredex.app.pts.viewhelper.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view that a {@link Shimmer} sweeps with a light reflection; the romainpiel shimmer library draws it.
 */
public class ShimmerTextView extends com.romainpiel.shimmer.ShimmerTextView {

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
