/*
 * Reports the screen width and height in pixels from the default Display. The Display is fetched
 * once, through the first Activity passed in, and cached in a static field for all later calls.
 */
package com.telredex.iwebtoonlib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class IconUtils {
    /**
     * Shared by every caller; once set it is never reassigned.
     */
    private static Display mDisplay;

    /**
     * Caches the default Display from the WindowManager on first use.
     */
    private static void getDisplay(Activity activity) {
        if (mDisplay == null) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            mDisplay = wm.getDefaultDisplay();
        }
    }

    public static int getScreenWidth(Activity activity) {
        getDisplay(activity);
        return mDisplay.getWidth();
    }

    public static int getScreenHeight(Activity activity) {
        getDisplay(activity);
        return mDisplay.getHeight();
    }
}
