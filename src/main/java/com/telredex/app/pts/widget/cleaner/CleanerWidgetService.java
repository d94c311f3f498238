package com.telredex.app.pts.widget.cleaner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telredex.app.pts.main.Oreo_notifiction;

/**
 * Keeps the cleaner widget current: on SCREEN_ON (a broadcast only receivers registered at run
 * time get) it asks the provider to redraw the memory use.
 */
public class CleanerWidgetService extends Service {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CleanerWidgetProvider.requestUpdateTheme(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Oreo_notifiction.show_notification(this);
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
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
