package com.eltetec.offerwall.utils.permission;

/**
 * Answer to a runtime permission request.
 */
public interface PermissionCallback {
    void onAccepted();

    void onDenied();
}
