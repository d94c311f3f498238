/*
 * Holds a receiver registered at run time for minute ticks and for time and time-zone changes, and
 * redraws every clock widget through ClockWidgetProvider.refreshAllWidget. ClockWidgetProvider
 * starts this service in onUpdate and stops it in onDisabled.
 */
package com.telredex.app.pts.widget.clock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/** Redraws the clock widgets on every minute and time change (broadcasts only run-time receivers get). */
public class ClockWidgetManagerService extends Service {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ClockWidgetProvider.refreshAllWidget(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns nothing; the service only runs as a started service.
        return null;
    }
}
