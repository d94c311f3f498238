/*
 * Polls on a background thread, every three seconds, whether an advertised app saved in
 * preferences is running. When it sees the app twice, three seconds apart, it reports the run
 * through VipHelper, broadcasts it, clears the stored ad and shows a toast on the main thread.
 * Each pass re-reads preferences: the fa package key wins, else the nosdk package and ad key are
 * used, and with neither the service stops. mStartThread stops a second thread from starting and
 * is cleared in onDestroy to end the loop; polling also ends after 601 passes.
 */
package com.telredex.app.pts.receiver;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.processshell.ProcessManager;
import com.telredex.packet.pts.VipHelper;

import java.util.Calendar;
import java.util.List;

public class ExcuteAppCheckService extends Service {

	/**
	 * Pass limit; at about 3 seconds per pass, 601 passes run roughly 30 minutes before the
	 * service stops itself.
	 */
	private static final int CHECKTIME = 600;
	/**
	 * Read by the polling thread and written by the main thread; true while a loop runs, so
	 * repeated start commands do not spawn extra threads.
	 */
	private boolean mStartThread = false;
	/**
	 * Built with the service on the main thread, so runnables posted from the polling thread run
	 * where a Toast can be shown.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		
		mStartThread = false;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start command after onCreate launches the loop; later commands only
		// return START_STICKY.
		if (!mStartThread) {
			mStartThread = true;
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				int count = 0;
				while (mStartThread) {
					// Read on every pass, so a key saved or removed while polling changes the next
					// pass.
					String pkgName = (String) Pref.load(getApplicationContext(), "pref_vip_excute_fa_pkg");
					if(pkgName != null) {
						checkFocusMAppCheck(pkgName);
					} else {
						String nosdk_pkg_name = (String) Pref.load(getApplicationContext(),  "pref_str_vip_nosdk_pkgname");
						String nosdk_ad_key = (String) Pref.load(getApplicationContext(),  "pref_str_vip_nosdk_ad_c_key");
							if(nosdk_pkg_name != null) {
								checkIconnectVipAppCheck(nosdk_pkg_name,nosdk_ad_key);
							} else {
								// Neither key is set, so there is nothing to watch; returning also
								// ends this thread.
								stopSelf();
								return;
							}
					}
					
					// Tested after the app check, so pass 600 still checks; count 601 stops the
					// service.
					if(count > CHECKTIME) {
						stopSelf();
						return;
					}
					
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count++;
				}
				}
			}).start();
		}
		// If the system kills and recreates the service, onCreate resets the flag and the next
		// start command begins a new loop.
		return START_STICKY;
	}

	private void checkFocusMAppCheck(String pkgExcute) {
	}
	
	private void checkIconnectVipAppCheck(final String nosdk_pkg_name , String nosdk_ad_key) {
		// The app must be detected twice, 3 seconds apart; if the second check fails, nothing is
		// reported and the main loop keeps polling.
		if (isFindAppExcute(nosdk_pkg_name)) {
				try {
					Thread.sleep(3000);
					if (isFindAppExcute(nosdk_pkg_name)) {
						final String _pkg_name = nosdk_pkg_name;
						// With no ad index for the package, nothing is reported and the loop polls
						// again.
						String adIdx = Pref.getAdIdx(getApplicationContext(), _pkg_name);
						if(adIdx != null) {
							Calendar calendar = Calendar.getInstance();
							
							final String req = (String) Pref.load(getApplicationContext(), "pref_key_vip_install_request");
							// The timestamp is the current epoch time in milliseconds as a decimal
							// string; the saved request type is passed on unchanged.
							boolean result = VipHelper.requestIconnectAppExcute(getApplicationContext(), adIdx, String.valueOf(calendar.getTimeInMillis()),req, "1", nosdk_ad_key);
							
							if(result) {
								sendBroadCast(getApplicationContext(), _pkg_name);
								VipHelper.requestViPState(getApplicationContext());
								
								VipHelper.setVipServiceTime(getApplicationContext(), false);
								Pref.deleteAd(getApplicationContext(), _pkg_name);
								
								// Removes the ad first, then records the package with its ad
								// index.
								Pref.saveVipDeleteCheckAd(getApplicationContext(),_pkg_name, adIdx);
								// Toasts must be shown on a looper thread, so the message is
								// posted to the main-thread handler.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										try {
											// Request type "rec" selects the recommended-download
											// message; any other value, including null, selects
											// the generic one.
											if("rec".equals(req)) {
												Toast.makeText(getApplicationContext(), R.string.recommand_app_download_sucess, Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(), R.string.sucess_appexcute_from_another_apps, Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) { }
									}
								});
								
							}  else {
								// When the first request returns false, it is sent once more and
								// that result is ignored; the same broadcast, cleanup and toast
								// then run as on success.
								VipHelper.requestIconnectAppExcute(getApplicationContext(), adIdx, String.valueOf(calendar.getTimeInMillis()),req, "1", nosdk_ad_key);
								sendBroadCast(getApplicationContext(), _pkg_name);
								VipHelper.requestViPState(getApplicationContext());
								VipHelper.setVipServiceTime(getApplicationContext(), false);
								Pref.deleteAd(getApplicationContext(), _pkg_name);
								Pref.saveVipDeleteCheckAd(getApplicationContext(),_pkg_name, adIdx);
								
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										try {
											if("rec".equals(req)) {
												Toast.makeText(getApplicationContext(), R.string.recommand_app_download_sucess, Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getApplicationContext(), R.string.sucess_appexcute_from_another_apps, Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) { }
									}
								});
							}
							// Runs after either branch; onDestroy then clears mStartThread, which
							// ends the loop at its next check.
							stopSelf();
						}
					
					}
				} catch (Exception e) {
				}
		}
	}

	@Override
	public void onDestroy() {
		mStartThread = false;
		super.onDestroy();
	}

	/**
	 * Matches the package name against the process list from ProcessManager and counts only
	 * processes whose state is "S".
	 */
	private boolean isFindAppExcuteShell(String pkgName) {
		for (ProcessManager.Process p : ProcessManager.getRunningApps()) {
			if (pkgName.equals(p.getPackageName())) {
				if("S".equals(p.state)) return true;
			}
		}
		return false;
	}
	
	private boolean isFindAppExcute(String pkgName) {
		// Above API 23 it asks VipHelper; on API 21 to 23 it reads the shell process list; below
		// 21 both are skipped. A miss in either falls through to the ActivityManager check.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
			if(VipHelper.isAppExist(getApplicationContext(), pkgName))
				return true;
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			if(isFindAppExcuteShell(pkgName)){
				return true;
			}
		}

		// Any exception here, such as a null process list, is swallowed and the method returns
		// false.
		try {
			ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
			for (int i = 0; i < pids.size(); i++) {
				ActivityManager.RunningAppProcessInfo info = pids.get(i);
				// The process name must equal the package exactly, so a secondary process such as
				// "pkg:remote" does not match; only foreground or visible importance counts.
				if (info.processName.equals(pkgName) && (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE))
					return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void sendBroadCast(Context context, String pkg) {
		// Receivers get the package that ran in the "pkgName" extra.
		Intent intent = new Intent("com.telredex.app.ad.VIP_AD_RUN");
		intent.putExtra("pkgName", pkg);
		context.sendBroadcast(intent);
		Log.d("tag", "send brocast ");
	}


}
