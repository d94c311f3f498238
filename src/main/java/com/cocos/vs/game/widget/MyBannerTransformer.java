/*
 * Scales each ViewPager page vertically by its offset from the centre, so pages shrink as they
 * slide away.
 */
package com.cocos.vs.game.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class MyBannerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1) {
            view.setScaleY(0.7f);
        } else if (position <= 0) {
            // Linear from 1.0 at position 0 to 0.7 at ±1; position -0.5 gives 0.85.
            view.setScaleY(0.7f + 0.3f * (1.0f - Math.abs(position)));
        } else if (position <= 1) {
            view.setScaleY(0.7f + 0.3f * (1.0f - Math.abs(position)));
        } else {
            view.setScaleY(0.7f);
        }
    }
}
