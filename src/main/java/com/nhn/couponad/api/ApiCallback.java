/*
 * Called on the UI thread: onSuccess for HTTP 200 or 201, and onFailure for any other status, or
 * -1 when no response was obtained.
 */
package com.nhn.couponad.api;

public interface ApiCallback {
    void onSuccess(HttpResult result);
    void onFailure(HttpResult result);
}
