// Stand-in for the GarriDor ad SDK's device info (com.co.garridor.sdk.util): the SDK id and key come
// from the app's manifest meta-data ("garridor_sdk_id", "garridor_sdk_key"); 0 and "" when absent.
package com.co.garridor.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DeviceInfo {
    public static int getSdkId(Context context) {
        Bundle meta = metaData(context);
        return meta == null ? 0 : meta.getInt("garridor_sdk_id", 0);
    }

    public static String getSdkKey(Context context) {
        Bundle meta = metaData(context);
        return meta == null ? "" : meta.getString("garridor_sdk_key", "");
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
