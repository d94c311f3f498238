package com.cocos.vs.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cocos.lib.R;

/**
 * What a platform screen shows when its data could not be loaded: a message (tv_net_error); a
 * tap retries.
 */
public class NetErrorView extends FrameLayout {

    public NetErrorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.vs_net_error_view, this, true);
    }
}
