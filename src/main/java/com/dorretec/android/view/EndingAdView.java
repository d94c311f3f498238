/*
 * Shows a full-view image ad inside a FrameLayout. showAd checks connectivity, builds an image
 * container and a spinner, and posts a ProgressTask 100 ms later. Ad response XML passed to
 * setAdParam fills an AdInfo, picks the image variant for the screen density and hands its URL to
 * downloadImage. downloadImage caches the image under the app's files directory, keeps an end time
 * in SharedPreferences, then posts LoadDoneTask, and showBackgroundImage later decodes the cached
 * file into the container's background. Taps are intercepted and open the ad's click target by
 * adKind and click action type, while loadHtmlContent shows HTML ads in a WebView with its own
 * touch and link handling; an optional AdEventListener receives numeric codes such as -200, -300
 * to -700, 0 and 3.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.config.AppConfig;
import com.dorretec.android.data.AdData;
import com.dorretec.android.data.AdInfo;
import com.dorretec.android.listener.AdEventListener;
import com.dorretec.android.log.AdLog;
import com.dorretec.android.resource.ResourceLookup;
import com.dorretec.android.util.AdCacheUtil;
import com.dorretec.android.util.ConnectionChecker;
import com.dorretec.android.view_old.MediaActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EndingAdView extends FrameLayout implements View.OnTouchListener {
	/**
	 * Created by setupLayout during showAd and given the decoded image as its background by
	 * showBackgroundImage, so it is null until a connected showAd call has run.
	 */
	private RelativeLayout adContainer;

	WebView webView;

	/**
	 * Source of the image name, end time and click fields when adKind is "2", and of every click
	 * field used by the WebView touch and link handlers.
	 */
	public AdData adData;
	String logTag = "EndingAdView";
	String userAge = "";
	String userGender = "";

	/**
	 * Milliseconds passed to URLConnection in downloadImage: connect and read timeouts for the
	 * image fetch.
	 */
	int connectTimeout = 4000;
	int readTimeout = 3000;
	/**
	 * Cache directory is filesDirPath + "/mezzo/" + placement + "ending/" + "image"; for placement
	 * "abc" that is <files>/mezzo/abcending/image, with no separator between placement and
	 * "ending".
	 */
	private final String mezzoDirName = "/mezzo/";
	private final String imageDirName = "image";
	/**
	 * Chunk size for copyStream and for the buffered streams wrapped around the download.
	 */
	private final int bufferSize = 4096;
	private String filesDirPath = "";
	/**
	 * adPlacementId is the id in use; basePlacementId and suffixedPlacementId let loadWithSuffix
	 * replace an earlier suffix instead of stacking a second one.
	 */
	private String adPlacementId = "";
	private String basePlacementId = "";
	private String suffixedPlacementId = null;
	private String pendingValue = "";
	String account = "";
	String mail = "";

	
	private int loadState = 0;
	private boolean enabled = true;

	/**
	 * Read from the media_Type XML attribute (default 0) and passed by loadWithSuffix to showAd as
	 * the ad mode.
	 */
	public int mediaType = 0;

	/**
	 * Turned on by manifest meta-data DEBUG_MODE equal to "1"; it gates the download error log in
	 * downloadImage.
	 */
	boolean debugMode = false;

	private boolean clicked = false;
	private boolean loaded = false;
	/**
	 * Reset at the start of each downloadImage and set on a download or file-open failure; while
	 * true, a tap's ACTION_UP is consumed without opening anything.
	 */
	private boolean loadFailed = false;
	ProgressBar progressBar; 
	
	String appVersion = "";
	String appName = "";
	String osName = "Android OS";
	private String extraInfo = null;
	/**
	 * Filled by readScreenSize, which only the AttributeSet constructor calls, so views built in
	 * code keep 0 here.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private String pendingUrl = null;
	/**
	 * Appended as "&os=" to the fallback click URL in onTouchEvent; sendClickLog writes the same
	 * value as the literal "&os=3".
	 */
	private final String osCode = "3";

	/**
	 * Filled by setAdParam and used for the image, end time and click handling whenever adKind is
	 * not "2".
	 */
	private AdInfo adInfo = new AdInfo();
	private int loadTimeout = 10000;

	/**
	 * densityDpi captured in showAd before setupLayout; setupLayout and setAdParam both switch on
	 * it to pick sizes and the image element.
	 */
	private int screenDensity = 0;
	
	final String flexFilePath = AppConfig.baseUrl + "/flex.mezzo";
	/**
	 * Only the logged form of a click log uses this prefix; ClickLogTask is handed the suffix
	 * alone.
	 */
	final String clickLogPath = AppConfig.baseUrl + "/sdkclk.mezzo";

	private Runnable progressTask = null;
	/**
	 * A Handler created with no looper argument binds to the constructing thread's looper,
	 * normally the UI thread, so delayed tasks posted here run there.
	 */
	Handler delayHandler = new Handler();
	/**
	 * Code-only constructor: it leaves resourceLookup null and the screen size at 0, so placement
	 * and codes must come from the setters.
	 */
	public EndingAdView(Context context) {
		super(context);
		
		this.context = context;
		
		connectionChecker = new ConnectionChecker(context);
		adPlacementId = "";
		File filesDir = this.context.getFilesDir();
		ApplicationInfo cInfo = null;

		// Any failure from getCanonicalPath or the package lookup is printed and swallowed;
		// filesDirPath keeps its initial value and cInfo stays null, which leaves debug mode off.
		try {
			this.filesDirPath = filesDir.getCanonicalPath();
			PackageManager cPManager = this.context.getPackageManager();
			cInfo = cPManager.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cInfo != null && cInfo.metaData != null) {
			// toString followed by equalsIgnoreCase lets both an integer 1 and a string "1" in the
			// meta-data enable debug mode.
			Object debugModeObj = cInfo.metaData.get("DEBUG_MODE");
			if (debugModeObj != null) {
				String buf = debugModeObj.toString();
				if (buf.equalsIgnoreCase("1")) {
					this.debugMode = true;
				}
			}
		}
		
		// A stored "1", written by setLoaction(true), disables AdCacheUtil for this context; in
		// this class the preference is read only in the constructors, so a change applies to views
		// built afterwards.
		String bLoc =AppConfig.getPreference(context,"Loaction","Loaction");
		if (bLoc != null) {
			if ("1".equals(bLoc)) {
				AdCacheUtil.setEnabled(this.context, false);
			}
		}
	}
	/**
	 * Layout-inflation constructor: besides the same setup as the code-only one, it reads
	 * placement, codes and media type from XML attributes.
	 */
	public EndingAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		connectionChecker = new ConnectionChecker(context);
		File filesDir = this.context.getFilesDir();
		ApplicationInfo cInfo = null;
		adPlacementId = "";
		try {
			this.filesDirPath = filesDir.getCanonicalPath();
			PackageManager cPManager = this.context.getPackageManager();
			cInfo = cPManager.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cInfo != null && cInfo.metaData != null) {
			Object debugModeObj = cInfo.metaData.get("DEBUG_MODE");
			if (debugModeObj != null) {
				String bufer = debugModeObj.toString();
				if (bufer.equalsIgnoreCase("1")) {
					this.debugMode = true;
				}
			}
		}
		String bLoc =AppConfig.getPreference(context,"Loaction","Loaction");
		if (bLoc != null) {
			if ("1".equals(bLoc)) {
				AdCacheUtil.setEnabled(this.context, false);
			}
		}
		// Styleable ids and indexes are resolved by name at run time through ResourceLookup rather
		// than through generated R constants.
		resourceLookup = new ResourceLookup("",this.context);
        if(attrs!=null)
		{
			int[] resIds = resourceLookup.getStyleableIds("com_dorretec_android_view_EndingAdView");
			TypedArray a = getContext().obtainStyledAttributes(attrs, resIds, 0, 0);
			adPlacementId = a.getString(resourceLookup.getStyleableIndex("com_dorretec_android_view_EndingAdView","ap_ID"));
			publisherCode = a.getString(resourceLookup.getStyleableIndex("com_dorretec_android_view_EndingAdView","pCode"));
			mediaCode = a.getString(resourceLookup.getStyleableIndex("com_dorretec_android_view_EndingAdView","mCode"));
			slotCode = a.getString(resourceLookup.getStyleableIndex("com_dorretec_android_view_EndingAdView","sCode"));
			mediaType = a.getInt(resourceLookup.getStyleableIndex("com_dorretec_android_view_EndingAdView","media_Type"), 0);
			// Publisher and media codes read from XML are persisted through AppConfig.saveCodes,
			// as setCodes also does.
			AppConfig.saveCodes(this.context, publisherCode, mediaCode);
			
			// The TypedArray is recycled once all values are read; the screen size is captured
			// only on this path.
			a.recycle();
			readScreenSize();
		}	
    }
	
	/**
	 * A blank or whitespace-only id is ignored and the previous id kept; a null argument throws
	 * from trim.
	 */
	public void setAdPlacementId(String placementId) {
		if (!"".equals( placementId.trim() )) {
			adPlacementId = placementId;
		}
	}
	/**
	 * Example: with id "abc", loadWithSuffix("_x") sets base "abc" and id "abc_x"; a later
	 * loadWithSuffix("_y") sees id equal to suffixedPlacementId, keeps base "abc" and gives
	 * "abc_y", not "abc_x_y". An empty suffix gives "abcflexible", a blank base leaves the id
	 * unchanged, and showAd runs in every case.
	 */
	public void loadWithSuffix(String suffix) {
		if (!adPlacementId.equals(suffixedPlacementId)) {
			basePlacementId = adPlacementId;
		}
		if (!"".equals(basePlacementId.trim()) ) {
			if (!"".equals(suffix.trim()) ) {
				adPlacementId = basePlacementId + suffix;
			}
			else {
				adPlacementId = basePlacementId + "flexible";
			}
			suffixedPlacementId = adPlacementId;
		}
		showAd(mediaType);	
	}
	/**
	 * Stores "1" or "0" under the "Loaction" key; the constructors read it, so only views created
	 * later see the change.
	 */
	public void setLoaction( boolean isTrue) {

		String bTrue = "0";
		if (isTrue) {
			bTrue = "1";
		}
		AppConfig.setPreference(context,"Loaction","Loaction",bTrue);
		
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	AdEventListener adListener = null;	
	/**
	 * A null listener is ignored, so this method cannot clear a listener once one is set.
	 */
	public void setManAdListner (AdEventListener adListener) {
		if (adListener != null) {
			this.adListener = adListener;
		}
	}
	
	public String getAdPlacementId() {
		return adPlacementId;
	}
	
	final String getPendingUrl() {
		return this.pendingUrl;
	}
	
	
	/**
	 * Reads the default display size in pixels through WindowManager.
	 */
	private void readScreenSize() {
		WindowManager wm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		Display d = wm.getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
	}
	/**
	 * Set by setupLayout from the density bucket, for example 500 by 800 for XHIGH.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private Bitmap backgroundBitmap = null;
	private ConnectionChecker connectionChecker = null;
	private ResourceLookup resourceLookup = null;
	/**
	 * Remembers the last ad mode passed to showAd.
	 */
	int displayMode =0;
	/**
	 * "2" selects the adData paths in downloadImage, showBackgroundImage and onTouchEvent; any
	 * other value, including "", selects adInfo.
	 */
	String adKind ="";
	private String reservedValue = "";
	/**
	 * Offline, only the -200 event fires and no views are added. Online, screenDensity must be set
	 * before setupLayout because setupLayout switches on it; each connected call adds another
	 * container and spinner on top of the earlier children.
	 */
	public void showAd(int adMode) {
		this.displayMode = adMode;
		if( !connectionChecker.isConnected() ) {
			if ( adListener!= null ) adListener.onAdEvent(this, -200);	

		} else {
			screenDensity = getResources().getDisplayMetrics().densityDpi;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					Gravity.CENTER);
			setupLayout();
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
			addView(progressBar, layoutParams);
			progressBar.setVisibility(View.VISIBLE);
			
			// The ProgressTask receives adMode and runs 100 ms later on delayHandler's looper.
			progressTask = new ProgressTask( EndingAdView.this ,adMode);
			delayHandler.postDelayed(progressTask, 100);
		}
	}
	 /**
	  * The method takes (mediaType, adMode) but passes them to LoadThread as (adMode, mediaType).
	  */
	 void startLoadThread(int mediaType ,int adMode) {
		LoadThread loadThread = new LoadThread(this,adMode,mediaType);
		loadThread.start();
	}
	/**
	 * Walks every item element: error code "0" fills adInfo, downloads the image and returns, so
	 * later items are skipped. Other codes post an ErrorTask and the loop goes on to the next
	 * item. downloadImage runs synchronously here with network I/O, so this method belongs off the
	 * UI thread.
	 */
	public void setAdParam(NodeList itemList) {
		for ( int i=0 ;i<itemList.getLength() ;i++) {
			Element elmItem = (Element) itemList.item(i);
			Element elmError = (Element) elmItem.getElementsByTagName("error_code").item(0);
			// The value is the text of the element's first child; an element without one makes
			// item(0) null and the call throws.
			String errorCode = elmError.getChildNodes().item(0).getNodeValue();
			if (errorCode != null && errorCode.length() > 0) {
				adInfo.setErrorCode(errorCode);
				if (errorCode.equalsIgnoreCase("0")) {
					Element elmVersion = (Element) elmItem.getElementsByTagName("version").item(0);
					String version = elmVersion.getChildNodes().item(0).getNodeValue();
					adInfo.setVersion(version);

					Element elmRotateTime= (Element) elmItem.getElementsByTagName("rotatetime").item(0);
					String rotateTime = elmRotateTime.getChildNodes().item(0).getNodeValue();
					adInfo.setRotateTime(rotateTime);
					Element elmClickUrl = (Element) elmItem.getElementsByTagName("click_url").item(0);
					String clickUrl = elmClickUrl.getChildNodes().item(0).getNodeValue();
					adInfo.setClickUrl(clickUrl);
					Element elmEndDate = (Element) elmItem.getElementsByTagName("end_datetime").item(0);
					String endDate = elmEndDate.getChildNodes().item(0).getNodeValue();
					adInfo.setEndDateTime(endDate);

					Element elmCompNo = (Element) elmItem.getElementsByTagName("cmp_no").item(0);
					String compNo = elmCompNo.getChildNodes().item(0).getNodeValue();
					adInfo.setCampaignNo(compNo);

					Element elmAdsNo = (Element) elmItem.getElementsByTagName("ads_no").item(0);
					String adsNo = elmAdsNo.getChildNodes().item(0).getNodeValue();					
					adInfo.setAdsNo(adsNo);

					Element elmImageNo = (Element) elmItem.getElementsByTagName("img_no").item(0);
					String imageNo = elmImageNo.getChildNodes().item(0).getNodeValue();
					adInfo.setImageNo(imageNo);
					
					Element elmActionType = (Element) elmItem.getElementsByTagName("click_action_type").item(0);
					String actionType = elmActionType.getChildNodes().item(0).getNodeValue();
					adInfo.setClickActionType(actionType);

					Element elmHouse = (Element) elmItem.getElementsByTagName("house").item(0);
					String house = elmHouse.getChildNodes().item(0).getNodeValue();
					adInfo.setHouse(house);

					String strImgUrl = "";
					// pick the image size that matches the screen density
					switch (this.screenDensity)
					{
					case DisplayMetrics.DENSITY_LOW:
					case DisplayMetrics.DENSITY_MEDIUM:
					case DisplayMetrics.DENSITY_HIGH:
						Element elmImgUrl = (Element) elmItem.getElementsByTagName("small_img").item(0);
						strImgUrl = elmImgUrl.getChildNodes().item(0).getNodeValue();
						break;
					case DisplayMetrics.DENSITY_XHIGH:
						Element elmHDImgUrl = (Element) elmItem.getElementsByTagName("big_img").item(0);
						strImgUrl = elmHDImgUrl.getChildNodes().item(0).getNodeValue();
						break;
					case DisplayMetrics.DENSITY_XXHIGH:
						Element elmXXdImgUrl = (Element) elmItem.getElementsByTagName("hd_img").item(0);
						strImgUrl = elmXXdImgUrl.getChildNodes().item(0).getNodeValue();
						break;
					default:
						Element elmDefaultImgUrl = (Element) elmItem.getElementsByTagName("big_img").item(0);
						strImgUrl = elmDefaultImgUrl.getChildNodes().item(0).getNodeValue();
						break;
					}
					adInfo.setImageUrl(strImgUrl);
					// The full image URL string doubles as the cache file name that downloadImage
					// matches and writes.
					adInfo.setImageName(strImgUrl);
				
					// An empty URL or name posts a NoAdTask and sends -200 instead of downloading.
					if (adInfo.getImageUrl() != null && adInfo.getImageUrl().length() > 0 &&
							adInfo.getImageName() != null && adInfo.getImageName().length() > 0) {

						downloadImage(adInfo.getImageUrl(), adInfo.getImageName());
					} else {
						mainHandler.post(new NoAdTask( EndingAdView.this ));
						if ( adListener!= null ) adListener.onAdEvent(this, -200);	

					}
					return;
				} else {
					mainHandler.post(new ErrorTask( EndingAdView.this ));

					// Example: error code "3" gives -500; codes 1 to 5 map to -300 through -700,
					// and any other nonzero code fires no listener event.
					if ( errorCode.equalsIgnoreCase("1")) {
						if ( adListener!= null ) adListener.onAdEvent(this, -300);	

					} else if ( errorCode.equalsIgnoreCase("2")) {
						if ( adListener!= null ) adListener.onAdEvent(this, -400);		
					} else if ( errorCode.equalsIgnoreCase("3")) {
						if ( adListener!= null ) adListener.onAdEvent(this, -500);	

					} else if ( errorCode.equalsIgnoreCase("4")) {
						if ( adListener!= null ) adListener.onAdEvent(this, -600);	

					} else if ( errorCode.equalsIgnoreCase("5")) {
						if ( adListener!= null ) adListener.onAdEvent(this, -700);	
					}
				}
			}
		}
	}

	/**
	 * Copies until read returns -1, writing only the count bytes actually read so a short last
	 * chunk is not padded; neither stream is closed here.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[bufferSize];
		int count = -1;
		while((count = is.read(buf)) != -1) {
			os.write(buf, 0, count);
		}
	}
	
	/**
	 * Keys the end time by file name with dots turned into underscores, so "a.png" is stored as
	 * "a_png"; a non-numeric endTime throws NumberFormatException, and commit writes
	 * synchronously.
	 */
	private void saveExpireTime(String imagePath, String endTime) {
		String strModel = imagePath.replace(".", "_");
		Long saveTime = Long.parseLong(endTime);
		
		SharedPreferences prefs = context
				.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(strModel, saveTime);
		editor.commit();

	}
	/**
	 * Reads the key saveExpireTime wrote; a missing key yields 0, which counts as not expired.
	 * Example: a stored 100 becomes 100000 ms and is expired once currentTimeMillis passes it.
	 */
	private boolean isExpired(String imagePath) {
		boolean result = false;
		String strModel = imagePath.replace(".", "_");
		SharedPreferences prefs = context.getSharedPreferences(
				"Search_of_endtime_float", 0);
		Long loadEndTime = prefs.getLong(strModel, 0);

		// the stored end time is in seconds
		if (loadEndTime != 0) {
			Long currentTime = System.currentTimeMillis();

			if (loadEndTime * 1000 < currentTime) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Cache hits skip the network and report done at once; otherwise the image is fetched whole,
	 * written only if no file of that name exists, and its end time recorded. Success or failure
	 * is reported only from the finally block.
	 */
	protected void downloadImage(String aImgUrl, String fileName) {
		loadFailed = false;
		fileName = fileName.trim();
		String adDirPath = "";
		if ( !"".equals(adPlacementId) ){
			adDirPath = filesDirPath + mezzoDirName + adPlacementId  
			+"ending/" + imageDirName;
		}
		else {
			adDirPath = filesDirPath + mezzoDirName + "end"  
			+"ending/" + imageDirName;
		}

		File imgDir = new File(adDirPath);
		// listFiles returns null when the directory does not exist yet, so the scan is skipped on
		// first use.
		File []imageFiles = imgDir.listFiles();

		// drop expired images and reuse a cached copy when present
		if (imageFiles != null) {
			for (int i = 0; i < imageFiles.length; i++) {
				
				// Expired files are deleted and skipped, so an expired copy of the wanted image is
				// fetched again instead of reused.
				if (isExpired(imageFiles[i].getName())) {
					new File(adDirPath, imageFiles[i].getName()).delete();
					continue;
				}
				
				// The name comparison ignores case.
				if (imageFiles[i] != null && imageFiles[i].getName().equalsIgnoreCase(fileName) ) {
					notifyLoadDone();
					return;
				}
			}
		}
		
		InputStream bufferedIs = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(aImgUrl);
			URLConnection urlConn = url.openConnection();
			String userAgent = appName + " " + appVersion + " " + osName + " " + "MezzoSDKVer=1.0";
			urlConn.setRequestProperty("User-Agent", userAgent);
	        urlConn.setConnectTimeout(connectTimeout);
	        urlConn.setReadTimeout(readTimeout);
	        
	        InputStream is = urlConn.getInputStream();
			bufferedIs = new BufferedInputStream(is, bufferSize);
			// The whole body is buffered in memory before any file is touched, so a failed or
			// timed-out download leaves no partial file behind.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bufferedOs = new BufferedOutputStream(baos, bufferSize);
			copyStream(bufferedIs, bufferedOs);
			bufferedOs.flush();
			byte[] imgBinary = baos.toByteArray();

			File imgDirFile = new File(adDirPath);
			imgDirFile.mkdirs();
			File imgFile = new File(imgDirFile, fileName);
			// Rejects names such as "../x" whose canonical path resolves outside the image
			// directory; the IOException is handled like a download failure.
			if (!isInsideDir(imgDirFile, imgFile)) {
				throw new IOException("Image name outside of image directory : " + fileName);
			}
			// An existing file is neither overwritten nor given a new end time.
			if (!imgFile.isFile()) {
				imgFile.createNewFile();
	            fos = new FileOutputStream(imgFile.getAbsolutePath());
	            fos.write(imgBinary);
	            fos.close();

	            String strModel = "";
	            // The end time comes from the same source, adData or adInfo, that adKind selects
	            // in showBackgroundImage.
	            if( adKind != null && "2".equals(adKind) )
	            {
	            	strModel = adData.getEndDateTime();
	            }
	            else
	            {
	            	strModel = adInfo.getEndDateTime();	
	            }
				saveExpireTime(fileName, strModel);
	        }
			bufferedIs.close();
			bufferedOs.close();
		} catch (Exception ex) {
			if (debugMode) Log.e("ADSDK", "Failed to grab image : " + ex.toString());
			loadFailed = true;
		} finally {
			closeQuietly(bufferedIs);
			closeQuietly(fos);
			if (!loadFailed)
				notifyLoadDone();
			else
			{
				mainHandler.post(new ImageFailTask( EndingAdView.this ));
				if ( adListener!= null ) adListener.onAdEvent(this, -200);	
			}
		}
	}

	/**
	 * Appending the separator stops a sibling sharing the prefix from passing: for dir "/a/image",
	 * "/a/image2/x" is rejected while "/a/image/x" is accepted.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Null is ignored and an IOException from close is swallowed, so finally blocks can close
	 * streams that were never opened.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more can be done here
			}
		}
	}

	/**
	 * Posts the single shared loadDoneTask, so the done step runs on uiHandler's looper even when
	 * the download ran on another thread.
	 */
	protected void notifyLoadDone() {
		uiHandler.post(loadDoneTask);
	}
	
	/**
	 * Field initializers run before the constructor body, so these handlers bind to the
	 * constructing thread's looper.
	 */
	private Handler uiHandler = new Handler();
	Handler mainHandler = new Handler();

	private Runnable loadDoneTask = new LoadDoneTask( EndingAdView.this);
	
	/**
	 * Posts LoadStartTask, picks the file name by adKind and opens the same path downloadImage
	 * wrote; keep the two path builds identical or cached images will not be found. Event 0 fires
	 * only on the adInfo path.
	 */
	final void showBackgroundImage() {
		mainHandler.post(new LoadStartTask( EndingAdView.this ));
		String adDirPath = "";

		String fileName ="";
		if( adKind != null && "2".equals(adKind) )
		{
			fileName = adData.getImageName().trim();
		}
		else
		{
			fileName = adInfo.getImageName().trim();
			if ( adListener!= null ) adListener.onAdEvent(this, 0);	
			
			
		}
		if ( !"".equals(adPlacementId) ){
			adDirPath = filesDirPath + mezzoDirName + adPlacementId  + "ending/" + imageDirName +"/" +fileName;
		}
		else {
			adDirPath = filesDirPath + mezzoDirName + "end"  + "ending/" + imageDirName+"/" +fileName;
		}
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(adDirPath);
			if (fis != null) {
				// A file that exists but fails to decode gives a null bitmap: the background stays
				// as it was and no failure is reported.
				backgroundBitmap = BitmapFactory.decodeStream(fis);
				if (backgroundBitmap != null) {
					// Touches the view tree, so this has to run on the UI thread after setupLayout
					// has created adContainer.
					adContainer.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or unreadable file sets loadFailed, which makes later taps inert, posts
			// ImageFailTask and sends -200.
			loadFailed = true;
			mainHandler.post(new ImageFailTask( EndingAdView.this ));
			if ( adListener!= null ) adListener.onAdEvent(this, -200);
		} finally {
			closeQuietly(fis);
		}
	}

	/**
	 * Returning true routes every touch to this view's onTouchEvent instead of to its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	
	/**
	 * ACTION_UP sends event 3 before the connection check, even if nothing then opens. adKind "2"
	 * opens resolveClickUrl's target for every click type; otherwise "1" plays the URL in
	 * MediaActivity, "3" views it, "5" dials it, each after sendClickLog. Any other type builds a
	 * click URL through AppConfig with no separate click log. Other actions go to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// consumed so that the following ACTION_UP arrives here
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// After a load failure the tap is still consumed but ignored.
			if (!loadFailed) {
				if ( adListener!= null ) adListener.onAdEvent(this, 3);					

				if( !connectionChecker.isConnected() ) {
				} else {
					if( adKind != null && "2".equals(adKind) )
					{
						if( adData != null )
						{
							if ( adData.getClickType().length() > 0 ) {
								String type 	= adData.getClickType();
								String strAdUrl = adData.getClickUrl();
								clicked = true;
	
								playSoundEffect(SoundEffectConstants.CLICK);
								if( type.equalsIgnoreCase("1") ){
									AdLog.log(Log.INFO, logTag ,"strURL : " + strAdUrl);
									
									Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
									// FLAG_ACTIVITY_NEW_TASK is required when startActivity is
									// called on a context that is not an Activity.
									aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(aIntent);
									// Makes shouldOverrideUrlLoading let the WebView load a link
									// itself instead of launching a second activity.
									launchedActivity = true;
								} else if( type.equalsIgnoreCase("3") ) {
									AdLog.log(Log.INFO, logTag,"strURL : " + strAdUrl );	
									Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
									aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(aIntent);
									launchedActivity = true;
								} else if( type.equalsIgnoreCase("5") ){
									AdLog.log(Log.INFO, logTag,"strURL : " + strAdUrl );	
									try {
										Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
										aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(aIntent);
										launchedActivity = true;
									} catch (Exception e) {
										// a link that cannot be opened is ignored
									}
								} else {
									Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
									aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(aIntent);
									launchedActivity = true;
								}
							}
						}
					}
					else
					{
						if( adInfo != null )
						{
							if ( adInfo.getClickUrl().length() > 0 ) {
								String strAdUrl = adInfo.getClickUrl();
								playSoundEffect(SoundEffectConstants.CLICK);								
								if( adInfo.getClickActionType().equalsIgnoreCase("1") ){
									sendClickLog();
									Intent videoIntent =new Intent(context,MediaActivity.class);
									videoIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
									videoIntent.putExtra("mediaURL", strAdUrl);
									context.startActivity(videoIntent);
								} else if( adInfo.getClickActionType().equalsIgnoreCase("3") ) {
									sendClickLog();
									Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAdUrl));
									aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(aIntent);

								} else if( adInfo.getClickActionType().equalsIgnoreCase("5") ){
									sendClickLog();
									Intent aIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(strAdUrl));
									aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(aIntent);

								} else {
									String strURL = "";
									String platformId = getAdPlacementId();
									
									// Age and gender are appended as given; empty values yield
									// "&age=" and "&gender=" with nothing after them.
									strURL = AppConfig.buildClickUrl(context, platformId,adInfo,"3") + "&os=" + osCode + "&age=" + userAge+ "&gender=" + userGender;
																		
									if( strURL != null && strURL.length() > 0 ){
										Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
										aIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(aIntent);
									}
								}
							}
						}
					}
				} 
			}
		} else {
			result =  super.onTouchEvent(event);	
		}
		return result;
	}
	
	// prefers the direct URL; otherwise reports the tracking URL and uses the click URL
	private String resolveClickUrl(int clickAction) {
		String resolvedUrl = null;

		if( adData != null && adData.getDirectUrl().length() > 0 ){
			resolvedUrl = adData.getDirectUrl();
		}else{
			String dummyClickUrl = null;
			dummyClickUrl = adData.getTrackingUrl();
			// The tracking hit runs on its own thread, so navigation does not wait for it;
			// offline, sendRequest drops it and the click URL is still returned.
			sendRequest(dummyClickUrl);
			resolvedUrl = adData.getClickUrl();
		}

		return resolvedUrl;
	}

	/**
	 * Each request starts a new thread running RequestTask; offline the URL is logged and dropped
	 * with no retry.
	 */
	private void sendRequest(String url) {
		AdLog.log(Log.INFO, logTag ,url);

		if( !connectionChecker.isConnected() ) {
			
		} else 	{
			Thread t = new Thread(new RequestTask( EndingAdView.this ,url));
			t.start();
		}
	}
	/**
	 * Same flow as sendRequest, but with LogRequestTask.
	 */
	final void sendLogRequest(String url) 
	{
		AdLog.log(Log.INFO, logTag,url);
		
		if( !connectionChecker.isConnected() ) {
			
		} else 	{
			Thread t = new Thread(new LogRequestTask( EndingAdView.this ,url));
			t.start();
		}

	}
	
	
	/**
	 * Builds the path and query handed to ClickLogTask, for example "/abc?cmp_no=7&ads_no=..."
	 * followed by device and common params from AppConfig; the log line uses level 4, which is
	 * Log.INFO.
	 */
	private void sendClickLog() {
		if( adInfo != null )
		{
			String clickLog = "/" +  adPlacementId + "?cmp_no=" + adInfo.getCampaignNo() + "&ads_no=" + adInfo.getAdsNo() + "&img_no=" + adInfo.getImageNo() + "&house=" + adInfo.getHouse() + "&os=3" + "&age=" + userAge + "&gender=" + userGender +AppConfig.getDeviceParams(context) + AppConfig.getCommonParams(context, "3");
			AdLog.log(4, logTag,"###### : " + clickLogPath + clickLog);
			if( !connectionChecker.isConnected() ) {
			} else 	{
				Thread t = new Thread(new ClickLogTask( EndingAdView.this ,clickLog));
				t.start();
			}
		}
	}
		
	/**
	 * Sets the image size for the density bucket, for example 148 by 214 for LOW and 750 by 1200
	 * for XXHIGH, then adds a new MATCH_PARENT container.
	 */
	private void setupLayout() {

		switch(screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			imageWidth = 148;
			imageHeight = 214;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			imageWidth = 222;
			imageHeight = 320;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			imageWidth = 333;
			imageHeight = 533;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			imageWidth = 500;
			imageHeight = 800;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:	
			imageWidth = 750;
			imageHeight = 1200;
			break;
		default:
			imageWidth = 500;
			imageHeight = 800;
			break;
		}
		
		FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		adContainer = new RelativeLayout(context);
		addView(adContainer,adContainerParams);
	}
	
	/**
	 * Returns a fresh random UUID string on every call, so repeated calls never give a stable key.
	 */
	public String getUUIDKey() {
		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}
	
	public String extraCode = "";
	public String publisherCode = "";
	public String mediaCode = "";
	public String slotCode = "";
	
	/**
	 * The slot code is only kept in memory, while publisher and media codes are also persisted
	 * through AppConfig.
	 */
	public void setCodes(String pCode, String mCode, String sCode) {
		publisherCode = pCode;
		mediaCode = mCode;
		slotCode = sCode;

		AppConfig.saveCodes(context, publisherCode, mediaCode);
	}
	
	/**
	 * Set first in each constructor and used for preferences, system services and every
	 * startActivity call.
	 */
	Context context;

	private Handler callbackHandler = new Handler();
	
	/**
	 * Posts a CallbackTask carrying s onto callbackHandler, whose looper is the constructing
	 * thread's.
	 */
	final void postCallback(String s) {
		callbackHandler.post(new CallbackTask( EndingAdView.this,s));
	}

	/**
	 * True after a touch has opened an activity; shouldOverrideUrlLoading then lets the WebView
	 * load the link, and onTouch resets it on any non-UP action.
	 */
	boolean launchedActivity = false;
	/**
	 * Needs webView assigned beforehand, and progressBar from showAd, because the page callbacks
	 * toggle the spinner. Content goes through base64 so characters such as '#' and '%' in the
	 * HTML are not read as URL syntax by loadData.
	 */
	public void loadHtmlContent(final String adContent) {
		webView.clearView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (!launchedActivity) {
						String strAdUrl = adData.getClickUrl();
						if (url.startsWith("intent:")
								|| url.startsWith("kakaolink:") || url.startsWith("market:")) {
							Intent aIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(strAdUrl));
							aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(aIntent);
						} else {
							Intent aIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getContext().startActivity(aIntent);
						}
						return true;
					}
				} catch (Exception e) {
					// a link that cannot be opened is ignored
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			
		});

		// With this view as touch listener, onTouch sees web view touches first and can consume
		// them before the WebView acts.
		webView.setOnTouchListener(this);
		webView.setWebChromeClient(new ChromeClient(this));
		String data = null;
		try {
			// Every Java platform must support UTF-8, so this catch does not run in practice.
			data = Base64.encodeToString(adContent.getBytes("UTF-8"),
					Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.loadData(data, "text/html; charset=utf-8", "base64");
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_UP:
			// the web content's ad is adData: its click goes to adData's tracking URL, as in resolveClickUrl
			if (adData.getClickActionType().equalsIgnoreCase("1")) {
				sendRequest(adData.getTrackingUrl());
				Intent videoIntent = new Intent(context, MediaActivity.class);
				videoIntent.putExtra("mediaURL", adData.getClickUrl());
				context.startActivity(videoIntent);
				launchedActivity = true;
				return true;

			} else if (adData.getClickActionType().equalsIgnoreCase("3")) {
				sendRequest(adData.getTrackingUrl());
				Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl()));
				context.startActivity(aIntent);
				launchedActivity = true;
				return true;
				
			}
			else if (adData.getClickActionType().equalsIgnoreCase("5")) {
				sendRequest(adData.getTrackingUrl());
				Intent aIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(adData.getClickUrl()));
				context.startActivity(aIntent);
				launchedActivity = true;
				return true;
			}
			// other action types fall through to the default handling
		default:
			launchedActivity = false;
			return false;
		}

	}

	/**
	 * Age and gender are inserted as given into the click log and the fallback click URL in
	 * onTouchEvent.
	 */
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	/**
	 * Account and mail are stored here and returned by their getters.
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	public void setEmail(String mail) {
		this.mail = mail;
	}

	public String getAccount() {
		return account;
	}

	public String getMail() {
		return mail;
	}
}
