/*
 * Component callback that keeps a static scaled-density value in step with font size changes. On
 * each configuration change with a positive font scale, it copies the application's current
 * scaledDensity into BaseMVPActivity.sNoncompatScaledDensity.
 */
package app.sdk.core.module.app.listener;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.cocos.vs.core.base.ui.BaseMVPActivity;

public class ActivityScaleCallbacks implements ComponentCallbacks {

    public final BaseMVPActivity activity;
    public final Application application;

    public ActivityScaleCallbacks(BaseMVPActivity activity, Application application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 字体缩放变化时，记录应用当前的 scaledDensity
        if (newConfig != null && newConfig.fontScale > 0) {
            // Taken from the Application's display metrics, not the activity's, and written to a
            // static field shared by every BaseMVPActivity instance.
            BaseMVPActivity.sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    public void onLowMemory() {

    }
}
