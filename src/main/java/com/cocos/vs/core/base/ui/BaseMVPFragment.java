/*
 * Fragment counterpart of the density adaptation: initCommonViews rescales the application and
 * activity display metrics to a 375-unit standard width. It then adds a hidden network-error view
 * and a visible loading view to the root view's containers. The original density values and one
 * FragmentScaleCallbacks are kept in statics of this class, separate from those of
 * BaseMVPActivity. The fragment that registered the callbacks unregisters them in onDestroy.
 */
package com.cocos.vs.core.base.ui;

import app.mvp.BasePresenter;
import app.sdk.core.module.app.listener.FragmentRetryClickListener;
import app.sdk.core.module.app.listener.FragmentScaleCallbacks;
import app.util.DeviceUtils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cocos.lib.R;
import com.cocos.vs.base.ui._BaseMVPFragment;
import com.cocos.vs.core.widget.LoadView;
import com.cocos.vs.core.widget.NetErrorView;

public abstract class BaseMVPFragment<T extends BasePresenter> extends _BaseMVPFragment<T> {
    public RelativeLayout loadingContainer;
    public ViewGroup netErrorContainer;

    /**
     * Because these statics are separate from BaseMVPActivity's, a capture made after that
     * activity has already rescaled records the rescaled values.
     */
    public static float sNoncompatScaledDensity;
    public static float sNoncompatDensity;
    private static FragmentScaleCallbacks sScaleCallbacks;
    private boolean mOwnsScaleCallbacks;

    /**
     * Overwrites the saved scaledDensity and returns the argument unchanged; later rescales use
     * the new value in the font-scale ratio.
     */
    public static float setNoncompatScaledDensity(float scaledDensity) {
        sNoncompatScaledDensity = scaledDensity;
        return scaledDensity;
    }

    @Override
    public void initCommonViews(View rootView) {
        // Density is adapted before the views are added, so they measure with the new metrics; the
        // fragment has to be attached, since getActivity() is dereferenced here.
        adaptDensity(getActivity(),getActivity().getApplication());
        netErrorContainer = rootView.findViewById(R.id.vs_net_error_container);
        if (netErrorContainer != null) {
            netErrorContainer.addView(new NetErrorView(getActivity()));
            netErrorContainer.setVisibility(View.GONE);
            netErrorContainer.setOnClickListener(new FragmentRetryClickListener(this));
        }
        loadingContainer = rootView.findViewById(R.id.vs_loading_container);
        if (loadingContainer != null) {
            loadingContainer.addView(new LoadView(getActivity()));
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    public void adaptDensity(@NonNull Activity activity, @NonNull final Application application) {
        if (activity == null) {
            return;
        }

        // Unlike the activity version there is no rotation opt-in: outside multi-window, a
        // landscape orientation always keeps the unswapped height.
        final boolean targetLandscape =
                !DeviceUtils.isInMultiWindow(activity)
                        && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setCustomDensity(activity, application, targetLandscape);
    }

    public void setCustomDensity(@NonNull Activity activity, @NonNull final Application application, boolean targetLandscape) {
        final DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();

        float standardWidth = getStandardWidth();

        // A standard width of 0 or less returns before any capture, registration or change.
        if (standardWidth <= 0) {
            return;
        }

        final DisplayMetrics applicationDisplayMetrics = application.getResources().getDisplayMetrics();
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = applicationDisplayMetrics.density;
            sNoncompatScaledDensity = applicationDisplayMetrics.scaledDensity;
        }
        if (sScaleCallbacks == null) {
            sScaleCallbacks = new FragmentScaleCallbacks(this, application);
            application.registerComponentCallbacks(sScaleCallbacks);
            mOwnsScaleCallbacks = true;
        }

        int width = appDisplayMetrics.widthPixels;
        int height = appDisplayMetrics.heightPixels;
        // 非横屏时交换宽高，密度以较短一边为基准
        if (!targetLandscape) {
            int temp = height;
            height = width;
            width = temp;
        }

        // Example: in landscape with widthPixels 2340 and heightPixels 1080, targetLandscape is
        // true, no swap occurs, targetDensity = 1080/375 = 2.88 and densityDpi = (int)(160 * 2.88)
        // = 460.
        float targetDensity = (float) height / standardWidth;

        //焦点文字大小和 显示density 的比值
        float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
        float targetXdpi = (width * 1.0f / 2316) * 25.4f;


        applicationDisplayMetrics.density = targetDensity;
        applicationDisplayMetrics.scaledDensity = targetScaledDensity;
        applicationDisplayMetrics.densityDpi = targetDensityDpi;
        applicationDisplayMetrics.xdpi = targetXdpi;


        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.xdpi = targetXdpi;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOwnsScaleCallbacks) {
            // Unregisters through the application stored in the callbacks, the one it was
            // registered with, and clears the static so another fragment can register.
            sScaleCallbacks.application.unregisterComponentCallbacks(sScaleCallbacks);
            sScaleCallbacks = null;
            mOwnsScaleCallbacks = false;
        }
    }

    public void reTryLoad() {

    }

    public float getStandardWidth() {
        return 375;
    }
}
