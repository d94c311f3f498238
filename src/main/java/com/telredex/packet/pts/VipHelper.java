package com.telredex.packet.pts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Pref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The VIP membership: its service time on this device, and the calls to the VIP / ad server.
 * A membership lasts VIP_SERVICE_TIME from the day it is given; a member may extend it (the period
 * is added to the time left) during its last EXTEND_TIME, unless it was given without an ad
 * ("guerrilla"). Requests run on their own thread; answers reach the caller's Handler as msg.obj,
 * and a request that fails sends no answer where the answer would open the membership.
 */
public class VipHelper {
	public static final long VIP_SERVICE_TIME = 7L * 24 * 60 * 60 * 1000;
	public static final long EXTEND_TIME = 24L * 60 * 60 * 1000;

	private static final String PREF_VIP_END_TIME = "pref_long_vip_service_end_time";
	private static final String PREF_VIP_GUERRILLA = "pref_bool_vip_guerrilla";
	private static final String PKG_COVERING = "com.telredex.app.chargelock";

	/** Gives the membership, or extends it while it may be extended; noAd marks one given without an ad. */
	public static void setVipServiceTime(Context context, boolean noAd) {
		long start = isVipServiceExtend(context) ? getVipEndTime(context) : System.currentTimeMillis();
		Pref.save(context, PREF_VIP_END_TIME, start + VIP_SERVICE_TIME);
		Pref.save(context, PREF_VIP_GUERRILLA, noAd);
	}

	public static boolean isVipServiceTime(Context context) {
		return System.currentTimeMillis() < getVipEndTime(context);
	}

	public static boolean isVipServiceExtend(Context context) {
		return isVipServiceTime(context) && !(Boolean) Pref.load(context, PREF_VIP_GUERRILLA)
				&& getVipEndTime(context) - System.currentTimeMillis() <= EXTEND_TIME;
	}

	/** The end of the membership, e.g. "2026.12.22 21:54 까지". */
	public static String getVipTimeString(Context context) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA).format(new Date(getVipEndTime(context))) + " 까지";
	}

	private static long getVipEndTime(Context context) {
		return (Long) Pref.load(context, PREF_VIP_END_TIME);
	}

	public static boolean isAppExist(Context context, String pkgName) {
		if (pkgName == null)
			return false;
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the covering (charge lock) app is installed. */
	public static boolean isAppCoveringExist(Context context) {
		return isAppExist(context, PKG_COVERING);
	}

	/** Opens the ad's own link, or the store page of its app. */
	public static void openPlayStore(Activity activity, String requestUrl, String pkgName, int type) {
		String url = TextUtils.isEmpty(requestUrl) ? "market://details?id=" + pkgName : requestUrl;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The first VIP ad whose app is not installed yet (vipAdItem null when there is none). */
	public static void requestAdList(Context context, int type, Handler handler) {
		requestAd(context, ServerList.SERVER_VIP_AD, handler);
	}

	/** The first recommended (black kong) ad whose app is not installed yet. */
	public static void requestRecommandAdList(Context context, int type, Handler handler) {
		requestAd(context, ServerList.SERVER_VIPZONE, handler);
	}

	private static void requestAd(final Context context, final String url, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				try {
					VipPacket.REQUEST_AD_LIST request = new VipPacket.REQUEST_AD_LIST();
					request.device_id = AdvertisingHelper.getDeviceID(context);
					request.device_ad_id = AdvertisingHelper.getAdId(context, false);
					request.user_idx = AccountManager.getUserId(context);
					request.vcode = String.valueOf(android.os.Build.VERSION.SDK_INT);
					VipPacket.AD_LIST[] ads = (VipPacket.AD_LIST[]) PTSSession.sendPacket(url, new Packet<>(request)).getData();
					VipPacket.VIP_TOTAL_AD_ITEM item = new VipPacket.VIP_TOTAL_AD_ITEM();
					for (int i = 0; ads != null && i < ads.length && item.vipAdItem == null; i++) {
						if (!isAppExist(context, ads[i].app_package))
							item.vipAdItem = ads[i];
					}
					handler.sendMessage(handler.obtainMessage(0, item));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** Reports an ad event to the VIP server; true when it answered "0". Runs on the caller's thread. */
	public static boolean requestIconnectAppExcute(Context context, String adIdx, String wdate, String req, String flag,
			String adCKey) {
		return "0".equals(sendAdComplete(context, adIdx, wdate, req, flag, adCKey));
	}

	/** Reports that an ad app was removed; msg.obj is the server's result, null when it failed. */
	public static void requestAppDelete(final Context context, final String adIdx, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				String result = sendAdComplete(context, adIdx, String.valueOf(System.currentTimeMillis()), "delete", null, null);
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}).start();
	}

	/** Asks the coupons that a VIP join gives, for a membership given without an ad. */
	public static void requestGetCouponForNotExistAd(final Activity activity) {
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				sendAdComplete(context, null, String.valueOf(System.currentTimeMillis()), "vip_no_ad", null, null);
			}
		}).start();
	}

	/** Tells the VIP zone server about the new member (its coupons). */
	public static void requestViPState(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					VipPacket.REQUEST_USER_COUPON request = new VipPacket.REQUEST_USER_COUPON();
					request.device_id = AdvertisingHelper.getDeviceID(context);
					request.device_ad_id = AdvertisingHelper.getAdId(context, false);
					request.user_idx = AccountManager.getUserId(context);
					PTSSession.sendPacket(ServerList.SERVER_VIPZONE, new Packet<>(request));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** Spends a VIP coupon on a coupon theme; msg.obj "0" spent, "1" already spent, else none, null when it failed. */
	public static void requestCouponDownload(final Activity activity, String themeId, int type, final Handler handler) {
		final Request request = new Request(ServerType.COUPON_THEME);
		request.params.put("req", "coupon_download");
		request.params.put("id", themeId);
		request.params.put("user_idx", AccountManager.getUserId(activity));
		request.params.put("device_id", AdvertisingHelper.getDeviceID(activity));
		new Thread(new Runnable() {
			public void run() {
				String result = null;
				try {
					result = (String) PTSSession.sendPacket(ServerList.getUrlByServerType(request.serverType), new Packet<>(request)).getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}).start();
	}

	private static String sendAdComplete(Context context, String adIdx, String wdate, String kind, String adType, String adCKey) {
		try {
			VipPacket.REQUEST_AD_COMPLETE request = new VipPacket.REQUEST_AD_COMPLETE();
			request.ad_idx = adIdx;
			request.device_id = AdvertisingHelper.getDeviceID(context);
			request.device_ad_id = AdvertisingHelper.getAdId(context, false);
			request.wdate = wdate;
			request.kind = kind;
			request.user_idx = AccountManager.getUserId(context);
			request.ad_type = adType;
			request.ad_c_key = adCKey;
			return (String) PTSSession.sendPacket(ServerList.SERVER_VIP_AD, new Packet<>(request)).getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
