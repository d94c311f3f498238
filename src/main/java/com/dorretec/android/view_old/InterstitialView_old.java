/*
 * Shows one ad full screen in a web view, as a popup (type 0) or as one page of a flickable
 * sequence (any other type). onCreate reads its settings from the launching intent, builds the
 * layout and loads the content; onTouch then tracks clicks, starts click targets and closes the
 * page. Its FLICKER broadcasts carry opr_type 0 for a tap, 1 for a flick to next, 2 for a flick to
 * previous, 3 for close and 5 for back in paged mode. Paged pages also listen for the FINISH
 * action, and backPressed and lastFlickWasNext pick the exit animation in finish.
 */
package com.dorretec.android.view_old;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.config.AppConfig;
import com.dorretec.android.log.AdLog;
import com.dorretec.android.util.AdCacheUtil;
import com.dorretec.android.util.ConnectionChecker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialView_old extends Activity implements View.OnTouchListener {
	
	/**
	 * Built on the application context rather than the activity, and destroyed in onDestroy.
	 */
	private WebView webView;
    private String logTag = "InterstitialView";
    
    private ImageView closeButton;
    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Both endpoints read AppConfig.serverUrl when the object is constructed, before onCreate runs
     * AppConfig.init; in this class sdkClickUrl only appears in the log line of trackClick, while
     * clickTrackUrl prefixes every URL that buildClickUrl returns.
     */
    final String sdkClickUrl = AppConfig.serverUrl + "/sdkclk.mezzo";
	private final String clickTrackUrl = AppConfig.serverUrl + "/click.mezzo";
    
	private String currentUrl = ""; 
	
	int adType = 0; //0:popup, 1: left-right flicking
    private String extraText = null;
    
	/**
	 * Down position of the current paged gesture; only X is compared with the up position to tell
	 * a flick from a tap.
	 */
	public float touchDownX = 0;
	public float touchDownY = 0;
	
	String osVersion = "";
	String deviceModel = "";
	String osName = "Android OS";
	
	int displayDuration = 4000;
	int transitionDuration = 3000;

	/**
	 * Horizontal travel must be more than this many pixels to count as a flick, so a move of
	 * exactly 50 is still a tap.
	 */
	private final int flickThreshold = 50;
	
	/**
	 * Animation resource ids from the intent, 0 when absent; the right pair serves the enter when
	 * bnext is true and the exit after back or a flick to previous, the left pair the remaining
	 * cases.
	 */
	private int inRightAnim;
	private int outRightAnim;
	private int inLeftAnim;
	private int outLeftAnim;
	private boolean nextTransition = true;

	/**
	 * Starts true, so a page closed with no flick and no back press exits with the left pair.
	 */
	boolean lastFlickWasNext = true;
	/**
	 * Set before the back press reaches super so finish already sees it; it also stops onDestroy
	 * from sending a second close broadcast for a popup.
	 */
	private boolean backPressed = false;
	
	/**
	 * Created at the end of onCreate and read by trackClick.
	 */
	private ConnectionChecker connectionChecker = null;
	
	/**
	 * Ad identifiers from the intent extras, concatenated straight into tracking URLs, where a
	 * missing extra appears as the text null.
	 */
	private String appId = "";
	private String campaignNo = "";
	private String adsNo = "";
	private String imageNo = "";
	private String clickType = "";
	private String clickUrl = "";
	private String house = "";
	
	private String pageType = "";
	
	/**
	 * Numeric text from click_opt; it picks the click behaviour only when clickType is none of 1,
	 * 3 or 5, and value 5 is tracked through web view navigation instead of the touch handler.
	 */
	String clickOption = "";
	/**
	 * Appended to tracking queries exactly as received, without encoding.
	 */
	private String trackParam = "";

	@Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // -- Init Global config--
        AppConfig.init(this);
        
		Intent intent = getIntent();
		
		adType = intent.getIntExtra("type", 0);
		nextTransition = intent.getBooleanExtra("bnext", true);
		// p_type decides how weburl is read: HTML in any letter case means markup, anything else
		// or absent means an address.
		pageType = intent.getStringExtra("p_type");
		
		clickOption = intent.getStringExtra("click_opt");
		trackParam = intent.getStringExtra("tarck_parm");
		
		if (adType != 0) { // 1: paged
			
			// Only paged pages register the receiver; popups drop it instead, so finish and
			// onDestroy skip unregistering.
			registerFinishReceiver();
		
			inRightAnim = intent.getIntExtra("in_right", 0);
			outRightAnim = intent.getIntExtra("out_right", 0);
			
			inLeftAnim = intent.getIntExtra("in_left", 0);
			outLeftAnim = intent.getIntExtra("out_left", 0);
			
			if (nextTransition) {
				
				overridePendingTransition(inRightAnim, outRightAnim);
			} else {
				
				overridePendingTransition(inLeftAnim, outLeftAnim);
			}
			
		} else { // 0: Popup
			
			// The field initializer already built a receiver; nulling it records that nothing was
			// registered, which is what the null checks in finish and onDestroy test.
			finishReceiver = null;
		}
		
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(parms);
		
		// The web view fills the layout, and the three image buttons are added after it so they
		// draw on top of the page.
		webView = new WebView(this.getApplicationContext());
		webView.setLayoutParams(parms);
		
		layout.addView(webView);
		
		
		// Add close button
		closeButton = new ImageView(this);
		
		RelativeLayout.LayoutParams lparams = 
	        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lparams.addRule(RelativeLayout.ALIGN_TOP);
	    // Margins are raw pixels, not density-independent units.
	    lparams.setMargins(0, 10, 10, 0);
	    
	    // The loader returns null when the asset cannot be read, leaving the button without an
	    // image.
	    closeButton.setImageDrawable(loadCloseIcon());
	    closeButton.setLayoutParams(lparams);
		layout.addView(closeButton);
		
		
		// Add prev arrow button
		prevButton = new ImageView(this);
		
		lparams = 
	        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    lparams.addRule(RelativeLayout.CENTER_VERTICAL);
	    lparams.setMargins(10, 0, 0, 10);
	    
	    prevButton.setImageDrawable(loadArrowIcon(false));
	    prevButton.setLayoutParams(lparams);
		layout.addView(prevButton);
		
		
		// Add next arrow button
		nextButton = new ImageView(this);
		
		lparams = 
	        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lparams.addRule(RelativeLayout.CENTER_VERTICAL);
	    lparams.setMargins(0, 0, 10, 10);
	    
	    nextButton.setImageDrawable(loadArrowIcon(true));
	    nextButton.setLayoutParams(lparams);
		layout.addView(nextButton);

	    
		setContentView(layout);
		
        // All click and flick handling starts from touches on the web view through onTouch.
        webView.setOnTouchListener(this);

    	String url = intent.getStringExtra("weburl");
    	if (url != null) {
    		// Trimming makes a value of only spaces count as absent, so nothing is loaded.
    		url = url.trim();
    	}
    	if (url != null && url.length() > 0) {
    		
    		currentUrl = url;
    		
    		// Example: p_type html loads the extra as markup through loadContent(url, false),
    		// while p_type IMAGE or no p_type loads it as an address.
    		if (pageType != null && pageType.length() > 0) {
    			
        		if (pageType.equalsIgnoreCase("HTML")) {
        			
        			loadContent(url, false);
        		} else {
        			
        			loadContent(url, true);
        		}
    		} else {
    			
    			loadContent(url, true);
    		}
    	}

    	
        if (adType == 0) { // Popup
        	
        	// Popups never page, so the arrows are hidden.
        	prevButton.setVisibility(View.GONE);
        	nextButton.setVisibility(View.GONE);
        }
        
        // set click listeners
		closeButton.setOnClickListener(new CloseClickListener(this));
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		
        loadDeviceInfo();
        
		// Read after loading starts, yet in place before any touch or navigation callback, since
		// those are dispatched after onCreate returns.
		appId = intent.getStringExtra("appid");
		campaignNo = intent.getStringExtra("cmp_no");
		adsNo = intent.getStringExtra("ads_no");
		imageNo = intent.getStringExtra("img_no");
		clickType = intent.getStringExtra("ca_type");
		clickUrl = intent.getStringExtra("click_url");
		house = intent.getStringExtra("house");
		
		connectionChecker = new ConnectionChecker(this);
		
    }
	
	@Override
	public void finish() {
		
		// The transition is overridden right after super.finish, which is when the platform
		// applies the exit animation.
		super.finish();
		
		if (adType != 0) { // Flick-able
			
			// A back press always exits with the right pair; otherwise a flick to previous uses
			// the right pair and a flick to next, or no flick, the left pair.
			if (backPressed) {
				
				overridePendingTransition(inRightAnim, outRightAnim);
			} else {
			
				// Last flickdirection
				if (!lastFlickWasNext) {
					
					overridePendingTransition(inRightAnim, outRightAnim);
				} else {
					
					overridePendingTransition(inLeftAnim, outLeftAnim);
				}
			}
		}
		
		// unregisterFinishReceiver nulls the field, so the same check in onDestroy does not
		// unregister a second time.
		if (finishReceiver != null) {
			
			unregisterFinishReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// A back press on a popup has already sent the close broadcast, so it is sent here only
		// for every other popup exit.
		if (adType == 0 && !backPressed) { // Popup
		
			sendCloseBroadcast();
		}
		
		// Recycles the bitmaps made by the icon loaders; the buttons must not be drawn after this.
		if (closeButton != null) {
			
			recycleImage(closeButton);
			
			closeButton.setBackgroundDrawable(null);
		}
		
		if (prevButton != null) {
			
			recycleImage(prevButton);
			
			prevButton.setBackgroundDrawable(null);
		}
		
		if (nextButton != null) {
			
			recycleImage(nextButton);
			
			nextButton.setBackgroundDrawable(null);
		}

		if (webView != null) {
			// Passing true also removes the cache files on disk, not only the in-memory cache.
			webView.clearCache(true);
			webView.destroy();
		}
		
		// Still set only when finish did not already unregister it.
		if (finishReceiver != null) {
			unregisterFinishReceiver();
		}
		
        System.gc();
        AdCacheUtil.clear();
	}

	@Override
	public void onBackPressed() {
		
		if (adType == 0) { // Popup
			
			// A popup first walks back through the web view's history and closes only when none is
			// left.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				
				Intent intent = new Intent("com.dorretec.android.action.FLICKER");
				intent.putExtra("opr_type", 3); // 닫기
				sendBroadcast(intent);
				// Set before super.onBackPressed finishes the activity, so onDestroy skips its own
				// close broadcast.
				backPressed = true;
				
				super.onBackPressed();
			}
		} else { // Flick-able
			
			// Paged pages close at once with opr_type 5 instead of 3, and backPressed makes finish
			// use the right animation pair.
			backPressed = true;
			
			Intent intent = new Intent("com.dorretec.android.action.FLICKER");
			intent.putExtra("opr_type", 5); // 닫기
			sendBroadcast(intent);
			
			super.onBackPressed();
		}
	}
	
	/**
	 * Recycles the bitmap behind a BitmapDrawable and clears the drawable's callback so it stops
	 * referring to the view; other drawable types only lose the callback, and a null drawable is
	 * left alone.
	 */
	@SuppressWarnings("deprecation")
	private static void recycleImage(ImageView iv) {
		
		Drawable drawable = iv.getDrawable(); 
		if (drawable == null) { return; }
		
		if (drawable instanceof BitmapDrawable) {
			
			BitmapDrawable bitmaDrawable = ((BitmapDrawable) drawable); 
			Bitmap bitmap = bitmaDrawable.getBitmap();
			if (bitmap != null) {
				
				bitmap.recycle(); 
			}
		}
		
		drawable.setCallback(null); 
	}

	/**
	 * Applies the web settings and installs both clients before the load starts, then loads url as
	 * an address when flag is true or as HTML markup when false.
	 */
	public void loadContent(String url, boolean flag) {
		
		webView.clearView();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		
		webView.setWebViewClient(new WebViewClient() {

			// Every navigation the page attempts is swallowed by returning true, so links never
			// open inside this view; with click option 5 each attempt is also reported through
			// trackClick.
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (clickOption != null && clickOption.length() > 0) {
					
					if ( Integer.parseInt(clickOption) == 5 ) {
						
						trackClick();
					}
				}
				
				return true;
			}
		});
		
		// Here this is the activity, not the anonymous client above, because the call sits outside
		// that class body.
		webView.setWebChromeClient(new ChromeClient(this));
		
		if (flag)
			webView.loadUrl(url);
		else {
			try {
				// Markup goes in as base64 of its UTF-8 bytes so loadData does not misread
				// characters such as # or % in it; if encoding throws, nothing is loaded.
				String htmlData = Base64.encodeToString(url.getBytes("UTF-8"),Base64.DEFAULT);
				webView.loadData(htmlData,"text/html; charset=utf-8", "base64");
			} catch(Exception e){}
		}
	}
	

	/**
	 * Picks a close icon asset by screen density and decodes it scaled from 160 dpi to the device
	 * density; returns null when opening or decoding throws.
	 */
	public Drawable loadCloseIcon() {

		BitmapDrawable bitmapDrawable = null;
		
		Bitmap bitmap;
		InputStream is = null;		
		
		AssetManager asman = getAssets();
		
        // Medium and low densities reuse the high asset and are scaled down; any density not
        // listed falls back to the largest asset.
        try {
        	
        	// Force to load a matching image
        	switch(this.getResources().getDisplayMetrics().densityDpi) {
        	case DisplayMetrics.DENSITY_XXHIGH:
            	is = asman.open("close_exxhigh.png");
        		break;
        	case DisplayMetrics.DENSITY_XHIGH:
            	is = asman.open("close_exhigh.png");
            	break;
        	case DisplayMetrics.DENSITY_HIGH:
            	is = asman.open("close_high.png");
            	break;
        	case DisplayMetrics.DENSITY_MEDIUM:
            	is = asman.open("close_high.png");
            	break;
        	case DisplayMetrics.DENSITY_LOW:
            	is = asman.open("close_high.png");
            	break;
        	default:
            	is = asman.open("close_exxhigh.png"); // For unknown dpi
            	break;
        	}
        	
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inDensity = 160; // Base density of mdpi
        	// With inScaled the decoder scales by target over base density: a 40-pixel asset
        	// becomes 80 pixels at 320 dpi and 30 pixels at 120 dpi.
        	opt.inTargetDensity = this.getResources().getDisplayMetrics().densityDpi;
        	opt.inScaled = true;
        	
        	bitmap = BitmapFactory.decodeStream(is, null, opt);
        	
        	bitmapDrawable = new BitmapDrawable(bitmap);
            is.close();
        
        } catch (Exception e) {}

        return bitmapDrawable;
	}
	
	/**
	 * Same density lookup and scaling as loadCloseIcon, with isNext choosing the next or prev
	 * asset family; returns null when opening or decoding throws.
	 */
	public Drawable loadArrowIcon(boolean isNext) {

		BitmapDrawable bitmapDrawable = null;
		
		Bitmap bitmap;
		InputStream is = null;		
		
		AssetManager asman = getAssets();
		
        try {
        	
        	// Force to load a matching image
        	switch(this.getResources().getDisplayMetrics().densityDpi) {
        	case DisplayMetrics.DENSITY_XXHIGH:
            	is = isNext ? asman.open("next_exxhigh.png") : asman.open("prev_exxhigh.png");
        		break;
        	case DisplayMetrics.DENSITY_XHIGH:
            	is = isNext ? asman.open("next_exhigh.png") : asman.open("prev_exhigh.png");
            	break;
        	case DisplayMetrics.DENSITY_HIGH:
            	is = isNext ? asman.open("next_high.png") : asman.open("prev_high.png");
            	break;
        	case DisplayMetrics.DENSITY_MEDIUM:
            	is = isNext ? asman.open("next_high.png") : asman.open("prev_high.png");
            	break;
        	case DisplayMetrics.DENSITY_LOW:
            	is = isNext ? asman.open("next_high.png") : asman.open("prev_high.png");
            	break;
        	default:
        		is = isNext ? asman.open("next_exxhigh.png") : asman.open("prev_exxhigh.png");
            	break;
        	}
        	
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inDensity = 160; // Base density of mdpi
        	opt.inTargetDensity = this.getResources().getDisplayMetrics().densityDpi;
        	opt.inScaled = true;
        	
        	bitmap = BitmapFactory.decodeStream(is, null, opt);
        	
        	bitmapDrawable = new BitmapDrawable(bitmap);
            is.close();
        
        } catch (Exception e) {}

        return bitmapDrawable;
	}
	
	/**
	 * Sends the same opr_type 3 close broadcast that onBackPressed sends for a popup.
	 */
	private void sendCloseBroadcast() {
		
		Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		intent.putExtra("opr_type", 3); // 닫기
		sendBroadcast(intent);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// Stays false for every popup event so the web view still receives it; paged mode reports
		// only ACTION_UP as handled.
		boolean result = false;
		
		//Check event action
		if (adType == 0) { // Popup
			
	        switch (event.getAction()) {
	        // A popup acts on touch down: clickType is checked before clickOption and any matching
	        // target starts at once, then the following ACTION_UP closes the popup.
	        case android.view.MotionEvent.ACTION_DOWN:
	        	
	        	// Button click
	        	
	        	if (clickType.equalsIgnoreCase("1")) {
	        		
	        		trackClick();
	        		
	        		// video kind
	        		Intent intent = new Intent(this, MediaActivity.class);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		intent.putExtra("mediaURL", clickUrl);
	        	
	        		startActivity(intent);
	        	} else if (clickType.equalsIgnoreCase("3")) {
	        		
	        		trackClick();
	        		
	        		// web link kind
	    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
	    			// Only this popup branch also clears the top of the target task and reuses an
	    			// instance already on top.
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    							| Intent.FLAG_ACTIVITY_CLEAR_TOP
	    							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			
	    			startActivity(intent);
	        	} else if (clickType.equalsIgnoreCase("5")) {
	        		
	        		trackClick();
	        		
	        		Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(clickUrl));
		    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(intent);
	        	} else if (clickOption != null && clickOption.length() > 0) {
	        		
	        		// Reached only when clickType is none of 1, 3 and 5. Example: click_opt 2
	        		// opens the click endpoint with no landing URL and 3 adds clickUrl as
	        		// randing_url; neither calls trackClick, because the opened address is the
	        		// click endpoint itself.
	        		switch (Integer.parseInt(clickOption)) {
	        		
	        		case 1:
	        			
	        			String url = clickUrl;
	        			
	        			trackClick();
	        			
    	    			Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	    			i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			
    	    			startActivity(i2);

	        			break;
	        		case 2:
	        			
	        			String url2 = this.buildClickUrl("");
	        			
    	    			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
    	    			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			
    	    			startActivity(intent2);

	        			break;
	        		case 3:
	        			
	        			String url3 = this.buildClickUrl(clickUrl);
	        			
    	    			Intent i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(url3));
    	    			i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			
    	    			startActivity(i3);
	        			
	        			break;
	        		// Option 4 does nothing on touch, and option 5 is tracked by the web client
	        		// set in loadContent.
	        		case 4:
	        			
	        			break;
	        		case 5:
	        			
	        			break;
        			default:
        				
        				String url4 = clickUrl;
	        			
	        			trackClick();
	        			
    	    			Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse(url4));
    	    			i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			
    	    			startActivity(i4);
        				break;
	        		}
	        	}
	        	
	        	// End button click
	        	
	            break;
	        case android.view.MotionEvent.ACTION_UP:
        		
	        	// Every popup touch ends here, whether or not a target was started on touch down.
	        	finish();
	        	
	            break;
	        }
		} else { // Flick-able
			
			//Check event action
	        switch (event.getAction()) {
	        case android.view.MotionEvent.ACTION_DOWN:
	        	
	            touchDownX = event.getX();
	            touchDownY = event.getY();
	            
	            break;
	        case android.view.MotionEvent.ACTION_UP:
	        	
	        	// Flick check
	        	float movedX = touchDownX - event.getX();
	        	
	            // movedX is down X minus up X, so positive means the finger moved left. Example:
	            // down 300, up 220 gives 80, a flick to next (opr_type 1); up at 270 gives 30, a
	            // tap.
	            if (Math.abs(movedX) > flickThreshold) { // Moved
	            	
	            	if (touchDownX > event.getX()) {
			    		
		            	Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		            	intent.putExtra("opr_type", 1);
                		sendBroadcast(intent);
	            		
	            		// Remembered so finish picks the exit animation matching the last flick.
	            		lastFlickWasNext = true;
	            		
	            	} else if (touchDownX < event.getX()) {
	            		
	            		// Flick to prev
	            		
		            	Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		            	intent.putExtra("opr_type", 2);
                		sendBroadcast(intent);
	            		
	            		lastFlickWasNext = false;
	            	}
	            } else { // Touch
	            	
	            	// A paged tap always announces opr_type 0; when there is a click target it is
	            	// started, followed by a close broadcast and finish, and without one the page
	            	// only finishes.
	            	Intent intent = new Intent("com.dorretec.android.action.FLICKER");
	            	intent.putExtra("opr_type", 0);
            		sendBroadcast(intent);
	            	
	            	if (clickType.equalsIgnoreCase("1")) { // Video
	            		
	            		trackClick();
	            		
	            		// video kind
	            		Intent i1 = new Intent(this, MediaActivity.class);
	        			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		i1.putExtra("mediaURL", clickUrl);
	        		
	        			startActivity(i1);
	        			
	        			Intent i2 = new Intent("com.dorretec.android.action.FLICKER");
	        			i2.putExtra("opr_type", 3);
	            		sendBroadcast(i2);
	        			
		            	finish();
	            	} else if (clickType.equalsIgnoreCase("3")) { // Web
	            		
	            		trackClick();
	            		
	            		// web link kind
	        			Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
	        			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			
	        			startActivity(i1);
	        			
	        			Intent i2 = new Intent("com.dorretec.android.action.FLICKER");
	        			i2.putExtra("opr_type", 3);
	            		sendBroadcast(i2);
	        			
		            	finish();
	            	} else if (clickType.equalsIgnoreCase("5")) { // Phone
	            		
	            		trackClick();
	            		
	            		Intent i1 = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(clickUrl));
	            		i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		startActivity(i1);

	        			Intent i2 = new Intent("com.dorretec.android.action.FLICKER");
	        			i2.putExtra("opr_type", 3);
	            		sendBroadcast(i2);
	        			
		            	finish();
	            	} else if (clickOption != null && clickOption.length() > 0) {
	            		
	            		// Unlike the popup path, options 1 to 3 go through openInBrowser, and the
	            		// close broadcast and finish below run for every option, including 4 and
	            		// 5, which open nothing.
	            		switch (Integer.parseInt(clickOption)) {
		        		
		        		case 1:
		        			
		        			String url1 = clickUrl;
		        			
		        			trackClick();
		        			
		        			openInBrowser(url1);
		        			
		        			break;
		        		case 2:
		        			
		        			String url2 = this.buildClickUrl("");
		        			
	    	    			openInBrowser(url2);
	    	    			
		        			break;
		        		case 3:
		        			
		        			String url3 = this.buildClickUrl(clickUrl);
		        			
	    	    			openInBrowser(url3);
		        			
		        			break;
		        		case 4:
		        			
		        			break;
		        		case 5:
		        			
		        			break;
	        			default:
	        				
	        				String url4 = clickUrl;
		        			
		        			trackClick();
		        			
	    	    			Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse(url4));
	    	    			i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    			
	    	    			startActivity(i4);
	        				break;
		        		}
	            		
	        			Intent i1 = new Intent("com.dorretec.android.action.FLICKER");
	        			i1.putExtra("opr_type", 3);
	            		sendBroadcast(i1);
	            		
	            		finish();
	            	} else {
	            		
	            		finish();
	            	}
	            }
	            
	            result = true;
	            break;
	        default:
	        	break;
	        }
		}
		
		return result;
	}
	
	/**
	 * Opens url in a browser app rather than through a chooser: two fixed browser packages are
	 * tried in turn, then any app that can view the URL. A null or empty url does nothing, and
	 * nothing opens when no candidate has a launch intent.
	 */
	private void openInBrowser (String url) {
		
		if (url != null && url.length() > 0) {
        	
			// The package's launch intent keeps its component and gets VIEW, BROWSABLE and url, so
			// it targets that package's launcher activity only.
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.browser");
			if (intent != null) {
				
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				
				startActivity(intent);
				
			} else {
				
				Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.android.chrome");
				if (intent2 != null) {
					
					intent2.setAction(Intent.ACTION_VIEW);
					intent2.addCategory(Intent.CATEGORY_BROWSABLE);
					intent2.setData(Uri.parse(url));
					
					startActivity(intent2);
					
				} else {
					
					// Maps each package that resolves a browsable VIEW of url to its APK
					// modification time; several activities of one package collapse into one
					// entry, and a package whose info cannot be found gets Long.MAX_VALUE.
					Map<String, Long> pkgMap = new HashMap<String, Long>();
					
					PackageManager pm2 = this.getPackageManager();
					Intent intent3 = new Intent();
					intent3.setAction(Intent.ACTION_VIEW);
					intent3.addCategory(Intent.CATEGORY_BROWSABLE);
					intent3.setData(Uri.parse(url));
					List<ResolveInfo> resolves = pm2.queryIntentActivities(intent3, 0);

					if(resolves.size() > 0) {
        		        for (ResolveInfo current : resolves) {
        		        	
        		            String pkg = current.activityInfo.applicationInfo.packageName;
        		            
        		            try {
        		            	
        		            	String apkRep = pm2.getApplicationInfo(pkg, 0).sourceDir;
        		            	
        		                // File.lastModified returns 0 when the file cannot be read, so
        		                // such packages get time 0.
        		                long modified = new File(apkRep).lastModified();
        		                
        		                pkgMap.put(pkg, modified);
        		            } catch(PackageManager.NameNotFoundException e) {
        		            	
        		                pkgMap.put(pkg, Long.MAX_VALUE);
        		            }
        		        }
					}
        		    
        		    if (pkgMap.size() > 0) {
        		    	
        		        // Packages are tried in the order sortKeysByValue gives for those times;
        		        // the first with a launch intent is started and ends the loop.
        		        List<String> pkgList2 = sortKeysByValue(pkgMap);
        		        for (String pkgName : pkgList2) {
        		        	
        		        	if (pkgName != null && pkgName.length() > 0) {
        		        		
        		        		Intent intent4 = getPackageManager().getLaunchIntentForPackage(pkgName);
                				
        		        		if (intent4 != null) {
        		        			
        		        			intent4.setAction(Intent.ACTION_VIEW);
        		        			intent4.addCategory(Intent.CATEGORY_BROWSABLE);
        		        			intent4.setData(Uri.parse(url));
        		        			
        		        			startActivity(intent4);
                    				
        		        			break;
        		        		}
        		        	}	
        		        }
        		    }
				}
			}
		}
	}
	
	/**
	 * Returns a new list of the map's keys, ordered by MapValueComparator over the map's values;
	 * an empty map gives an empty list.
	 */
	public static List sortKeysByValue(Map passedMap) {
		
		List<String> mapKeys = new ArrayList(passedMap.keySet());
	    Collections.sort(mapKeys, new MapValueComparator(passedMap));

	    return mapKeys;
	}

    /**
     * Builds the click endpoint URL from ad identifiers, location, device, auth and tracking
     * parameters; a non-empty unifyUrl is added Uri-encoded as randing_url, and null or empty
     * leaves it out. Example: appId a1 and cmp_no 7 give clickTrackUrl then
     * /a1?cmp_no=7&ads_no=..., with the common parameters last.
     */
    private String buildClickUrl(String unifyUrl) {
    	
    	String path = "";
    	
    	if (unifyUrl != null && unifyUrl.length() > 0) {
    		
	    	path = "/" + appId + 
					"?cmp_no=" + campaignNo + 
					"&ads_no=" + adsNo + 
					"&img_no=" + imageNo + 
					"&house=" + house + 
					"&os=3&" +
					"ratitude=" + AdCacheUtil.latitude + 
					"&longitude=" + AdCacheUtil.longitude +
					AppConfig.getDeviceInfo(this) +
					AppConfig.getAuthParam(this, "2") +
					trackParam +
					"&randing_url=" + Uri.encode(unifyUrl) +
					AppConfig.getCommonParam();
    	} else {
    		
	    	path = "/" + appId + 
					"?cmp_no=" + campaignNo + 
					"&ads_no=" + adsNo + 
					"&img_no=" + imageNo + 
					"&house=" + house + 
					"&os=3&" +
					"ratitude=" + AdCacheUtil.latitude + 
					"&longitude=" + AdCacheUtil.longitude +
					AppConfig.getDeviceInfo(this) +
					AppConfig.getAuthParam(this, "2") +
					trackParam +
					AppConfig.getCommonParam();
    	}
    	
    	return clickTrackUrl + path;
    }

	/**
	 * Reports a click using buildClickUrl's query without the landing and common parameters: the
	 * path is logged at level 4 against sdkClickUrl and, only while connectionChecker reports a
	 * connection, passed to a ClickTrackRunnable on a new thread; offline, no thread starts.
	 */
	final void trackClick() {
		
		String path = "/" + appId + 
						"?cmp_no=" + campaignNo + 
						"&ads_no=" + adsNo + 
						"&img_no=" + imageNo + 
						"&house=" + house + 
						"&os=3&" +
						"ratitude=" + AdCacheUtil.latitude + 
						"&longitude=" + AdCacheUtil.longitude +
						AppConfig.getDeviceInfo(this) +
						AppConfig.getAuthParam(this, "2") +
						trackParam;
		
		AdLog.log(4, logTag, sdkClickUrl + path);
		
		if (connectionChecker.isConnected()) {
			Thread thread = new Thread(new ClickTrackRunnable(this, path));
			thread.start();
		}
	}
	
	/**
	 * Records the OS release and device model from Build; called once from onCreate.
	 */
	private void loadDeviceInfo() {

		osVersion = android.os.Build.VERSION.RELEASE;
		deviceModel = android.os.Build.MODEL;
	}
	
	/**
	 * Created with the object, before onCreate; onCreate registers it for paged pages and nulls it
	 * for popups.
	 */
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);
	
	private void registerFinishReceiver() {
		
		// Registered on this activity for the FINISH action, so it has to be unregistered before
		// the activity goes away, which finish and onDestroy do.
		IntentFilter filter = new IntentFilter("com.dorretec.android.action.FINISH");
		registerReceiver(finishReceiver, filter);
	}
	
	final void unregisterFinishReceiver() {
		
		// Nulling the field after unregistering lets finish and onDestroy both check it and call
		// this without unregistering twice.
		unregisterReceiver(finishReceiver);
		finishReceiver = null;
	}
    
}
