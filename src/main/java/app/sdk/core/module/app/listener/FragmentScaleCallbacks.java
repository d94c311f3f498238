/*
 * Component callback that keeps the fragment-side scaled density in step with font size changes.
 * On each configuration change with a positive font scale, it passes the application's current
 * scaledDensity to BaseMVPFragment.setNoncompatScaledDensity.
 */
package app.sdk.core.module.app.listener;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.cocos.vs.core.base.ui.BaseMVPFragment;

public class FragmentScaleCallbacks implements ComponentCallbacks {

    public final BaseMVPFragment fragment;
    public final Application application;

    public FragmentScaleCallbacks(BaseMVPFragment fragment, Application application) {
        this.fragment = fragment;
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 字体缩放变化时，记录应用当前的 scaledDensity
        if (newConfig != null && newConfig.fontScale > 0) {
            // Read from the Application's resources rather than the fragment's host, so the value
            // reflects the process-wide display metrics.
            BaseMVPFragment.setNoncompatScaledDensity(application.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    @Override
    public void onLowMemory() {

    }
}
