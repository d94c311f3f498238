/*
 * A view whose height is always the system status bar height, so it can fill the area under the
 * status bar.
 */
package com.cocos.vs.core.sofia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip behind the status bar; its height is the status bar's.
 */
public class StatusView extends View {

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getIdentifier returns 0 when the platform has no such dimen, and the height then falls
        // back to 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // The requested height spec is ignored, so the layout height set on this view has no
        // effect. The width is taken from the spec as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
