/*
 * Base MVP activity that rescales the app's display density so layouts drawn for a 375-unit
 * standard width fill the screen, and adds title bar, loading and network-error views plus storage
 * permission helpers. onCreate rescales density before the superclass inflates the layout; the
 * overridden initPresenter then finds the common views before the presenter, bindView and init
 * run. The original application density is kept in statics shared by all instances, and one
 * ActivityScaleCallbacks is registered at a time, owned by the activity that registered it.
 * Lifecycle hooks forward resume, pause and heartbeat events to the statistics factory.
 */
package com.cocos.vs.core.base.ui;

import app.mvp.BasePresenter;
import app.sdk.core.module.app.listener.ActivityScaleCallbacks;
import app.sdk.core.module.app.listener.Marker;
import app.sdk.core.module.app.listener.PermissionDeniedHandler;
import app.sdk.core.module.app.listener.PermissionGrantedHandler;
import app.sdk.core.module.app.listener.PermissionResultHandler;
import app.sdk.core.module.app.listener.RetryClickListener;
import app.sdk.core.module.app.listener.StoragePermissionHandler;
import app.util.DeviceUtils;
import app.util.ToastHelper;
import app.permission.PermissionRequest;
import app.dialog.CustomDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.cocos.lib.R;
import com.cocos.vs.base.ui._BaseMVPActivity;
import com.cocos.vs.core.widget.LoadView;
import com.cocos.vs.core.widget.NetErrorView;
import com.cocos.vs.core.widget.TitleBarView;
import com.cocos.vs.interfacefactory.FactoryManage;

public abstract class BaseMVPActivity<T extends BasePresenter> extends _BaseMVPActivity<T> implements Marker {
    public RelativeLayout loadingContainer;
    public ViewGroup netErrorContainer;
    public TitleBarView titleBar;
    /**
     * Cleared in onStop once the app is no longer in the foreground; the next onResume restarts
     * the heartbeat and sets it back to true.
     */
    public boolean isActive = true;

    /**
     * Application density and scaledDensity as they were before the first rescale; 0 means not yet
     * captured.
     */
    public static float sNoncompatScaledDensity;
    public static float sNoncompatDensity;
    private static ActivityScaleCallbacks sScaleCallbacks;
    /**
     * True only on the instance that registered sScaleCallbacks, so only that instance unregisters
     * them.
     */
    private boolean mOwnsScaleCallbacks;
    public int mOriginDensityDpi;
    public float mOriginDensity,mOriginScaledDensity, mOriginXDpi;
    public PermissionRequest mPermissionManager;
    public PermissionCallback onGrantedListener;
    public CustomDialog mCustomDialog;

    private void adaptNonNormalUI(boolean isFullScreen) {
        // Rescales when in multi-window mode or when forced; the flag lets a multi-window change
        // recompute even when leaving multi-window. requestLayout and invalidate redraw the decor
        // view with the new metrics.
        if (DeviceUtils.isInMultiWindow(BaseMVPActivity.this) || isFullScreen) {
            setCustomDensity(this, getApplication());
            getWindow().getDecorView().requestLayout();
            getWindow().getDecorView().invalidate();
        }
    }

    /**
     * Both storage permission methods reuse one PermissionRequest; each call replaces its granted
     * and denied callbacks before requesting.
     */
    public void PermissionRequest() {
        if (mPermissionManager == null) {
            mPermissionManager = PermissionRequest.create(this);
        }
        mPermissionManager
                .setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setGrantedCallback(new PermissionGrantedHandler(this))
                .setDeniedCallback(new StoragePermissionHandler(this))
                .request();
    }

    public void PermissionSdkRequest() {
        Log.i("PermissionSdkRequest","PermissionSdkRequest_start");
        if (mPermissionManager == null) {
            Log.i("PermissionSdkRequest","PermissionSdkRequest_mPermissionManager==null");
            mPermissionManager = PermissionRequest.create(this);
        }
        Log.i("PermissionSdkRequest","PermissionSdkRequest_start");
        mPermissionManager
                .setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setGrantedCallback(new PermissionResultHandler(this))
                .setDeniedCallback(new PermissionDeniedHandler(this))
                .request();
        Log.i("PermissionSdkRequest","PermissionSdkRequest_end");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 按屏幕大小适配界面密度
        setCustomDensity(this, getApplication());
        // super.onCreate inflates the layout, so the density has to be changed first for the views
        // to be sized with it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and nulling the shared callbacks lets the next activity that rescales
        // register its own.
        if (mOwnsScaleCallbacks) {
            getApplication().unregisterComponentCallbacks(sScaleCallbacks);
            sScaleCallbacks = null;
            mOwnsScaleCallbacks = false;
        }
    }

    public PermissionCallback getOnGrantedListener() {
        return onGrantedListener;
    }

    public void setOnGrantedListener(PermissionCallback onGrantedListener) {
        this.onGrantedListener = onGrantedListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isActive) {
            FactoryManage.getInstance().getTripartiteStatisticsFactory().startHeartBeat(this);
            isActive = true;
        }
        FactoryManage.getInstance().getTripartiteStatisticsFactory().onGameResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a move to the background marks the activity inactive; stopping while another
        // activity of the app is in front leaves isActive true.
        if (!FactoryManage.getInstance().getTripartiteStatisticsFactory().isAppOnForeground(this)) {
            isActive = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FactoryManage.getInstance().getTripartiteStatisticsFactory().onGamePause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Does not call super, so _BaseActivity's mListener handling is skipped; results reach
        // only mPermissionManager, and are dropped if no request was made through it.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        adaptNonNormalUI(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before super so the metrics are adjusted, in multi-window mode only, before the new
        // configuration is dispatched.
        adaptNonNormalUI(false);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化titlebar
     *
     * @param title
     */
    public void initTitleBar(String title) {
        titleBar.initTitle(title, this);
    }

    @Override
    public void initPresenter() {
        // Views are looked up before super.initPresenter so bindView and init see titleBar and
        // both containers; any of them is null if the layout lacks its id.
        titleBar = findViewById(R.id.vs_title_barview);
        initNetErrorView();
        initLoadingView();
        super.initPresenter();
    }

    public void initLoadingView() {
        loadingContainer = findViewById(R.id.vs_loading_container);
        if (loadingContainer != null) {
            // The loading view starts shown and stays so until showLoading(false); the error view
            // starts hidden.
            loadingContainer.addView(new LoadView(this));
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    public void initNetErrorView() {
        netErrorContainer = findViewById(R.id.vs_net_error_container);
        if (netErrorContainer != null) {
            netErrorContainer.addView(new NetErrorView(this));
            netErrorContainer.setVisibility(View.GONE);
            netErrorContainer.setOnClickListener(new RetryClickListener(this));
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void reTryLoad() {

    }

    @Override
    public float getStandardWidth() {
        return 375;
    }

    public void setLoadingText(@StringRes int id) {
        if (loadingContainer != null) {
            // tv_tips is searched across the whole activity, guarded only by the loading container
            // having been found.
            TextView loadingText = findViewById(R.id.tv_tips);
            loadingText.setText(id);
        }
    }

    public void setNetErrorText(@StringRes int id) {
        if (netErrorContainer != null) {
            TextView netErrorText = findViewById(R.id.tv_net_error);
            netErrorText.setText(id);
        }
    }

    public void showLoading(boolean isShow) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showNetError(boolean isShow) {
        if (netErrorContainer != null) {
            netErrorContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showToast(String msg) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastHelper.showShort(msg);
    }

    public void showToast(String msg, int time) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastHelper.showWithDuration(msg, time);
    }

    public void startActivity(Class activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Return true so a landscape activity outside multi-window divides heightPixels by the
     * standard width; with false, widthPixels is used in every orientation.
     */
    public boolean handleScreenRotation() {
        return false;
    }

    public void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        if (activity == null) {
            return;
        }

        final boolean targetLandscape = handleScreenRotation()
                && !DeviceUtils.isInMultiWindow(activity)
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setCustomDensity(activity, application, targetLandscape);
    }

    public void setCustomDensity(@NonNull Activity activity, @NonNull final Application application, boolean targetLandscape) {
        final DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();

        float standardWidth = getStandardWidth();

        // A standard width of 0 or less, as _BaseActivity returns, leaves all metrics unchanged
        // and registers no callbacks.
        if (standardWidth <= 0) {
            return;
        }

        final DisplayMetrics applicationDisplayMetrics = application.getResources().getDisplayMetrics();
        // Captures the application's values once, before they are overwritten below. Later calls
        // skip this because sNoncompatDensity is then nonzero. The callbacks are registered while
        // none are, and the registering activity removes them when it is destroyed.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = applicationDisplayMetrics.density;
            sNoncompatScaledDensity = applicationDisplayMetrics.scaledDensity;
        }
        if (sScaleCallbacks == null) {
            sScaleCallbacks = new ActivityScaleCallbacks(this, application);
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

        // Example: widthPixels 1080, heightPixels 2340, targetLandscape false; after the swap
        // height is 1080, so targetDensity = 1080/375 = 2.88 and densityDpi = (int)(160 * 2.88) =
        // 460. With an original density of 3.0 and scaledDensity of 3.3, scaledDensity becomes
        // 2.88 * 1.1 = 3.168.
        float targetDensity = (float) height / standardWidth;

        //焦点文字大小和 显示density 的比值
        float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
        float targetXdpi = (width * 1.0f / 2316) * 25.4f;


        // Both the application's and the activity's metrics get the same values, so views inflated
        // from either context convert dp alike.
        applicationDisplayMetrics.density = targetDensity;
        applicationDisplayMetrics.scaledDensity = targetScaledDensity;
        applicationDisplayMetrics.densityDpi = targetDensityDpi;
        applicationDisplayMetrics.xdpi = targetXdpi;


        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.xdpi = targetXdpi;

    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
