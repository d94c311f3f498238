/*
 * Base activity that, in onCreate, styles the status bar when read-external-storage permission is
 * already granted, and wraps runtime permission requests for subclasses. requestRuntimePermissions
 * stores the listener in mListener and asks the system only for permissions not yet granted.
 * onRequestPermissionsResult then sorts the results and reports to that same listener, so a
 * request has to come before any result is handled. getActivityTag and getStandardWidth return 0
 * here for subclasses to override.
 */
package com.cocos.vs.base.ui;

import vs.sdk.internal.base.rom.RomUtil;
import vs.sdk.internal.base.statusbar.StatusBarUtil;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * base activity <br>
 * 包含状态栏判定
 */
public class _BaseActivity extends FragmentActivity implements ActivityStack.IAutoExit {

    /**
     * Set by each requestRuntimePermissions call, so a later request replaces the listener that
     * receives results.
     */
    public PermissionListener mListener;

    /**
     * 对应界面的tag
     *
     * @return
     */
    @Override
    public int getActivityTag() {
        return 0;
    }

    /**
     * 适配所用的标准宽度
     *
     * @return 0 表示动态适配失效
     */
    public float getStandardWidth() {
        return 0;
    }

    /**
     * Subclasses return false to leave the window's status bar untouched.
     */
    public boolean shouldSetStatusBar() {
        return true;
    }

    private void setStatusBar() {
        if (!shouldSetStatusBar()) {
            return;
        }


        String romType = RomUtil.getInstance(this).getRomType();

        // Each of the two recognised ROM type strings gets its own light-mode call and returns
        // early, skipping the SDK-version branch below.
        if ("sys_miui".equals(romType)) {
            StatusBarUtil.setMiuiStatusBarLightMode(this, true);
            return;
        }

        if ("sys_flyme".equals(romType)) {
            StatusBarUtil.setFlymeStatusBarLightMode(getWindow(), true);
            return;
        }

        // On API 23 and up the bar is made transparent and light, with layout extending beneath
        // it; on API 21–22 it is only made translucent; below 21 nothing changes.
        final int version = Build.VERSION.SDK_INT;
        // 5.x 以上/ 6.x 以上
        if (version >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTransparentStatusBar(this);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucentStatusBar(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled only if the permission is already held at creation; otherwise
        // this instance keeps whatever the theme gives it.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setStatusBar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, and an empty result array calls neither listener method.
        // Results are matched to permissions by index: grants [GRANTED, DENIED] for [A, B] report
        // a denied list of [B].
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            if (!deniedPermissions.isEmpty()) {
                mListener.onPermissionDenied(deniedPermissions);
            } else {
                // Fires once, only when every requested permission was granted.
                mListener.onPermissionGranted();
            }
        }
    }

    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // When every permission is already held, the listener is called at once with no system
        // dialog; otherwise only the missing ones are requested under request code 1.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            mListener.onPermissionGranted();
        }
    }

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(List<String> deniedPermissions);
    }
}
