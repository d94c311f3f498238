/*
 * A GridView that measures to the full height of all its rows instead of scrolling on its own.
 */
package com.telredex.app.pts.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, for grids placed inside a scrolling list.
 */
public class GridHeightAutoView extends GridView {

    public GridHeightAutoView(Context context) {
        super(context);
    }

    public GridHeightAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridHeightAutoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
        // AT_MOST with this huge bound lets GridView report the height of every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
