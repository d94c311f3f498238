/*
 * A FrameLayout with no behaviour of its own. The one- and two-argument constructors chain to the
 * three-argument one, so the view can be built in code or inflated from layout XML.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WeatherStatusView extends FrameLayout {

    public WeatherStatusView(Context context) {
        this(context, null);
    }

    public WeatherStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
