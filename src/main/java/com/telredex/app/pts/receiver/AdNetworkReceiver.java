/*
 * Reacts to package install and removal broadcasts by settling ad rewards with a server. On
 * removal, if an ad index was saved for that package, it reports the deletion and clears the saved
 * entry when the server answers "0". On install, it first confirms the package exists. It then
 * rewards a pending third-party ad if the package matches. Separately, it completes a pending VIP
 * install ad, whose type "0" or "1" picks the background path. Pending ad data is read from Pref
 * keys, and each successful completion is broadcast as a VIP ad event.
 */
package com.telredex.app.pts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telredex.app.iad.AdpopcornManager;
import com.telredex.app.iad.TNKManager;
import com.telredex.app.pts.a.PhoneThemeShopApplication;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.view.HeadsUpView;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;

import java.util.Calendar;

public class AdNetworkReceiver extends BroadcastReceiver {

	/**
	 * Substring searched for in a package's declared permission names by isKakaoTheme; any
	 * permission whose name contains it counts as a match.
	 */
	private final String PERMISSION_KT30 = "com.kakao.talk.theme.";

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			// For removals the name is the data URI's scheme-specific part, so "package:com.a.b"
			// gives "com.a.b".
			String packegeName= intent.getData().getSchemeSpecificPart();
			final String pkgName = packegeName;
			// A non-null index exists only if an install ad for this package was completed earlier
			// (see saveVipDeleteCheckAd below), so only those removals are reported.
			String adIdx = Pref.getVipDeleteCheckAdIdx(context, packegeName);
			if(adIdx!=null){
				// The Handler is bound to the thread running onReceive, and the server answer
				// arrives as a String in msg.obj.
				VipHelper.requestAppDelete(context, adIdx, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						String result = (String)msg.obj;
						if(result!=null){
							// Only the exact answer "0" clears the saved entry; a null or any
							// other answer keeps it.
							if(result.equals("0")){
								//Success
								Pref.deleteVipDeletecheckAd(context, pkgName);
							}
						}
					};
				});
			}
		}
		else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)||intent.getAction().equals("android.intent.action.PACKAGE_ADDED2")
				||intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)){
			
			// Three actions lead here, including the custom "PACKAGE_ADDED2". The data string
			// keeps its scheme, so "package:com.a.b" is cut down to "com.a.b".
			String packegeName = intent.getDataString();
			if(packegeName!=null){
				packegeName = packegeName.replace("package:", "");
			}
			// Returns for a null name or one the package manager cannot find, so packegeName is
			// non-null from here on.
			if(!isPackageInstalled(context, packegeName)){
				return;
			}

			String iadPkg = (String) Pref.load(context, "pref_str_iad_pkg");
			
			if(packegeName.equals(iadPkg)){
				final String iAdPkg = iadPkg;
				final String iAdType = (String) Pref.load(context, "pref_str_iad_type");
				final String iAdKey = (String) Pref.load(context, "pref_str_iad_key");
				
				// The reward request runs on a new thread so onReceive can return without waiting
				// for it.
				Thread iadThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Only the exact type "TNK" uses TNKManager; any other value, null
						// included, goes to AdpopcornManager.
						if("TNK".equals(iAdType)){
							TNKManager.requestReward(context, iAdKey);	
						} else{
							AdpopcornManager.requestReward(context, iAdKey);
						}
						
						// Sent after the reward request returns, carrying the same "package:" URI
						// under the custom "PACKAGE_ADDED3" action, which this receiver does not
						// handle.
						Intent intent = new Intent("android.intent.action.PACKAGE_ADDED3");
						intent.setData( Uri.parse("package:"+iAdPkg) );
						context.sendBroadcast(intent);
					}
				});
				
				iadThread.start();
				
			}
			
			
			// Fields of the pending VIP install ad; the package, index and type must all be
			// non-null to go on.
			final String adPkg = (String) Pref.load(context, "pref_key_vip_install_pkg");
			final String adIdx = (String) Pref.load(context, "pref_key_vip_install_idx");
			final String adType = (String) Pref.load(context, "pref_key_vip_install_adtype");
			final String req = (String)Pref.load(context, "pref_key_vip_install_request");
			final String ad_c_key = (String)Pref.load(context, "pref_key_str_vip_install_ad_c_key");
			final String adIcon = (String)Pref.load(context, "pref_key_str_vip_install_icon_url");
			final String adTitle = (String)Pref.load(context, "pref_key_vip_install_adtitle");
			if(adPkg!=null&&adIdx!=null&&adType!=null&&packegeName!=null){
				if(packegeName.equals(adPkg)){
					// Pending install and waiting ads are cleared before any server call, so a
					// failed request leaves no pending data to resend from here.
					Pref.deleteInstallAd(context);
					Pref.deleteAllWaitAd(context);
					// Type "0" completes in an AsyncTask. A req of "vip" sends kind "vip"; any
					// other req, null included, sends kind "rec".
					if(adType.equals("0")){
						
						/* 설치 후 결과 */
						final String pkgName = packegeName;
						AsyncTask<Void, Void, String> requsetTask = new AsyncTask<Void, Void, String>() {

							@Override
							protected String doInBackground(Void... arg0) {
								// 설치 데이터 
								Calendar calendar = Calendar.getInstance();
								String result ="-1";
								// If the first answer is not "0" the request is sent once more.
								// Either way the state refresh, service-time reset, delete-check
								// save and broadcast follow, and "sucess" is returned.
								if("vip".equals(req)){
									Log.d("tag", "vip 설치하기");
									// wdate is the current time in epoch milliseconds, sent as
									// decimal text.
									result = requestCompleteJoinVip(context,adType,adIdx, "vip",String.valueOf(calendar.getTimeInMillis()),ad_c_key);
									if(result.equals("0")){
										Log.d("tag", "vip 성공");
										VipHelper.requestViPState(context);
										VipHelper.setVipServiceTime(context, false);
										Pref.saveVipDeleteCheckAd(context, adPkg,adIdx);
										sendBroadCast(context,pkgName,adType);		
									} else{
										Log.d("tag", "vip 성공@@@");
										result = requestCompleteJoinVip(context,adType,adIdx, "vip",String.valueOf(calendar.getTimeInMillis()),ad_c_key);
										if (result.equals("0")) {
											
										}
										VipHelper.requestViPState(context);
										VipHelper.setVipServiceTime(context, false);
										Pref.saveVipDeleteCheckAd(context, adPkg,adIdx);
										sendBroadCast(context,pkgName,adType);
									}	
									return "sucess";
								} else{
									// On the non-"vip" path every follow-up step depends on an
									// answer of "0"; otherwise null is returned and no toast
									// appears.
									result = requestCompleteJoinVip(context,adType,adIdx, "rec",String.valueOf(calendar.getTimeInMillis()),ad_c_key);
									if(result.equals("0")){
										Pref.saveVipDeleteCheckAd(context, adPkg,adIdx);
										Log.d("tag", "vip 성공 33333");
										sendBroadCast(context,pkgName,adType);		
										return "sucess";
								}	
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// A null result means the completion failed. A req of "rec" shows the
							// recommend toast; every other req value, null included, shows the VIP
							// toast.
							if(result!=null){
								if("rec".equals(req)){
									Toast.makeText(context, R.string.recommand_app_download_sucess, Toast.LENGTH_SHORT).show();
								} else{
									Toast.makeText(context, R.string.sucess_appexcute_from_another_apps, Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					requsetTask.execute((Void)null);
				}
					else if(adType.equals("1")){
						
						/* 설치 후 결과 */
						Pref.deleteInstallAd(context);

						final String pkgName = packegeName;

						// Type "1" reports the finished download on a new thread, and every later
						// step depends on the answer being "0".
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The type argument is passed as null;
								// requestRunAppsDownloadComplete does not put it in the packet.
								String result = requestRunAppsDownloadComplete(context, adIdx, null, ad_c_key);
								if(result.equals("0")){
									Pref.saveExecuteAd(context, adPkg, adIdx);
									sendBroadCast(context, pkgName, adType);
									// adType is already "1" on this path, so a success always
									// stores these three values for the launch check.
									if (adType.equals("1")) {
										Pref.save(context, "pref_str_vip_nosdk_pkgname", pkgName);
										Pref.save(context, "pref_str_vip_nosdk_ad_c_key", ad_c_key);
										Pref.save(context, "pref_key_vip_install_request", req);
									}
									
									// Above M (API 24 and up) a heads-up view asks the user to
									// launch the app. On M and below the check service starts at
									// once, because that adType test is always true here.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

											String title = adTitle;
											String text = context.getResources().getString(R.string.text_for_popup_desc_run_app_for_vip);
											
											HeadsUpView.show(adPkg, adIcon, title, text, "", new HeadsUpView.Listener() {

												@Override
												public void onCancel() {

												}

												@Override
												public void onClick() {
													// getLaunchIntentForPackage gives null when the
													// package has no launcher activity; then nothing is
													// started and no check is scheduled.
													Intent intent =PhoneThemeShopApplication.getContext().getPackageManager().getLaunchIntentForPackage(adPkg);
													if (intent != null) {
														PhoneThemeShopApplication.getContext().startActivity(intent);
														// The check service starts 2000 ms after the launch,
														// through mAdExcuteCheckHandler.
														mAdExcuteCheckHandler.sendEmptyMessageDelayed(0,2000);
													}
												}
											});
									}
									else if (adType.equals("1")) {

										Pref.save(context, "pref_str_vip_nosdk_pkgname", pkgName);
										Pref.save(context, "pref_str_vip_nosdk_ad_c_key", ad_c_key);
										Pref.save(context, "pref_key_vip_install_request", req);
										
										context.startService(new Intent(context, ExcuteAppCheckService.class));
									}
								}
							}
						});

						thread.start();

						
						// The toast shows right after the thread starts, before the server has
						// answered.
						if ("rec".equals(req)) { 
							Toast.makeText(context, R.string.get_blackkong_from_apprun, Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(context, R.string.get_vipmembership_from_apprun, Toast.LENGTH_SHORT).show();
						}
					}
				} 
			}
		}
	}
	
	/**
	 * Created with the Looper of the thread that builds the receiver. Every message, whatever its
	 * what, starts ExcuteAppCheckService from the application context. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler mAdExcuteCheckHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
				
				Context context = PhoneThemeShopApplication.getContext();
				context.startService(new Intent(context, ExcuteAppCheckService.class));
			return false;
		}
	});

	private void sendBroadCast(Context context, String packegeName, String adType) {

		// Receivers read the package name from the "pkgName" extra and the ad type from the
		// "adType" extra.
		Intent intent = new Intent("com.telredex.app.ad.VIP_AD");
		intent.putExtra("pkgName", packegeName);
		intent.putExtra("adType", adType);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Fills the completion packet with the device id, advertising id, user index and the caller's
	 * values, then returns the server data cast to String. Any exception, including a null
	 * response or a failed cast, returns "-1", which callers treat as not "0".
	 */
	private String requestCompleteJoinVip(Context context,String ad_type, String ad_idx, 
			String kind, String wdate,String ad_c_key){
		try{
			VipPacket.REQUEST_AD_COMPLETE request = new VipPacket.REQUEST_AD_COMPLETE();
			request.ad_idx = ad_idx;
			
			request.device_id = AdvertisingHelper.getDeviceID(context);
			request.device_ad_id = AdvertisingHelper.getAdId(context, false);
			
			request.wdate = wdate;
			request.kind = kind;
			request.user_idx = AccountManager.getUserId(context);
			request.ad_type = ad_type;
			
			request.ad_c_key=ad_c_key;
			
			Packet<VipPacket.REQUEST_AD_COMPLETE> packet = new Packet<VipPacket.REQUEST_AD_COMPLETE>(request);
			Packet<?> resultPkt = PTSSession.sendPacket("http://vip.server.example:302/pts_to_server/pts_ad", packet);
			return (String)resultPkt.getData();
		} catch(Exception ex){
			ex.printStackTrace();
			return "-1";
		}
	}
	
	/**
	 * Last response from the two download requests; it is an instance field, so each call
	 * overwrites it.
	 */
	private Packet<?> result;
	
	/**
	 * A packet is sent only when request_type is 0. Otherwise result keeps what an earlier call
	 * stored, and if that is null the catch returns "-1".
	 */
	private String requestBlackKongAppDownload(Context context,int request_type, String ad_idx, 
			String wdate){
		try{
			VipPacket.REQUEST_RECOMMEND_AD_DOWN param = new VipPacket.REQUEST_RECOMMEND_AD_DOWN();
			param.device_ad_id = AdvertisingHelper.getAdId(context, false);
			param.user_idx = AccountManager.getUserId(context);
			param.ad_idx = ad_idx;
			param.wdate = wdate;
			
			Packet<VipPacket.REQUEST_RECOMMEND_AD_DOWN> packet = new Packet<VipPacket.REQUEST_RECOMMEND_AD_DOWN>(param);
			if(request_type==0)
				result = PTSSession.sendPacket("http://vip.server.example:8080/PTS/pts_ad", packet);
			return (String)result.getData();
		} catch(Exception ex){
			ex.printStackTrace();
			return "-1";
		}
		
	}
	
	/**
	 * Sends the device id, advertising id, index and key; ad_type is not copied into the packet.
	 * Any exception returns "-1".
	 */
	private String requestRunAppsDownloadComplete(Context context,String ad_idx,String ad_type ,String ad_c_kye){
		try{
			VipPacket.REQUEST_RUN_AD_DOWN_COMPLETE param = new VipPacket.REQUEST_RUN_AD_DOWN_COMPLETE();
			
			param.device_id =AdvertisingHelper.getDeviceID(context);
			param.device_ad_id = AdvertisingHelper.getAdId(context, false);
			
			param.ad_idx = ad_idx;
			param.ad_c_key= ad_c_kye;
			
			
			Packet<VipPacket.REQUEST_RUN_AD_DOWN_COMPLETE> packet = new Packet<VipPacket.REQUEST_RUN_AD_DOWN_COMPLETE>(param);
			
			result = PTSSession.sendPacket("http://vip.server.example:302/pts_to_server/pts_ad",packet);

			return (String)result.getData();
			
		} catch(Exception ex){
			ex.printStackTrace();
			return "-1";
		}
	}

	private boolean isPackageInstalled(Context context, String packageName){
		if(packageName==null)
			return false;
		try {
			// Flags 0 only checks presence; NameNotFoundException means the package is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private boolean isKakaoTheme( Context context,String packageName){		
		if(packageName==null)
			return false;
		try {
			// GET_PERMISSIONS fills packageInfo.permissions with the permissions the package
			// declares, which is null when it declares none.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo( packageName, PackageManager.GET_PERMISSIONS);			

			if (packageInfo.permissions != null) 
			{				
				for (PermissionInfo permissionInfo : packageInfo.permissions) 
				{
					// indexOf matches the prefix anywhere in the name, so the prefix followed by
					// any suffix returns true.
					if (permissionInfo.name != null &&  permissionInfo.name.indexOf( PERMISSION_KT30) != -1) {
						return true;
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			//not exist
		}
		return false;
	}
	
}
