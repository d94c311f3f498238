/*
 * A TextView styled in code as a centered, padded tag label whose text is set with a leading "#".
 */
package com.telredex.app.pts.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

/**
 * A theme's tag shown as "#name" on a rounded label.
 */
public class ThemeTagText extends TextView {

    public ThemeTagText(Context context) {
        this(context, null);
    }

    public ThemeTagText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp in pixels, e.g. 20px at density 2, with vertical padding half of that (10px).
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int padV = padH / 2;
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(getResources().getColor(R.color.toolkit_tag_text));
        setBackgroundResource(R.drawable.toolkit_tag_background);
    }

    public void setTextTag(String tagName) {
        // For example "summer" shows as "#summer"; a null tag shows as "#null".
        setText("#" + tagName);
    }
}
