/*
 * Handles boot and power broadcasts. Boot starts the notification check service. Other events
 * start ScreenLockService for charging when the app's lock screen and charge locker are both
 * enabled. Pref flags can block the start, and a stored timestamp drops events that come too soon
 * after the previous one.
 */
package com.telredex.app.pts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telredex.app.pts.main.lock.AppCheck;
import com.telredex.app.pts.util.Pref;

import java.util.Calendar;

public class BatteryCheckReceiver extends BroadcastReceiver {

    /**
     * Synchronized on the receiver instance, so the flag reads and timestamp updates of one call
     * finish before another call on the same instance begins.
     */
    synchronized public void onReceive(Context context, Intent intent) {
        boolean power_connect = (Boolean) Pref.load(context, "pref_key_bool_use_charge_locker");

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, NotificationCheckService.class));
            return;
        }
        if (!AppCheck.isShowMyLockScreen(context)) {
            return;
        }

        if ((Boolean) Pref.load(context, "pref_key_bool_use_charge_locker")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6.0 and up, the permission progress flag must be true before the
                // locker may start.
                if (!(Boolean) Pref.load(context, "pref_key_boolean_android_6_0_permission_progress")) {
                    return;
                }
            }

            // One-shot skip flag: this event is ignored and the flag reset, so the next event is
            // handled normally.
            if ((Boolean) Pref.load(context, "pref_key_bool_already_received_power_connect")) {
                Pref.save(context, "pref_key_bool_already_received_power_connect", false);
                return;
            }

            // Remember the time of this event; events within a minute of the last one are ignored
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            // Each event overwrites the stored time, so the window slides. With the last event at
            // 1,000 ms and now at 50,000 ms, the interval is 49,000, at most 60,000, so the lock
            // screen does not start.
            long interval = currentTime - (Long) Pref.load(context, "pref_key_long_last_power_connected_receiver");
            if (interval <= 60 * 1000) {
                Pref.save(context, "pref_key_long_last_power_connected_receiver", currentTime);
                return;
            }
            Pref.save(context, "pref_key_long_last_power_connected_receiver", currentTime);
            ScreenLockService.start(context, ScreenLockService.RECEIVER_START_FROM_BATTERY_CHARGE);
        }
    }
}
