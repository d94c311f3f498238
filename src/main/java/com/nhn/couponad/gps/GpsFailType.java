/*
 * Failure reasons passed to GpsLocationReceiver.onFailed, mostly by GpsManager.
 */
package com.nhn.couponad.gps;

public enum GpsFailType {
    PERMISSION_DENIED,
    GPS_TURN_ON_DIALOG_CANCELED,
    LOCATION_NOT_FOUND,
    GPS_TURN_ON_DIALOG_RESOLUTION_ERROR,
    UNAVAILABLE
}
