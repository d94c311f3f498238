/*
 * Thin static wrappers. Colors and drawables are read through ContextCompat, which resolves them
 * against the context's theme across API levels. setBackground sets a view's background drawable.
 */
package com.telredex.iwebtoonlib.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class IWebtoonUtils {
    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
