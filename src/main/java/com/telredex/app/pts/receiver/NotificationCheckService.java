/*
 * A repeating alarm restarts this service about every second. Each start command shows the Oreo
 * notification, checks whether a week has passed since the last theme notification, and may start
 * the lock screen. It also replaces a dynamically registered receiver that starts the lock screen
 * when power is connected, as long as the charge-locker preference and AppCheck allow it.
 */
package com.telredex.app.pts.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.telredex.app.pts.main.Oreo_notifiction;
import com.telredex.app.pts.main.lock.AppCheck;
import com.telredex.app.pts.util.Pref;

public class NotificationCheckService extends Service {

	/**
	 * Bound clients receive this binder and get the running service instance from it.
	 */
	private final IBinder binder = new MyBinder();
	private IntentFilter mBatteryCheckIntentFilter;
	private BroadcastReceiver mBroadCastReceiver;
	/**
	 * Alarm period in milliseconds, so restarts are requested about once a second.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000;

	/**
	 * Binder that hands this service to bound clients.
	 */
	public class MyBinder extends Binder {
		NotificationCheckService getService() {
			return NotificationCheckService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startKeepAlives(true);
	}

	/**
	 * Schedules or cancels the repeating alarm that restarts this service, based on setOn
	 */
	private void startKeepAlives(boolean setOn) {
		Intent i = new Intent();
		i.setClass(this, NotificationCheckService.class);
		// Same target and request code 0 on every call, so the PendingIntent built for cancel
		// matches the one scheduled.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		if (setOn) {
			// RTC does not wake a sleeping device. The first alarm fires one interval from now,
			// and the system may batch later repeats.
			alarmMgr.setRepeating(AlarmManager.RTC, KEEP_ALIVE_INTERVAL + System.currentTimeMillis(), KEEP_ALIVE_INTERVAL, pi);
		} else {
			alarmMgr.cancel(pi);
		}
	}
	private void showNotification() {
		// Time in milliseconds of the last theme notification; 0 means none has been recorded yet.
		long lastTimeThemeDownloadUsing = (long) Pref.load(getApplicationContext(), "pref_long_notification_time");
		long current = System.currentTimeMillis();
		// The first run only records the time, so the first notification comes at least a week
		// later.
		if(lastTimeThemeDownloadUsing == 0) {
			Pref.save(getApplicationContext(), "pref_long_notification_time", current);
		} else {
			// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int before widening
			// to long.
			long ONE_WEEK = 1000*60*60*24*7;
			long checked = lastTimeThemeDownloadUsing + ONE_WEEK;
			if(current > checked) {
				Pref.save(getApplicationContext(), "pref_long_notification_time",current);
				NotificationService.showThemeDownloadNotification(getApplicationContext());
			}
		}
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mBroadCastReceiver!=null) {
			try{
				unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, including each alarm-driven restart.
		Oreo_notifiction.show_notification(this);
		showNotification();
		if (((Boolean) Pref.load(this, "pref_key_bool_use_charge_locker")).booleanValue() && AppCheck.isShowMyLockScreen(this)) {
			ScreenLockService.start(this, null);
		}

		// Drops the previous receiver so repeated start commands leave only one registered.
		if(mBroadCastReceiver!=null) {
			try{
				unregisterReceiver(mBroadCastReceiver);
			} catch (Exception e) {
			}
		}

		mBatteryCheckIntentFilter = new IntentFilter();
		mBatteryCheckIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);

		mBroadCastReceiver = new BroadcastReceiver() {
			@Override
			synchronized public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
					Log.d("jyk", "ACTION_POWER_CONNECTED  - NotificationCheckService");
					if(!AppCheck.isShowMyLockScreen(context)) {
						return;
					}
					if (((Boolean) Pref.load(context, "pref_key_bool_use_charge_locker")).booleanValue()) {
						ScreenLockService.start(context, ScreenLockService.RECEIVER_START_FROM_BATTERY_CHARGE);
					}

				}
			}



		};
		// Registered in code, so it only hears ACTION_POWER_CONNECTED while this service is alive.
		registerReceiver(mBroadCastReceiver, mBatteryCheckIntentFilter);


		return START_STICKY;
	}

	/**
	 * Check if the service is Running
	 * @param serviceClass the class of the Service
	 *
	 * @return true if the service is running otherwise false
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
