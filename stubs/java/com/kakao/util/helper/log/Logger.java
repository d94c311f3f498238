// Stand-in for Kakao SDK v1's Logger: writes to the device log.
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
