/*
 * Sets orientation requests and immersive full screen on the given activity for the game screens.
 */
package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Screen orientation and full-screen settings of the game screens.
 */
public class OrientationHelper {

    public static void setLandscape(Activity activity) {
        // SENSOR_LANDSCAPE allows either landscape side, following the sensor.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void lockOrientation(Activity activity) {
        // LOCKED keeps the orientation that is current now; UNSPECIFIED below hands the choice
        // back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setupImmersive(Activity activity) {
        // Unlike BarUtils, this replaces every system UI flag, so earlier ones such as a light
        // status bar are cleared. In sticky immersive mode a swipe shows the bars briefly, and
        // they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
