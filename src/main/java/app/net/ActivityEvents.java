/*
 * Each call sends one custom statistics event, always named cocosplay_start, whose JSON body holds
 * a single key naming the step. The failure helpers use the current time in milliseconds as that
 * key's value.
 */
package app.net;

import android.app.Activity;

import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the start screen's steps (login start and end, failures) to the platform's statistics.
 */
public class ActivityEvents {

    public static void record(Activity activity, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // Each call sends its own event, so repeated failures are reported one by one and not
        // merged.
        FactoryManage.getInstance().getStatisticsFactory().onCustom("cocosplay_start", JsonUtils.mapToJson(params));
    }

    public static void recordLoginFailed(Activity activity) {
        record(activity, "loginFailed", String.valueOf(System.currentTimeMillis()));
    }

    public static void recordNetworkError(Activity activity) {
        record(activity, "networkError", String.valueOf(System.currentTimeMillis()));
    }

    public static void recordPermissionDenied(Activity activity) {
        record(activity, "permissionDenied", String.valueOf(System.currentTimeMillis()));
    }
}
