/*
 * Callback contract for reporting collected identifiers, a single device id, or a failure message.
 */
package com.eltetec.offerwall.utils.device;

public interface DeviceInfoListener {
    void onDeviceInfoReceived(String deviceId, String androidId, String gmailId);

    void onDeviceIdReceived(String deviceId);

    void onFailure(String errorMessage);
}
