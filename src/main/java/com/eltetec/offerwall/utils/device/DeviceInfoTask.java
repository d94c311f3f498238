/*
 * Collects the telephony device id, the Settings ANDROID_ID, the advertising id and the wlan0 MAC
 * address on a background thread. It then stores them on the shared EltetecOfferwall UserInfo on
 * the UI thread. Success requires both the Android id and the advertising id; the device id and
 * the MAC fall back to the literal not found. The ResultListener hears onSuccess or onFailure from
 * onPostExecute.
 */
package com.eltetec.offerwall.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.utils.log.Logger2;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfoTask extends AsyncTask<Void, Void, Void> {

    private String deviceId;
    private String androidId;
    private String advertisingId;
    private String macAddress;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private ResultListener listener;

    public DeviceInfoTask(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.deviceId = null;
        this.androidId = null;
        this.advertisingId = null;
        this.macAddress = null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the main thread, which getAdvertisingId requires because AdvertisingIdClient2
        // rejects the main thread and blocks.
        deviceId = getDeviceId();
        androidId = getAndroidId();
        advertisingId = getAdvertisingId();
        macAddress = getMacAddress();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Missing either required id fails the whole task and leaves UserInfo untouched.
        if (TextUtils.isEmpty(androidId) || TextUtils.isEmpty(advertisingId)) {
            listener.onFailure();
        } else {
            if (!TextUtils.isEmpty(deviceId)) {
                EltetecOfferwall.getInstance().getUserInfo().setDeviceId(deviceId);
            } else {
                // The device id is optional; without it the literal not found is stored.
                EltetecOfferwall.getInstance().getUserInfo().setDeviceId("not found");
            }
            EltetecOfferwall.getInstance().getUserInfo().setAndroidId(androidId);
            EltetecOfferwall.getInstance().getUserInfo().setAdvertisingId(advertisingId);
            if (!TextUtils.isEmpty(macAddress)) {
                EltetecOfferwall.getInstance().getUserInfo().setMacAddress(macAddress);
            } else {
                EltetecOfferwall.getInstance().getUserInfo().setMacAddress("not found");
            }
            listener.onSuccess();
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // getDeviceId may throw SecurityException when the caller lacks permission; that
                // is caught and null is returned.
                return tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getAdvertisingId() {
        String adId = null;
        try {
            // Blocking call. Any failure, such as a missing Play Store package, a failed bind or a
            // remote error, leaves adId null, which onPostExecute treats as failure.
            AdvertisingIdClient2.AdIdInfo adIdInfo = AdvertisingIdClient2.getAdvertisingInfo(context);
            adId = adIdInfo.getAdvertisingId();
            // The limit flag is only logged at error level, never stored.
            Logger2.error(DeviceInfoTask.class.getSimpleName(), "limited=" + adIdInfo.getLimitAdTracking());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adId;
    }

    private String getMacAddress() {
        try {
            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaceList) {
                // Only the interface named wlan0 is used; if none exists, the method falls through
                // to not found.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "not found";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is removed next; e.g. bytes 02 00 1F give 02:00:1F.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "not found";
    }
}
