package com.cocos.vs.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cocos.lib.R;

/**
 * What a platform screen shows while its data loads: a progress circle and a tip (tv_tips).
 */
public class LoadView extends FrameLayout {

    public LoadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.vs_load_view, this, true);
    }
}
