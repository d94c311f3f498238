/*
 * Wraps small ad-side chores: fetching the Google advertising ID off the main thread, matching old
 * market links, opening this app's settings screen, wiping WebView cookies, joining lists and
 * building error text. Each method is static and stands alone except the error helpers, where
 * getErrorMessage feeds a response header's code and message into formatCodeMessage. The
 * advertising ID result comes back through AdIdListener instead of a return value, so callers must
 * act inside the callbacks.
 */
package com.nhn.couponad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nhn.couponad.api.json.model2.ResponseHeader;
import com.nhn.couponad.base.AdConfig;
import com.nhn.couponad.log.AdLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Basic utils for ad.
 */
public class AdNetworkUtils {
    private static final String LOG_TAG = AdNetworkUtils.class.getSimpleName();

    /**
     * Runs the Play services lookup in an AsyncTask because it blocks; doInBackground runs on a
     * worker thread and onPostExecute on the main thread, so the listener is always called on the
     * main thread.
     */
    public static void requestAdvertisingId(Context context, final AdIdListener listener) {
        new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
            @Override
            protected AdvertisingIdClient.Info doInBackground(Void... voids) {
                AdvertisingIdClient.Info info = null;
                // Each of the three caught exceptions is reported and leaves info null, which
                // sends the caller to onFailure instead of onSuccess.
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException e) {
                    AdLogger.report(LOG_TAG, "getGoogleAdvertisingId() | GooglePlayServicesNotAvailableException", e);
                } catch (GooglePlayServicesRepairableException e) {
                    AdLogger.report(LOG_TAG, "getGoogleAdvertisingId() | GooglePlayServicesRepairableException.", e);
                } catch (IOException e) {
                    AdLogger.report(LOG_TAG, "getGoogleAdvertisingId() | IOException.", e);
                }
                return info;
            }

            @Override
            protected void onPostExecute(AdvertisingIdClient.Info info) {
                if (info != null) {
                    listener.onSuccess(info);
                } else {
                    listener.onFailure();
                }
            }
        }.execute();

    }

    public static void logMessage(String tag, String message) {
    }

    public static boolean isMarketUrl(String url) {
        return url.startsWith("http://market.android.com/details?")
                || url.startsWith("https://market.android.com/details?")
                || url.startsWith("http://market.android.com/search?")
                || url.startsWith("https://market.android.com/search?");
    }

    /**
     * The settings screen is chosen by the package name from AdConfig, not by the activity; the
     * outcome comes back to the activity's onActivityResult with the given requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + AdConfig.getPackageName())
        );
        activity.startActivityForResult(intent, requestCode);
    }

    public static void clearCookies(final Context context, WebView webView) {
        // Does nothing unless both a context and a WebView are given.
        if (context == null || webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later removal runs asynchronously with no callback, and flush writes
            // the emptied store to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before Lollipop cookie changes reach storage only through CookieSyncManager, so
            // removal happens between startSync and stopSync and sync pushes it out.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * A null list gives an empty string, the same as an empty list.
     */
    public static String join(List<?> list) {
        if (list == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Object obj : list) {
            stringBuilder.append(obj.toString());
            stringBuilder.append(",");
        }

        // Every element adds a trailing comma, so only the last one is dropped: a list of 1 and 2
        // builds "1,2," and returns "1,2".
        int length = stringBuilder.length();
        if (length > 0 && stringBuilder.charAt(length - 1) == ',') {
            stringBuilder.deleteCharAt(length - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * A resultCode of -1 means there is no code to show; an empty resultMessage is replaced by
     * defaultErrorMessage either way. Code 500 with an empty message and default "Error" gives
     * "[500] Error", while code -1 with message "Timeout" gives "Timeout".
     */
    public static String formatCodeMessage(int resultCode, String resultMessage, String defaultErrorMessage) {
        return resultCode != -1 ?
                String.format(
                        Locale.KOREA,
                        "[%d] %s",
                        resultCode,
                        TextUtils.isEmpty(resultMessage) ? defaultErrorMessage : resultMessage) :
                TextUtils.isEmpty(resultMessage) ? defaultErrorMessage : resultMessage;
    }

    public static String getErrorMessage(@Nullable ResponseHeader header, String defaultErrorMessage) {
        // With no header the code is -1 and the message empty, so the result is
        // defaultErrorMessage alone.
        if (header == null) {
            return formatCodeMessage(-1, "", defaultErrorMessage);
        }
        return formatCodeMessage(header.getResultCode(), header.getResultMessage(), defaultErrorMessage);
    }

    public interface AdIdListener {
        void onSuccess(AdvertisingIdClient.Info info);

        void onFailure();
    }
}
