package com.telredex.app.pts.widget.battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telredex.app.pts.main.Oreo_notifiction;

/**
 * Keeps the battery widget current: BATTERY_CHANGED and SCREEN_ON reach only receivers
 * registered at run time, so this service registers one and asks the provider to redraw.
 */
public class BatteryWidgetService extends Service {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryWidgetProvider.requestUpdateTheme(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Oreo_notifiction.show_notification(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
