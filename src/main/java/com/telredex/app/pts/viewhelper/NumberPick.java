/*
 * Builds a horizontal row in code: a title, a minus button, the count and a plus button. Both
 * buttons and the constructor go through setCount, which keeps the count at 1 or above. getCount
 * returns the value for the caller to read.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

/**
 * A titled count with minus and plus buttons (the number of falling images); it does not go below 1.
 */
public class NumberPick extends LinearLayout {

    private final TextView mCountText;
    private int mCount;

    public NumberPick(Context context, int count) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.toolkit_number_pick_title);
        // Width 0 with weight 1 lets the title take all the space left after the buttons and the
        // count.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button minus = new Button(context);
        minus.setText("-");
        addView(minus);
        mCountText = new TextView(context);
        mCountText.setGravity(Gravity.CENTER);
        // Keeps the count at least two ems wide, so going from 9 to 10 does not widen it.
        mCountText.setMinEms(2);
        addView(mCountText);
        Button plus = new Button(context);
        plus.setText("+");
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(mCount - 1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCount(mCount + 1);
            }
        });
        // A starting count of 0 or less shows as 1.
        setCount(count);
    }

    private void setCount(int count) {
        // Clamps only from below: pressing minus at 1 leaves 1, and plus has no upper limit.
        mCount = Math.max(1, count);
        mCountText.setText(String.valueOf(mCount));
    }

    public int getCount() {
        return mCount;
    }
}
