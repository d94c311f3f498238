/*
 * Runs one network request per loader instance on a background thread and hands the reply's data
 * back to the loader's caller. The request kind is fixed at construction by one of the REQ_ codes.
 * loadInBackground branches on that code, fills a parameter map with device, advertising and user
 * identifiers plus any values from the argument Bundle, and sends it through PTSSession to one of
 * three endpoints. The reply's data object is returned as-is, and any failure yields null, so
 * callers must cast the result according to the code they asked for.
 */
package com.telredex.app.pts.eventbox;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.packet.pts.AttendEventRequest;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.SnsRequest;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;

import java.util.Calendar;

/**
 * Loader on Event Attend Check in
 *
 *
 */
public class EventBoxLoader extends AsyncTaskLoader<Object> {

	/**
	 * Request codes passed as the type argument; each selects one branch of loadInBackground.
	 * Codes 0 and 8 send the same coupon request, and a value outside 0 to 15 falls through to a
	 * null result.
	 */
	final static public int REQ_GIFT_LOG_LIST = 1;
	final static public int REQ_CHECK_IN = 0;
	final static public int REQ_FRIEND_CHARGE = 2;
	final static public int REQ_FRIEND_RECOMMEND = 3;
	final static public int REQ_GAME_START = 4;
	final static public int REQ_GAME_CONTINU = 5;
	final static public int REQ_GAME_ONE_MORE = 6;
	final static public int REQ_PHONENUMBER_SEND = 7;
	final static public int REQ_MY_COUPON = 8;
	final static public int REQ_RECOMMEND_APP = 9;
	final static public int REQ_USER_INFO  = 10;
	final static public int REQ_BOAST = 11;
	final static public int REQ_NEGA_MAKE_BG = 12;
	final static public int REQ_NEGA_MAKE_DELETE = 13;
	final static public int REQ_NEGA_MAKE_KAKAO = 14;
	final static public int REQ_NEGA_UPDATE_BG = 15;
	
	private Context mContext;
	private int mType;
	/**
	 * Holds the last attend-event request built; each attend-event branch reassigns it, while the
	 * SNS and ad-list branches declare local variables of the same name that shadow it.
	 */
	private AttendEventRequest req;
	/**
	 * Extra arguments. Only the phone-number, theme-delete and boast requests read it, and they
	 * read it before their try block, so those codes need a non-null Bundle.
	 */
	private Bundle mBundle;
	
	public EventBoxLoader(Context context, int type, Bundle args) {
		super(context);
		mContext = context;
		mType = type;
		mBundle = args;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Forces a fresh load on every start, so no earlier result is reused and each start sends
		// the request again.
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		// Stays null unless a send returns a packet; every branch that throws or gets no packet
		// falls through to the final null return.
		Packet p = null;
		
		if(mType == REQ_GIFT_LOG_LIST){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_gift_log_list");
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				// Failures are only logged; the method then continues to the null return at the
				// end.
				e.printStackTrace();
			}
		}else if(mType == REQ_FRIEND_CHARGE){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_charge");
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_FRIEND_RECOMMEND){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_recommend");
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			// The recommend request adds the user index to the same parameters the charge request
			// sends.
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_PHONENUMBER_SEND){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_gift_tel");
			// Both values come from the caller's Bundle under the keys log_idx and tel; a missing
			// key puts null into the parameters.
			req.getParams.put("log_idx", mBundle.getString("log_idx"));
			req.getParams.put("tel", mBundle.getString("tel"));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_GAME_START){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_get_gift");
			req.getParams.put("device_id", AdvertisingHelper.getDeviceID(mContext));
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			// Game requests also carry the app version name, which is null when the package lookup
			// fails.
			req.getParams.put("app_version", getAppversion());
			
			// The VIP flag is sent as the text true or false rather than as a boolean.
			if(VipHelper.isVipServiceTime(mContext))
				req.getParams.put("vip_ck", "true");
			else
				req.getParams.put("vip_ck", "false");
			
			Calendar calendar = Calendar.getInstance();
			long currentTime = calendar.getTimeInMillis();
			
			// Client time in milliseconds since the epoch, sent as a decimal string.
			req.getParams.put("wdate", String.valueOf(currentTime));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_GAME_CONTINU){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_get_gift_oncemore");
			req.getParams.put("device_id", AdvertisingHelper.getDeviceID(mContext));
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			req.getParams.put("app_version", getAppversion());
			
			if(VipHelper.isVipServiceTime(mContext))
				req.getParams.put("vip_ck", "true");
			else
				req.getParams.put("vip_ck", "false");
			
			Calendar calendar = Calendar.getInstance();
			long currentTime = calendar.getTimeInMillis();
			
			req.getParams.put("wdate", String.valueOf(currentTime));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_GAME_ONE_MORE){
			// Third game variant; its parameters match the start and continue requests, and only
			// the req value differs.
			req = new AttendEventRequest();
			req.getParams.put("req", "request_gift_again");
			req.getParams.put("device_id", AdvertisingHelper.getDeviceID(mContext));
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			req.getParams.put("app_version", getAppversion());
			
			if(VipHelper.isVipServiceTime(mContext))
				req.getParams.put("vip_ck", "true");
			else
				req.getParams.put("vip_ck", "false");
			
			Calendar calendar = Calendar.getInstance();
			long currentTime = calendar.getTimeInMillis();
			
			req.getParams.put("wdate", String.valueOf(currentTime));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_MY_COUPON || mType == REQ_CHECK_IN){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_my_coupon");
			req.getParams.put("device_id", AdvertisingHelper.getDeviceID(mContext));
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(mType == REQ_RECOMMEND_APP){
			try{
				// The ad-list request goes to a separate ad server and uses typed fields instead
				// of a parameter map.
				VipPacket.REQUEST_AD_LIST req = new VipPacket.REQUEST_AD_LIST();
				
				req.device_id = AdvertisingHelper.getDeviceID(mContext);
				req.device_ad_id = AdvertisingHelper.getAdId(mContext, false);
				req.user_idx = AccountManager.getUserId(mContext);
				// vcode carries the Android API level as text, for example "33" on an API 33
				// device.
				req.vcode = String.valueOf(Build.VERSION.SDK_INT);
				
				Packet recommendAPPpPacket = PTSSession.sendPacket("https://ads.example:302/server/ad_list", new Packet<>(req));
				
				// A null packet makes getData throw inside the try, which is logged and leads to
				// the final null return.
				return recommendAPPpPacket.getData();
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(mType == REQ_USER_INFO){
			// SNS requests use their own request type and endpoint and send only the req name and
			// user index.
			SnsRequest req = new SnsRequest();
			req.getParams.put("req", "request_mypage");
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			try {
				p = PTSSession.sendPacket("http://events.example:201/sns/sns", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_NEGA_UPDATE_BG){
			SnsRequest req = new SnsRequest();
			req.getParams.put("req", "request_upload_bg");
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			try {
				p = PTSSession.sendPacket("http://events.example:201/sns/sns", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_NEGA_MAKE_BG){
			SnsRequest req = new SnsRequest();
			req.getParams.put("req", "request_maker_bg");
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			try {
				p = PTSSession.sendPacket("http://events.example:201/sns/sns", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_NEGA_MAKE_KAKAO){
			SnsRequest req = new SnsRequest();
			req.getParams.put("req", "request_maker_kt_all");
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			try {
				p = PTSSession.sendPacket("http://events.example:201/sns/sns", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_NEGA_MAKE_DELETE){
			SnsRequest req = new SnsRequest();
			req.getParams.put("req", "request_delete_theme");
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			// Theme delete reads themeIdx and serverType from the Bundle.
			req.getParams.put("theme_idx", mBundle.getString("themeIdx"));
			req.getParams.put("server_type", mBundle.getString("serverType"));
			
			try {
				p = PTSSession.sendPacket("http://events.example:201/sns/sns", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mType == REQ_BOAST){
			req = new AttendEventRequest();
			req.getParams.put("req", "request_recommend_gift");
			req.getParams.put("device_id", AdvertisingHelper.getDeviceID(mContext));
			req.getParams.put("device_ad_id", AdvertisingHelper.getAdId(mContext,false));
			req.getParams.put("user_idx", AccountManager.getUserId(mContext));
			
			// Unlike the game requests, the boast request takes log_idx and wdate from the
			// caller's Bundle instead of the clock.
			req.getParams.put("log_idx", mBundle.getString("log_idx"));
			req.getParams.put("wdate", mBundle.getString("wdate"));
			
			try {
				p = PTSSession.sendPacket("https://events.example:201/sns/attend_event", new Packet<>(req));
				
				if(p != null)
					return p.getData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Reads the installed package's versionName from the package manager; returns null if the
	 * lookup throws.
	 */
	public String getAppversion() {

		String appVersion = null;

		try {

			appVersion = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;

			} catch (Exception e) {

			e.printStackTrace();
			
		}

		return appVersion;
	
	}
}
