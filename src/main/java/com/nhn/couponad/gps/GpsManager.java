/*
 * Wraps the fused location client so an activity can receive repeated location fixes. The Builder
 * turns priority and intervals into a LocationRequest plus a matching settings request. start asks
 * Play services to check location settings when LocationUtils reports GPS off, and otherwise goes
 * straight to requesting updates. Updates require fine-location permission and are delivered to
 * the GpsLocationReceiver, which also receives the failure reports. stop removes the updates and
 * reports onStopped, release drops both clients, and start and stop share one lock.
 */
package com.nhn.couponad.gps;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.nhn.couponad.Constants;
import com.nhn.couponad.log.AdLogger;
import com.nhn.couponad.util.LocationUtils;
import com.nhn.couponad.util.PermissionUtils;

public class GpsManager {
    private static final String TAG = "GpsManager";
    /**
     * Both intervals default to 3000 ms, so without overrides updates are requested about every
     * three seconds.
     */
    private static final int DEFAULT_INTERVAL_MS = 3000;
    private static final int DEFAULT_FASTEST_INTERVAL_MS = 3000;

    /**
     * Serializes start and stop; release and the asynchronous task callbacks run outside it.
     */
    private final Object lock = new Object();

    /**
     * Not final so release can clear it; requestLocationSettings and stop test these clients for
     * null before use.
     */
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;

    /**
     * Used as context for both Play services clients, for the permission check, and as the host of
     * the settings resolution dialog.
     */
    private final Activity activity;
    private final GpsLocationReceiver receiver;
    private final LocationRequest request;
    private final LocationSettingsRequest settingsRequest;

    /**
     * alwaysShow has no setter, so every manager built here uses setAlwaysShow(true) on its
     * settings request.
     */
    public static class Builder {
        private final Activity activity;
        private final GpsLocationReceiver receiver;
        private int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        private int intervalMs = DEFAULT_INTERVAL_MS;
        private int fastestIntervalMs = DEFAULT_FASTEST_INTERVAL_MS;
        private boolean waitForAccurate = false;
        private boolean alwaysShow = true;

        public Builder(@NonNull Activity activity, @NonNull GpsLocationReceiver receiver) {
            this.activity = activity;
            this.receiver = receiver;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setInterval(int intervalMs) {
            this.intervalMs = intervalMs;
            return this;
        }

        /**
         * The fastest interval caps how often updates may arrive when other apps request location
         * more often; its default equals the normal interval.
         */
        public Builder setFastestInterval(int fastestIntervalMs) {
            this.fastestIntervalMs = fastestIntervalMs;
            return this;
        }

        /**
         * Each call builds a new request and manager from the current builder values, so one
         * builder can produce several independent managers.
         */
        public synchronized GpsManager build() {
            LocationRequest request = LocationRequest.create()
                    .setPriority(priority)
                    .setInterval(intervalMs)
                    .setFastestInterval(fastestIntervalMs);

            return new GpsManager(activity, request, buildSettingsRequest(request), receiver);
        }

        /**
         * Uses the same LocationRequest, so the settings check tests exactly what
         * requestLocationUpdates will later ask for.
         */
        private LocationSettingsRequest buildSettingsRequest(@NonNull LocationRequest request) {
            return new LocationSettingsRequest.Builder()
                    .setAlwaysShow(alwaysShow)
                    .addLocationRequest(request)
                    .build();
        }
    }

    /**
     * Private so managers come only from Builder; both Play services clients are obtained from the
     * activity here, once.
     */
    private GpsManager(Activity activity,
                       LocationRequest request,
                       LocationSettingsRequest settingsRequest,
                       GpsLocationReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
        this.request = request;
        this.settingsRequest = settingsRequest;

        locationClient = LocationServices.getFusedLocationProviderClient(activity);

        settingsClient = LocationServices.getSettingsClient(activity);
    }

    /**
     * When isGpsEnabled returns false, updates start only after the settings check succeeds; the
     * resolution dialog path does not request updates from this class.
     */
    public void start() {
        synchronized (lock) {
            if (!LocationUtils.isGpsEnabled()) {
                requestLocationSettings();
            } else {
                requestLocationUpdates();
            }
        }
    }

    /**
     * Returns silently after release, because settingsClient is then null.
     */
    private void requestLocationSettings() {
        if (settingsClient == null) {
            AdLogger.info(TAG, "turnOnAgreementDialog() | settingClient == null");
            return;
        }

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            // getResult(ApiException.class) rethrows a settings failure as
                            // ApiException so its status code can be examined; a normal return
                            // means the settings already satisfy the request.
                            LocationSettingsResponse response =
                                    task.getResult(ApiException.class);

                            requestLocationUpdates();

                        } catch (ApiException e) {
                            // The RESOLUTION_REQUIRED dialog reports its outcome to the activity's
                            // onActivityResult under Constants.REQUEST_CODE_THIRD, not back to
                            // this class.
                            switch (e.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) e;

                                        // Show the dialog by calling startResolutionForResult().
                                        resolvable.startResolutionForResult(
                                                activity,
                                                Constants.REQUEST_CODE_THIRD);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (receiver != null) {
                                            receiver.onFailed(GpsFailType.GPS_TURN_ON_DIALOG_RESOLUTION_ERROR);
                                        }
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    // Location settings are inadequate, and cannot be
                                    // fixed here. Dialog not created.
                                    AdLogger.report(TAG, "turnOnAgreementDialog() | SETTINGS_CHANGE_UNAVAILABLE.", e);
                                    if (receiver != null) {
                                        receiver.onFailed(GpsFailType.UNAVAILABLE);
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * ACCESS_FINE_LOCATION is checked at call time; without it the receiver gets PERMISSION_DENIED
     * and no request is sent. If registration fails, the task reports UNAVAILABLE; otherwise fixes
     * arrive through the receiver's onLocationResult.
     */
    private void requestLocationUpdates() {
        if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationClient.requestLocationUpdates(request, receiver, null)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            receiver.onFailed(GpsFailType.UNAVAILABLE);
                        }
                    });
        } else {
            receiver.onFailed(GpsFailType.PERMISSION_DENIED);
        }
    }

    /**
     * Removal is asynchronous, and onStopped fires only when the removal task succeeds, so a
     * failed removal produces no callback.
     */
    public void stop() {
        synchronized (lock) {
            // After release(), nothing is removed and onStopped is never called.
            if (locationClient != null) {
                locationClient.removeLocationUpdates(receiver)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    receiver.onStopped();
                                    // Checked again because release may run between the removal
                                    // call and its completion.
                                    if (locationClient != null) {
                                        locationClient.flushLocations();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Clears both clients without removing active updates; afterwards requestLocationSettings
     * returns early and stop does nothing.
     */
    public void release() {
        locationClient = null;
        settingsClient = null;
    }
}
