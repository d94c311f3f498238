// Stand-in for the GarriDor ad SDK's logger (com.co.garridor.sdk.util): writes to the device log.
package com.co.garridor.sdk.util;

import android.content.Context;
import android.util.Log;

public class Logger2 {
    private static final String TAG = "GarriDor";

    public static void init(Context context) {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
