/*
 * Banner ad widget that can be built in code or inflated from XML. Both constructors read the
 * app's manifest meta-data for a debug flag and a window id, choose the ad server endpoint from
 * the media type, and refresh cached location when the stored Loaction preference is "1". They
 * then measure the display and call setupLayouts, which creates the two RelativeLayout containers
 * and the AdRefreshRunnable. startRefresh sets running and posts that runnable on the handler.
 * requestAd starts an AdRequestThread only while running is true, and release clears the flag and
 * releases whichever child views exist. AdRefreshRunnable and AdRequestThread are handed this view
 * itself, and the public getters expose its fields.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorretec.android.config.AppConfig;
import com.dorretec.android.listener.AdEventListener;
import com.dorretec.android.model.AdData;
import com.dorretec.android.model.AdInfo;
import com.dorretec.android.resource.ResourceLookup;
import com.dorretec.android.util.AdCacheUtil;
import com.dorretec.android.util.ConnectionChecker;
import com.dorretec.android.view_new.AdView_new;
import com.dorretec.android.view_old.OldAdView;

import java.io.File;
import java.util.UUID;

/**
 * 앱 어플케이션 의 xml 파일에 등록하여 사용 함.
 * 1. 기본 배너 형 광고 위젯
 */
public class AdView extends FrameLayout {
	public String tag = "AdView";	
	private int retryCount 	= 0;
	public int refreshInterval = 5000;
	String osVersion = "";
	String deviceModel = "";
	String osName = "Android OS";
 

	Context context = null;
	AdView selfRef = null;

	private String applicationId = "";

	/**
	 * Set to the construction time in milliseconds by both constructors.
	 */
	private long startTime = 0;


	/**
	 * Comes from the constructor argument or the XML locationType attribute, which defaults to 0.
	 */
	private int locationType = 0; // 로딩할 광고 구분값.

	
	/**
	 * True only if the Loaction preference held "1" when this view was constructed; a later
	 * setLoaction call changes the preference but not this field.
	 */
	private boolean locationEnabled1 = false;




	/**
	 * Each constructor creates a new ConnectionChecker bound to the given context.
	 */
	ConnectionChecker storage = null;
	/** 광고 API URL 1. */
	final String sdkUrl = AppConfig.SERVER_URL + "/sdk.mezzo";
	/** 광고 API URL 2. */
	final String manSdkUrl = AppConfig.SERVER_URL + "/mansdk.mezzo";
	/** 광고 정보 요청 API URL. */
	private final String getAdUrl = AppConfig.SERVER_URL + "/get_ad.mezzo";

	/** 광고 API 사용을 위한 handler. */
	Handler handler = new Handler();

	/** Debug 모드 */
	boolean debugMode = false;

	/** 단말 저장을 위한 캐쉬 패스. */
	private String canonicalPath = "";

	/** 광고 제공 시작 상태 값. */
	private boolean running = false;

	/** 접속한 서버의 tag 문구. */
	String urlTag = "";

	/**  광고 리사이징 모드. */
	public int backgroundStretch  = 1;

	/** 단말 Display 의 가로 사이즈 */
	private int displayWidth = 0;
	/** 단말 Display 의 세로 사이즈 */
	private int displayHeight = 0;



	/**
	 * Nothing in this class assigns adData.
	 */
	AdData adData;

	/**
	 * Read by getDefultUrl; starts as an empty AdInfo.
	 */
	private AdInfo adInfo 	= new AdInfo(); 

	/** View 1. */
	OldAdView oldAdView = null;
	/** View 2. */

	AdView_new newAdView = null;


	/** 광고 모듈에서 구분값으로 사용하는키 */
	private String windowId = "";



	// - - - - - - - - - - - - - - - - data param - - - - - - - - - - - - - - - - - - -
	String publisherCode = "";
	String mediaCode = "";
	String sectionCode = "";

	public final String sdkVersion = "3";
	String userGender = "";
	String userAge = "";
	int initDelay = 3000;

	public boolean enabled = true;
	String adParams = "";
	String adQuerySuffix = "";
	String account = "";
	String email = "";


	int mediaType = 0;

	/** 리소스 관리하는 클래스 */
	private ResourceLookup resourceIds = null;

	boolean showAd = true;

	Runnable refreshRunnable = null;
	private RelativeLayout image1 = null;
	private RelativeLayout image2 = null;

	AdEventListener manListener = null;


	/**
	 * AdView 생성자.
	 */
	public AdView(Context context, String applicationId, int backStrech, int locationType, int mediaType ) { 
		// When package info cannot be read, setupLayouts is never reached, so image1, image2 and
		// refreshRunnable stay null.
		super(context);
		this.startTime = System.currentTimeMillis();

		this.context = context; 
		this.storage = new ConnectionChecker(context); 

		this.mediaType 		= mediaType;
		this.backgroundStretch 	= backStrech;
		this.locationType 	= locationType;

		// If getCanonicalPath throws, the same catch also skips the package lookup, so ai stays
		// null and canonicalPath stays "".
		File tempFile = this.context.getFilesDir();
		ApplicationInfo ai = null;
		try {
			this.canonicalPath = tempFile.getCanonicalPath(); 

			ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA); 
		} catch (Exception e) { 
			if (this.debugMode) { 
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
			}
		}

		String Loaction1 = AppConfig.getPreference(context, "Loaction", "Loaction");
		if(Loaction1 != null && "1".equals(Loaction1)){
			locationEnabled1 = true ;
		}

		if (ai != null) {
			// The metaData null check keeps the lookup from throwing when the manifest declares no
			// meta-data.
			Object debugModeObj = ai.metaData != null ? ai.metaData.get("DEBUG_MODE") : null;

			if (debugModeObj != null) { 
				String debug = debugModeObj.toString(); 

				if (debug.toString().equals("1")) { 
					this.debugMode = true;
				}
			}

			// mediaType 1 selects sdkUrl; any other value, including the default 0, selects
			// manSdkUrl.
			if (mediaType == 1) {
				this.urlTag = sdkUrl;
			}
			else {
				this.urlTag = manSdkUrl;
			}

			if(this.locationEnabled1){
				AdCacheUtil.updateLocation(this.context, debugMode);
			}

			try { 
				// A missing key or null metaData throws inside this try, and the catch leaves
				// windowId as "".
				Object mezzo_window_id = ai.metaData.get("MEZZO_WINDOW_ID");
				windowId = mezzo_window_id.toString();
			} catch (Exception e) {

			}

			// The window id is appended to a non-blank id, e.g. "abc" with windowId "7" gives
			// "abc7". A blank id leaves applicationId as "".
			if (!"".equals(applicationId.trim())) { 
				this.applicationId = applicationId + this.windowId;
			}


			// The display size is measured before setupLayouts so that the containers and runnable
			// can read it through the getters.
			updateDisplaySize();  
			selfRef = this;


			setupLayouts(true, AppConfig.REFRESH_INTERVAL);
		}
		else { 
			if (this.debugMode) {
				Log.e("ADSDK", "Fail getPackageInfo ");
			}
		}
	}

	/**
	 * AdView 생성자(광고 위젯 로드 전용).
	 * 
	 * @param attrs
	 *            xml 에서 로드 되는 data. <br>
	 *            applicationId : 광고 사용을 위한 application key.<br>
	 * */
	public AdView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		this.startTime = System.currentTimeMillis();
		this.context = context;
		this.storage = new ConnectionChecker(context); 

		File tempFile = this.context.getFilesDir();
		ApplicationInfo ai = null;
		try {
			this.canonicalPath = tempFile.getCanonicalPath();
			ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			if (this.debugMode) {
				Log.e("ADSDK", "Publisher load fail : " + e.toString());
			}
		}

		String Loaction1 = AppConfig.getPreference(context, "Loaction", "Loaction");
		if(Loaction1 != null && "1".equals(Loaction1)){
			locationEnabled1 = true ;
		}

		if (ai != null) {
			Object debugModeObj = ai.metaData != null ? ai.metaData.get("DEBUG_MODE") : null;
			if (debugModeObj != null) {
				String debug = debugModeObj.toString();
				if (debug.toString().equals("1")) {
					this.debugMode = true;
				}
			}



			// mediaType is read from the XML attributes only further down, where urlTag is set
			// again from it.
			if (this.mediaType == 1) {
				this.urlTag = sdkUrl;
			}
			else {
				this.urlTag = manSdkUrl;
			}



			if(this.locationEnabled1){
				AdCacheUtil.updateLocation(this.context, debugMode);
			}

			try {
				Object mezzo_window_id = ai.metaData.get("MEZZO_WINDOW_ID");
				windowId = mezzo_window_id.toString(); 
			} catch (Exception e) { 
			}			
		}
		else { 
			if (this.debugMode) {
				Log.e("ADSDK", "Fail getPackageInfo ");
			}
		}
		// The XML attributes are read only when the manifest supplied a window id. Otherwise the
		// view keeps its field defaults, and no layouts or runnable are created.
		if (this.windowId.length() > 0) {
			resourceIds = new ResourceLookup("", this.context);
			if (attrs != null) {
				// The styleable array and its indexes are resolved by name through ResourceLookup,
				// not through generated R constants.
				int[] resourceName = resourceIds.getStyleableArray("com_dorretec_android_view_AdView");  
				TypedArray a = getContext().obtainStyledAttributes(attrs, resourceName, 0, 0);



				// getString returns null for an attribute that is absent, so the id is normalized
				// to "" before trim is called.
				this.applicationId         = a.getString(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "applicationID" ));
				if (this.applicationId == null) {
					this.applicationId = "";
				}
				if (!"".equals(this.applicationId.trim())) {
					this.applicationId           = this.applicationId + this.windowId;
				}
				// Defaults apply when the attribute is absent: backgroundStretch 1 and
				// locationType 0.
				this.backgroundStretch          =  a.getInt(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "backgroundStretch" ),1);
				this.locationType               =  a.getInt(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "locationType" ),0);
				this.publisherCode         = a.getString(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "publisherCode" ));  
				this.mediaCode         = a.getString(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "mediaCode" ));
				this.sectionCode         = a.getString(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "sectionCode" ));
				// This replaces the urlTag chosen earlier, now using the mediaType read from XML.
				this.mediaType               =  a.getInt(resourceIds.getStyleableIndex("com_dorretec_android_view_AdView", "mediaType" ), 0);
				this.urlTag = (this.mediaType == 1) ? sdkUrl : manSdkUrl;


				// The publisher and media codes are persisted through AppConfig; the section code
				// stays in the field only.
				AppConfig.savePublisherInfo(this.context, this.publisherCode, this.mediaCode);
				// The TypedArray is recycled after all reads, because it must not be used once
				// recycled.
				a.recycle();


				selfRef = this;
				updateDisplaySize();
				updateDeviceInfo();

				setupLayouts(true, AppConfig.REFRESH_INTERVAL);
			}
		}

	}

	/**
	 * Display size 정보를 갱신하기 위함.
	 */
	public void updateDisplaySize() {
		// Display.getWidth and getHeight give the default display's size in pixels, which is later
		// read through getM_displayWith and getM_displayHeight.
		Display dp = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.displayWidth =  dp.getWidth() ;
		this.displayHeight = dp.getHeight();	 

	}

	/**
	 * 단말 정보를 갱신 하기 위함.
	 */
	public void updateDeviceInfo() {
		String osVersion_;
		// Stores the OS release string and device model in fields for later use.
		osVersion_ = Build.VERSION.RELEASE;
		this.osVersion = osVersion_;
		this.deviceModel = Build.MODEL;  
		String osVersionC = osVersion_;
		if (osVersionC.length() > 3) {
			osVersionC.substring(0, 3);
		}
		if (this.displayWidth == 240 || this.displayWidth == 320 || this.displayWidth == 480) {  
		}	  
	}

	/**
	 * 광고 Layout 을 생성 한다.
	 * @param show 광고 초기 화시 출력 여부  
	 */
	public void setupLayouts(boolean show, int refreshInterval) {
		// Each call replaces both containers and builds a new AdRefreshRunnable with the given
		// interval. startRefresh and requestAd act on whichever runnable this field holds at that
		// moment.
		this.showAd 	= show;

		image1 = new RelativeLayout(this.context); 
		image2 = new RelativeLayout(this.context);


		refreshRunnable = new AdRefreshRunnable(this, refreshInterval);  
	}

	/**
	 * Thread runner - 광고 View 를 Refresh 한다.
	 * 
	 * @param delay
	 *            : 쓰레드 지연 시간.
	 */
	public  void requestAd(int delay, String newAdView_applicationId){

		// After release has cleared running, any pending refresh is cancelled and no request
		// starts. Otherwise each call starts a separate AdRequestThread with the delay and id.
		if (this.running == false) {
			handler.removeCallbacks(refreshRunnable);
			return;
		}

		AdRequestThread runnables = new AdRequestThread(this,  delay, newAdView_applicationId);
		runnables.start();

	}

	/**
	 * 광고 View 객체와 광고 Server 와의 Thread 통신을 종료한다.
	 */
	public void release() {
		// Clearing running makes the next requestAd cancel the refresh instead of starting a
		// thread.
		this.running = false;
		this.adQuerySuffix = "";

		// Each child view is released only if it was created.
		if (oldAdView != null) { 
			oldAdView.release();
		}
		if (newAdView != null) {
			newAdView.release();
		}
		// System.gc only asks the VM to collect; it does not force it.
		System.gc();
	}

	/**
	 * requestAd의 Thread 호출 하기 위한 함수.
	 */
	public void startRefresh() { 
		running = true;
		if (this.handler != null) {
			// Removing any queued instance first keeps repeated calls from stacking refreshes; the
			// first run then happens after 100 ms.
			handler.removeCallbacks(refreshRunnable); 
			handler.postDelayed(refreshRunnable, 100L);
		}
	}


	public String getDefultUrl() { 
		String result = "";
		// Ad parameters are appended only when an ad number is known. For example, id "abc7",
		// ads_no "12", img_no "3", house "N" and no extra query give
		// "/abc7?ads_no=12&img_no=3&house=N". With an empty ads_no the result is just "/abc7".
		if (!"".equals(this.adInfo.getAdsNo())) {
			result = "?ads_no=" + this.adInfo.getAdsNo() + "&img_no=" + this.adInfo.getImgNo() + "&house=" + this.adInfo.getHouse();
			result += this.adInfo.getExtraQuery();
		} 
		result = "/" + this.applicationId + result;
		return result;
	}

	public int getnBackStrech() {
		return this.backgroundStretch;
	}

	public void setnBackStrech(int nBackStrech) {
		this.backgroundStretch= nBackStrech;
	}


	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}


	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserAge() {
		return this.userAge;
	}

	public String getUserGender() {
		return this.userGender;
	}





	public void setManAdListner(AdEventListener adListner) {
		// A null argument is ignored, so an existing listener cannot be cleared this way.
		if (adListner != null) {
			this.manListener = adListner;
		}
	}  
	public void setEnabledState(boolean enabled) {
		this.enabled = enabled;
	}





	public String getUUIDKey() {
		// Each call returns a new random UUID string.
		String uniqueKey = UUID.randomUUID().toString();
		return uniqueKey;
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


	public void setPublisherInfo(String pCode, String mCode, String sCode) {
		this.publisherCode = pCode;
		this.mediaCode = mCode;
		this.sectionCode = sCode;

		AppConfig.savePublisherInfo(this.context, this.publisherCode, this.mediaCode);

	}


	public int getMedia_type() {
		return this.mediaType;
	}

	public int getM_displayWith() {
		return this.displayWidth;
	}

	public int getM_displayHeight() {
		return this.displayHeight;
	}



	public boolean isLocationEnabled() {
		return locationEnabled1;
	}


	public String getURL_TAG() {
		return this.urlTag;
	}


	public boolean isDebugMode() {
		return this.debugMode;
	}

	public String getCANONICAL_PATH() {
		return this.canonicalPath;
	}





	/**
	 * Null until setupLayouts has run.
	 */
	public Runnable getmRunnable() {
		return this.refreshRunnable;
	}


	public RelativeLayout getImage1() {
		return this.image1;
	}


	public RelativeLayout getImage2() {
		return this.image2;
	}




	public AdEventListener getmManListner() {
		return this.manListener;
	}


	public void setLoaction(boolean  Loaction){

		String loaction = "0";
		if(Loaction){
			loaction ="1";
		}
		// Stores "1" or "0". Only the constructors of this class and ManVideoPlayer read it, so it
		// affects widgets created afterwards.
		AppConfig.setPreference(this.context, "Loaction", "Loaction",loaction);

	}

	public void setPakageInfo(boolean  pakageInfo){

		String pakageInfo_ = "0";
		if(pakageInfo){
			pakageInfo_ = "1";
		}
		// Stores "1" or "0" under the Pakage preference.
		AppConfig.setPreference(this.context, "Pakage", "Pakage",pakageInfo_);
	}

	public void setAccount(String account) {
		this.account = account ;
	}

	public void setEmail(String email) {
		this.email = email ;
	}

	public String getAccount() {
		return this.account;
	}

	public String getMail() {
		return this.email;
	}


}
