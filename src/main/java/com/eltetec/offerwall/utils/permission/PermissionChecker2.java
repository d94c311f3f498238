package com.eltetec.offerwall.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.eltetec.offerwall.utils.device.DeviceInfoTask;
import com.eltetec.offerwall.utils.device.ResultListener;

/**
 * Checks the phone permission the offerwall needs and, once it is held, reads the device ids
 * (DeviceInfoTask) and reports to the listener.
 */
public class PermissionChecker2 {
    private final Context context;
    private final ResultListener listener;

    public PermissionChecker2(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission() {
        return isGranted();
    }

    /** Reads the device ids; the permission is already held. */
    public void requestPermission() {
        new DeviceInfoTask(context, listener).execute();
    }

    public void proceed() {
        requestPermission();
    }

    public void start() {
        requestPermission();
    }
}
