package com.telredex.app.pts.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telredex.app.pts.a.R;

/**
 * From Android O on, a service started in the background must show a notification and run in
 * the foreground within a few seconds; the app's background services (charge lock, widgets,
 * notification check) call this from their start.
 */
public class Oreo_notifiction {
    private static final String CHANNEL_ID = "pts_service";
    private static final int NOTIFICATION_ID = 4127;

    public static void show_notification(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                service.getString(R.string.service_notification_channel), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.pts_statusbar_icon)
                .setContentTitle(service.getString(R.string.service_notification_title))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
