package vs.sdk.internal.core.window;

import android.app.Activity;
import android.view.View;

import vs.sdk.internal.base.statusbar.StatusBarUtil;

/**
 * Window set-up of the lobby: content under a transparent status bar with dark icons.
 */
public class ActivityHelper {

    public static void bind(Activity activity) {
        StatusBarUtil.setTransparentStatusBar(activity);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
