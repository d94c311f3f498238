/*
 * Holds the identity and device values that go with every offerwall request, plus the shared view
 * configuration. The constructor fixes the app code and user id. init fills the package name,
 * model and OS release, and the other ids and battery values come in through setters. getParams
 * builds a new map on each call and skips null values, and getAdParams adds the orientation taken
 * from the shared AttpResponse. All of the configuration getters return that one object, so a
 * change made through any of them is seen through the others.
 */
package com.eltetec.offerwall.data;

import android.content.Context;
import android.os.Build;

import com.eltetec.offerwall.model.AttpResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The publisher's app code, the user's id, the device identifiers and battery state gathered by
 * the SDK, and the offerwall's view configuration. Every request sends its params.
 */
public class UserInfo implements Serializable {
    private final String appCode;
    private String userId;
    private String packageName;
    private String model;
    private String osVersion;
    private String deviceId;
    private String androidId;
    private String advertisingId;
    private String macAddress;
    private String batteryInfo;
    private String batteryPlugged;
    private String batteryPresent;
    /**
     * Starts as a default configuration so getAdParams can read an orientation before setViewInfo
     * is ever called. setViewInfo keeps the given object itself, not a copy.
     */
    private AttpResponse viewInfo = new AttpResponse();

    public UserInfo(String appCode, String userId) {
        this.appCode = appCode;
        this.userId = userId;
    }

    /**
     * Call this before getParams so that model and os_ver are sent; until then those keys are left
     * out, and package_nm falls back to the context passed to getParams.
     */
    public void init(Context context) {
        packageName = context.getPackageName();
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    public String getAppCode() {
        return appCode;
    }

    /** The publisher key is the app code the publisher was given. */
    public String getPubKey() {
        return appCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setBatteryInfo(String batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public void setBatteryPlugged(String batteryPlugged) {
        this.batteryPlugged = batteryPlugged;
    }

    public void setBatteryPresent(String batteryPresent) {
        this.batteryPresent = batteryPresent;
    }

    /** Params of every offerwall request. Ids not read yet are left out. */
    public Map<String, String> getParams(Context context) {
        // A new map on every call, so a caller such as the contact form can add its own keys
        // without changing later requests.
        Map<String, String> params = new HashMap<>();
        put(params, "app_code", appCode);
        put(params, "uid", userId);
        // The value stored by init wins; before init the package name is read from the given
        // context, so this key is always present.
        put(params, "package_nm", packageName != null ? packageName : context.getPackageName());
        put(params, "model", model);
        put(params, "os_ver", osVersion);
        put(params, "adv_id", advertisingId);
        put(params, "and_id", androidId);
        put(params, "dev_id", deviceId);
        put(params, "mac", macAddress);
        put(params, "battery", batteryInfo);
        put(params, "battery_plugged", batteryPlugged);
        put(params, "battery_present", batteryPresent);
        return params;
    }

    /** Params of an ad request: the offerwall params and the screen orientation. */
    public Map<String, String> getAdParams(Context context) {
        Map<String, String> params = getParams(context);
        // Portrait is the default, so with an untouched view info this adds orientation=P; after
        // setOrientation(false) it adds orientation=L.
        params.put("orientation", viewInfo.isPortrait() ? "P" : "L");
        return params;
    }

    /**
     * A null value means the key is left out entirely, while an empty string is still sent as an
     * empty value.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public AttpResponse getViewInfo() {
        return viewInfo;
    }

    public void setViewInfo(AttpResponse viewInfo) {
        this.viewInfo = viewInfo;
    }

    /**
     * getSettings, getConfig, getDisplayOption and getTheme below all return the same object as
     * getViewInfo.
     */
    public AttpResponse getSettings() {
        return viewInfo;
    }

    public AttpResponse getConfig() {
        return viewInfo;
    }

    public AttpResponse getDisplayOption() {
        return viewInfo;
    }

    public AttpResponse getTheme() {
        return viewInfo;
    }
}
