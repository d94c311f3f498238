/*
 * Holds shared constants: the ad type names and the broadcast actions that the ad helpers and the
 * permission activity exchange. It also has a runtime check of the READ_PHONE_STATE permission
 * that reports whether it is granted.
 */
package com.eltetec.offerwall.ad.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Serializable;

/**
 * The action strings here must stay identical to the ones EltetecPermissionActivity sends and the
 * helpers filter on.
 */
public class AdInfo implements Serializable {
    public static final String AD_TYPE_OPEN = "open";
    public static final String AD_TYPE_CLOSE = "close";

    public static final String AD_TYPE_BANNER = "banner";

    public static final String AD_TYPE_NATIVE = "native";

    /**
     * Sent by EltetecPermissionActivity when started with from "ad", and received by
     * NativeAdHelper.
     */
    public static final String PERMISSION_ACCEPTED = "com.eltetec.offerwall.action.PERMISSION_ACCEPTED";
    public static final String PERMISSION_DENIED = "com.eltetec.offerwall.action.PERMISSION_DENIED";

    /**
     * This group is the popup result set that AdPopupHelper filters on and maps to listener
     * callbacks.
     */
    public static final String PRESSED_NEGATIVE = "com.eltetec.offerwall.action.PRESSED_NEGATIVE";
    public static final String PRESSED_POSITIVE = "com.eltetec.offerwall.action.PRESSED_POSITIVE";
    public static final String PRESSED_CLOSE = "com.eltetec.offerwall.action.PRESSED_CLOSE";
    public static final String IDTASK_FAIL = "com.eltetec.offerwall.action.IDTASK_FAIL";

    public static void getAdInfo(Context context) {
    }

    /**
     * 사용자의 permission 을 체크
     */
    public static boolean checkForAdPermission(Context context) {
        // Below API 23 the method returns true without checking. From API 23 it returns false
        // unless READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
