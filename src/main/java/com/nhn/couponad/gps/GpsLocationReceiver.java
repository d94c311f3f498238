/*
 * Turns the Play services location callback into three abstract events. A null or empty result
 * becomes onFailed(LOCATION_NOT_FOUND); otherwise only the first location of the batch reaches
 * onLocationChanged, and later entries are ignored. GpsManager calls onStopped after updates are
 * removed and routes its own failures through onFailed.
 */
package com.nhn.couponad.gps;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.nhn.couponad.log.AdLogger;

import java.util.List;

public abstract class GpsLocationReceiver extends LocationCallback {
    private static final String TAG = "OnGpsLocationReceiver";

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (locationResult == null) {
            AdLogger.info(TAG, "onLocationResult() | locationResult == null.");
            onFailed(GpsFailType.LOCATION_NOT_FOUND);
            return;
        }

        List<Location> locationList = locationResult.getLocations();

        if (locationList.isEmpty()) {
            AdLogger.info(TAG, "onLocationResult() | location list is empty.");
            onFailed(GpsFailType.LOCATION_NOT_FOUND);
            return;
        }

        onLocationChanged(locationList.get(0));
    }

    public abstract void onStopped();

    /**
     * Always receives a non-null location; a batch of three fixes produces one call with the fix
     * at index 0.
     */
    public abstract void onLocationChanged(@NonNull Location location);

    public abstract void onFailed(GpsFailType failType);
}
