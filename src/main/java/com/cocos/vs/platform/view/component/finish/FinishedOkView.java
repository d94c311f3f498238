/*
 * Supplies the success variant of the finished view: a fixed drawable for the icon, the main color
 * as the circle fill, and the tint color for the icon.
 */
package com.cocos.vs.platform.view.component.finish;

import android.content.Context;

import com.cocos.lib.R;

public class FinishedOkView extends FinishedView {

    public FinishedOkView(Context context, int parentWidth, int mainColor, int secondaryColor, int tintColor) {
        super(context, parentWidth, mainColor, secondaryColor, tintColor);
    }

    @Override
    public int getDrawable() {
        return R.drawable.vs_default_head2;
    }

    @Override
    public int getCircleColor() {
        return mainColor;
    }

    @Override
    public int getDrawableTintColor() {
        return tintColor;
    }

}
