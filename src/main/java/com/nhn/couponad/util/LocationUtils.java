/*
 * Reports whether the GPS provider is switched on, using the shared context held by AdConfig.
 */
package com.nhn.couponad.util;

import android.content.Context;
import android.location.LocationManager;

import com.nhn.couponad.base.AdConfig;

public class LocationUtils {

    public static boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) AdConfig.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
