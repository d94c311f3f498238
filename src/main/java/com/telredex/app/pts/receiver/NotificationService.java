/*
 * Posts a single low-importance notification announcing new themes; tapping it opens IntroActivity
 * with the IS_CONNECT_PUSH flag. On API 26 and above, it first creates the channel that the
 * notification uses.
 */
package com.telredex.app.pts.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telredex.app.pts.a.IntroActivity;
import com.telredex.app.pts.a.R;

public class NotificationService {
	/**
	 * Static and replaced on every call with the current context's manager.
	 */
	static NotificationManager notifManager;
	static final String channelId = "pts";
	static String channelName = "폰테마샵";

	public static void showThemeDownloadNotification(Context context) {
		notifManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; on older versions the builder's channel id
		// is not used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
			notifManager.createNotificationChannel(mChannel);
		}
		
		
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.add_new_themes_title), System.currentTimeMillis());
		notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

		Intent notiintent = new Intent(context, IntroActivity.class);
		notiintent.putExtra("IS_CONNECT_PUSH",true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each call.
		PendingIntent pending = PendingIntent.getActivity(context, 0, notiintent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);

		builder.setChannelId(channelId);
		// The fixed id 1234 makes each new notification replace the previous one instead of
		// stacking.
		notificationmanager.notify(1234, builder.setContentIntent(pending)
				.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setContentTitle(context.getString(R.string.add_new_themes_title))
				.setContentText(context.getText(R.string.add_new_themes_desc)).build());
	}


}
