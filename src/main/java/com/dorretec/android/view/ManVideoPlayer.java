/*
 * Video widget declared in XML that holds request parameters and listeners, and hands playback to
 * one of two player objects. loadVideo starts a VideoLoadThread for an application id. setAdParam
 * takes the server's JSON reply: error_code "0" posts an AdParamRunnable on the handler, and any
 * other non-empty code reaches playerListener.onError as a negative number. Duration queries and
 * configuration changes go to oldPlayer when playerType is "1" and to newPlayer when it is "2".
 * Detaching stops phone-state callbacks and releases both players.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorretec.android.config.AppConfig;
import com.dorretec.android.listener.VideoPlayerErrorListener;
import com.dorretec.android.listener.VideoPlayerListener;
import com.dorretec.android.listener.VideoPlayerStartListener;
import com.dorretec.android.util.AdCacheUtil;
import com.dorretec.android.util.ConnectionChecker;
import com.dorretec.android.view_new.ManVideoPlayer_new;
import com.dorretec.android.view_old.ManVideoPlayer_old;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 어플케이션 의 xml 파일에 등록하여 사용 함.
 * 1. 영상 위젯
 */
public class ManVideoPlayer extends RelativeLayout {
	
	String tag = "ManVideoPlayer";
	
	/**
	 * Movie endpoint built from AppConfig.SERVER_URL.
	 */
	private final String movieUrl = AppConfig.SERVER_URL + "/movie.mezzo";
	
	// -------------------------------------------------------------------------------
	private ConnectionChecker storage = null;
	
	// -------------------------------------------------------------------------------
	ManVideoPlayer parentPlayer;
	
	private String videoId      = "";
	private String videoKey     = "";
	String adQuery            = ""; 
	
	private String extraA = "";
	
	private String vcode = "";
	
	private String extraB = "";			
	private String playerType = "";			
	
	/**
	 * Created with the view, so posted runnables run on the looper of the thread that constructed
	 * it.
	 */
	private Handler handler    = new Handler();
	
	
	public int playerMode = 0;
	
	private int videoMode = 1;
	
	private String tagText = "";
	
	private String titleText = "";
	

	
	// -------------------------------------------------------------------------------
	private String publisherCode = "";
	private String mediaCode = "";
	private String sectionCode = "";
	
	private String account = "";
	private String email =  "";
	
	private final String sdkVersion = "3";
	private String userAge      = "";
	private String userGender   = "";
	
	private String mediaIdText          = "";
	private String bjId          = "";

	String osVersion   = "";
	String deviceModel = "";

	String osName     = "Android OS"; 
	
	private String extraC = "";
	private String extraD = "";

	String specialModel = "SHW-M110S";
	
	// -------------------------------------------------------------------------------
	VideoPlayerListener playerListener = null;
	private VideoPlayerErrorListener errorListener = null;
	private VideoPlayerStartListener startListener = null;
	
	private TelephonyManager telephony = null; 
	private VideoPhoneStateListener phoneStateListener = null;
	/**
	 * Public and starts at -1. setAdParam uses a local variable of the same name, so it never
	 * writes this field.
	 */
	public int errorCode = -1;  
	
	Context context = null;
	public int backStretch = -1;
	
	public int retryCount = 0;
	
	// -------------------------------------------------------------------------------
	ManVideoPlayer_old oldPlayer = null;
	private ManVideoPlayer_new newPlayer = null;
	
	
	// 생성자
	public ManVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.storage = new ConnectionChecker(this.context); 
		
		String Loaction1 = AppConfig.getPreference(context, "Loaction", "Loaction"); 

		// Cached location is refreshed with debug logging off when the Loaction preference is "1".
		if(Loaction1 != null && "1".equals(Loaction1)){
			AdCacheUtil.updateLocation(this.context, false);
		}
	}
	
	@Override
	protected void finalize() { 
		// Passing 0 (LISTEN_NONE) stops all phone-state callbacks to the listener.
		// onDetachedFromWindow also calls this method directly.
		if ((this.telephony != null) && (this.phoneStateListener != null)) { 
			this.telephony.listen(this.phoneStateListener, 0);
		}
	}

	/* ----- 이하 SDK Setting Method ----- */

	// ManVideoPlayer 리스너
	public void setManVideoPlayerListner(VideoPlayerListener listenerRef) {
		if (listenerRef != null) {
			this.playerListener = listenerRef;
		}
	}

	public VideoPlayerListener gettManVideoPlayerListner() {
		return this.playerListener;
	}

	// ManVideoPlayer 리스너
	public void setManVideoPlayerErrorListner(VideoPlayerErrorListener listenerRef) {
		// A null argument is ignored and keeps the current error listener.
		if (listenerRef != null) {
			this.errorListener = listenerRef;
		}
	}

	// ManVideoPlayer 리스너
	public VideoPlayerErrorListener getManVideoPlayerErrorListner() {
		return this.errorListener;
	}

	// ManVideoPlayer 스타트 리스너
	public void setManVideoPlayerStartListner(VideoPlayerStartListener listenerRef) {
		// Unlike the other listener setters, this accepts null, so the start listener can be
		// cleared.
		this.startListener = listenerRef;
	}

	// ManVideoPlayer 스타트 리스너
	public VideoPlayerStartListener getManVideoPlayerStartListner() {
		return this.startListener;
	}

	// Video Mode 설정
	public void setVideoMode(int mode) {
		this.videoMode = mode;
	}

	/**
	 * 전달 받은 광고 및 영상형 데이터 정보 ( ManVideoPlayer Update )
	 * @throws JSONException 
	 */

	public void setAdParam(JSONObject result) throws JSONException { 
		
		// getString throws JSONException when error_code is absent. An empty code triggers no
		// callback at all.
		String errorCode = result.getString("error_code"); // JSON ERROR Code
		
		if (errorCode != null && errorCode.length() > 0) { 
			if (errorCode.equalsIgnoreCase("0")) {	
				
				// Success is handed to AdParamRunnable through the handler, so the player update
				// runs on the handler's thread and not on the caller's.
				this.handler.post(new AdParamRunnable(this,result));
			} 
			else if (errorCode.equalsIgnoreCase("1")) { 				
				if (this.playerListener != null) { 
					// Each server code maps to a fixed error: "1" to -300, "2" to -400, "3" to
					// -500, "4" to -600 and "5" to -700. For example, "3" calls onError(this,
					// -500).
					this.playerListener.onError(this, -300);
				}
			}
			else if (errorCode.equalsIgnoreCase("2")) { 			
				if (this.playerListener != null) { 
					this.playerListener.onError(this, -400);
				}
				
				
			}
			else if (errorCode.equalsIgnoreCase("3")) { 				
				if (this.playerListener != null) { 
					this.playerListener.onError(this, -500);
				}
			}
			else if (errorCode.equalsIgnoreCase("4")) { 
				if (this.playerListener != null) { 
					this.playerListener.onError(this, -600);
				}
			}
			else if (errorCode.equalsIgnoreCase("5")) { 
				if (this.playerListener != null) { 
					this.playerListener.onError(this, -700);
				}
			}
			else { 
				if (this.playerListener != null) { 
					// Any other non-empty code, such as "9", reports -200.
					this.playerListener.onError(this, -200);
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() { 
		// Stops phone-state callbacks before the players are released.
		finalize();

		if (this.oldPlayer != null) { 
			this.oldPlayer.release();
		}
		
		if (this.newPlayer != null) { 
			this.newPlayer.release();
		}
		
		// The superclass detach runs last, after both players have been released.
		super.onDetachedFromWindow();
	}
	
	
	/*
	 * 동영상 로드 Thread 실행 
	 * */
	public void loadVideo(String applicationID, boolean autoLoad) { 
		// Each call starts a new VideoLoadThread for this view and the id, then returns at once.
		VideoLoadThread mediaThread = new VideoLoadThread(this, applicationID);
		mediaThread.start();
		
		
	}
	
	

	/**
	 * 광고 URL 중복 회피 값.
	 */
	public String getUniqueKey() {
		// Produces "&s_key=" followed by a new random UUID on every call.
		String sKey = "&s_key=" + UUID.randomUUID().toString();
		return sKey;
	}

	/**
	 * 광고 검색을 위한 section 코드 값.
	 */
	public String getSectionQuery(int sec) {
		// Appends the section number to the stored query; for example, adQuery "" and sec 2 give
		// "&sec=2".
		String param = "&sec=" + Integer.toString(sec);
		return this.adQuery + param;
	}

	public String getA_publisher() {
		return this.publisherCode;
	}

	public String getA_media() {
		return this.mediaCode;
	}

	public String getA_section() {
		return this.sectionCode;
	}


	// UUID 구하기 
	public String getUUIDKey() {
		String uuidKey = UUID.randomUUID().toString();
		return uuidKey;

	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getUserAge() {
		return this.userAge;

	}
	public String getUserGender() {
		return this.userGender;

	}
	public void setUserGender(String userGend) {
		this.userGender = userGend ;
	}


	public void setAccount(String account) {
		this.account = account ;
	}
	public void setEmail(String email) {
		this.email = email ;
	}

	public String getAccount() {
		return this.account ;
	}
	public String getMail() {
		return this.email ;
	}

	public void setVcode(String vcode_) {

		// A null or empty code is ignored and the previous vcode kept; setBJID follows the same
		// rule.
		if (vcode_ != null && vcode_.length() > 0) {
			vcode = vcode_ ;
		}
	}


	public void setLoaction(boolean  Loaction){

		String loaction = "0";
		if(Loaction){
			loaction ="1";
		}
		AppConfig.setPreference(this.context, "Loaction", "Loaction",loaction);

	}

	public void setBJID(String bjid) {
		if (bjid != null && bjid.length() > 0) {
			bjId = bjid ;
		}
	} 

	public int getVideoCurrentDuration() {
 
		// Returns -1 when the player matching playerType has not been created, or when playerType
		// is neither "1" nor "2".
		if (this.oldPlayer != null && this.playerType.equals("1")) {
			return this.oldPlayer.getVideoCurrentDuration();	
		}
		else if (this.newPlayer != null && this.playerType.equals("2")) {
			return this.newPlayer.getVideoCurrentDuration();
		}
		else {  
			return -1;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 

		// The change is dropped when no player matches playerType.
		if (this.oldPlayer != null && this.playerType.equals("1")) {
			this.oldPlayer.onConfigurationChanged(newConfig);	
		}
		else if (this.newPlayer != null && this.playerType.equals("2")) {
			this.newPlayer.onConfigurationChanged(newConfig);
		}
		 
	}
}
