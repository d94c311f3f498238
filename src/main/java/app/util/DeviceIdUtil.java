package app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.config.AppManager;

import java.util.UUID;

/**
 * The device's id for the platform: ANDROID_ID, or a random id kept as the phone mark where the
 * device has none.
 */
public class DeviceIdUtil {

    public static String getDeviceId() {
        return getDeviceId(AppManager.getContext());
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = AppSettings.getPhoneMark();
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                AppSettings.savePhoneMark(id);
            }
        }
        return id;
    }
}
