/*
 * Static facade over ToastLogger that prefixes each message with "tag | " and attaches a shared
 * set of fields identifying the SDK, app and platform. These fields are read from AdConfig once,
 * when the class first loads, so later changes there are not reflected. debug discards its input,
 * while info, error and report forward to ToastLogger.
 */
package com.nhn.couponad.log;

import com.toast.android.logger.ToastLogger;

import com.nhn.couponad.base.AdConfig;

import java.util.HashMap;
import java.util.Map;

public class AdLogger {
    private static final String SEPARATOR = " | ";

    /**
     * One map is shared by every call and passed to ToastLogger unchanged; txtStackTrace and
     * txtErrorCode stay empty strings.
     */
    private static Map<String, Object> logParams = new HashMap<>();

    static {
        logParams.put("logSource", "sdk");
        logParams.put("logType", "ad-network-sdk-aos");
        logParams.put("host", "sdk-" + AdConfig.getPubId());
        logParams.put("txtPlatform", "AOS");
        logParams.put("txtAppName", AdConfig.getPackageName());
        logParams.put("txtAppVersion", AdConfig.getAppVersion());
        logParams.put("txtStackTrace", "");
        logParams.put("txtErrorCode", "");
    }

    public static void debug(String tag, String message) {
    }

    public static void info(String tag, String message) {
        ToastLogger.info(formatMessage(tag, message), logParams);
    }

    public static void report(String tag, String message, Throwable throwable) {
        ToastLogger.report(formatMessage(tag, message), throwable, logParams);
    }

    public static void error(String tag, String message) {
        ToastLogger.error(formatMessage(tag, message), logParams);
    }

    private static String formatMessage(String tag, String message) {
        return tag + SEPARATOR + message;
    }

}
