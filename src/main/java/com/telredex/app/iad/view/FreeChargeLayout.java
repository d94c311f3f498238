/*
 * Wraps one ListView whose rows, and the handling of taps on them, come from an AdsListAdapter
 * given later through setAdapter. Until then the list is empty. Its tag is the charge_free text
 * with "2" appended.
 */
package com.telredex.app.iad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredex.app.iad.adapter.AdsListAdapter;
import com.telredex.app.pts.a.R;

public class FreeChargeLayout extends FrameLayout {

    private ListView mAdListView;

    public FreeChargeLayout(@NonNull Context context) {
        this(context, null);
    }

    public FreeChargeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeChargeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTag(context.getResources().getText(R.string.charge_free)+"2");

        mAdListView = new ListView(context);
        // No divider and a transparent selector, so rows show no separator lines and no pressed
        // highlight.
        mAdListView.setDivider(null);
        mAdListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);

        addView(mAdListView);

    }

    /**
     * The same adapter serves as both the data source and the item click listener, so
     * AdsListAdapter must implement the item click interface. Calling this again replaces both.
     */
    public void setAdapter(AdsListAdapter adapter) {
        mAdListView.setAdapter(adapter);
        mAdListView.setOnItemClickListener(adapter);
    }
}
