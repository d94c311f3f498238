/*
 * Completion callback for DeviceInfoTask: success or failure, with no details.
 */
package com.eltetec.offerwall.utils.device;

public interface ResultListener {
    void onSuccess();

    void onFailure();
}
