package com.telredex.app.pts.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversions.
 */
public class DisplayHelper {

    /** Pixels for the given density-independent pixels, rounded. */
    public static int PxFromDp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height an image of srcWidth x srcHeight takes when scaled to width. */
    public static int getResizeHeight(int width, int srcWidth, int srcHeight) {
        if (srcWidth == 0) {
            return 0;
        }
        return (int) ((long) width * srcHeight / srcWidth);
    }

    /** Height of the window area apps get (the screen without the navigation bar). */
    public static int getActivityHeight(Context context) {
        Point size = new Point();
        display(context).getSize(size);
        return size.y;
    }

    /** Full height of the screen, bars included. */
    public static int getDeviceRealHeightSize(Context context) {
        Point size = new Point();
        display(context).getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** Whether the screen shows an on-screen navigation bar (the real height exceeds the app height). */
    public static boolean hasSoftNavigationBar(Context context) {
        return getDeviceRealHeightSize(context) > getActivityHeight(context);
    }

    public static boolean isDeviceOrientLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static Display display(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
