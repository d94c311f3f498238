// Stand-in for ShI of the GarriDor ad SDK's internal utilities (com.garridorI.sh_utils, a vendor
// library no registry serves). Part of an ad network: it only records that it was started, for
// which SDK id and package; it contacts nothing and shows nothing.
package com.garridorI.sh_utils;

import android.content.Context;
import android.util.Log;

public final class ShI {
    private static final String TAG = "ShI";
    private static String startedSdkId;

    private ShI() {
    }

    public static synchronized void start(Context context, String sdkId, String sdkKey, String packageName) {
        startedSdkId = sdkId;
        Log.i(TAG, "started for sdk " + sdkId + " in " + packageName);
    }

    public static synchronized String getStartedSdkId() {
        return startedSdkId;
    }
}
