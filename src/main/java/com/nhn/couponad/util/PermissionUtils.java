/*
 * Checks and asks for runtime permissions in two steps. requestPermissions calls onGranted at once
 * when nothing is missing; otherwise it shows the system prompt for the missing ones under request
 * code 1002 and calls nothing. The activity must then pass its permission result into
 * handlePermissionResult, which rechecks each permission and reports granted and denied ones
 * through the same callback.
 */
package com.nhn.couponad.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String LOG_TAG = PermissionUtils.class.getSimpleName();
    private static final int REQUEST_CODE_PERMISSION = 1002;

    public static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        // Before Android M permissions are granted at install, so every requested permission is
        // reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted(permissions);
            return;
        }

        List<String> unGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = hasPermission(activity, permission);
            if (!granted) {
                unGrantedPermissions.add(permission);
            }
        }

        if (unGrantedPermissions.size() == 0) {
            callback.onGranted(permissions);
        } else {
            // Only the missing permissions are asked for.
            requestSystemPermissions(activity, unGrantedPermissions.toArray(new String[0]));
        }
    }

    private static void requestSystemPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }

    public static void handlePermissionResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (callback == null) {
            return;
        }

        // Grant state is read again from the system instead of from grantResults, and both
        // callbacks can fire in one call when the result is mixed.
        List<String> grantedPermissionList = new ArrayList<>();
        List<String> deniedPermissionList = new ArrayList<>();

        for (String permission : permissions) {
            boolean isGranted = hasPermission(activity, permission);
            if (isGranted) {
                grantedPermissionList.add(permission);
            } else {
                deniedPermissionList.add(permission);
            }
        }

        if (grantedPermissionList.size() > 0) {
            callback.onGranted(grantedPermissionList.toArray(new String[0]));
        }
        if (deniedPermissionList.size() > 0) {
            // Index-aligned with the denied array, so permanentlyDeniedPermissions[i] refers to
            // the i-th denied permission.
            boolean[] permanentlyDeniedPermissions
                    = new boolean[deniedPermissionList.size()];
            for (int i = 0; i < deniedPermissionList.size(); i++) {
                permanentlyDeniedPermissions[i] = isPermanentlyDenied(activity, deniedPermissionList.get(i));
            }

            callback.onDenied(deniedPermissionList.toArray(new String[0]), permanentlyDeniedPermissions);
        }
    }

    /**
     * Used here only for permissions just denied, where a false rationale flag means the system
     * will no longer show the prompt.
     */
    private static boolean isPermanentlyDenied(Activity activity, String permission) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public interface PermissionCallback {
        void onGranted(String[] permissions);

        /**
         * @param permanentlyDenied 영구 거부 체크
         */
        void onDenied(String[] permissions, boolean[] permanentlyDenied);
    }
}
