/*
 * Shows a full-screen interstitial ad in a WebView built from the launching intent's extras, with
 * a close button and, when the "type" extra is nonzero, previous/next buttons and swipe handling.
 * The "html" extra is either loaded as markup or treated as an image URL and wrapped into a page,
 * depending on AppConfig.adMode. User actions go out as "FLICKER" broadcasts carrying an opr_type
 * code. Nonzero-type instances also listen for a "FINISH" broadcast. A tap resolves a landing URL
 * from the click URL or the web URL, opens it outside the app and closes the activity. finish()
 * picks the exit slide from the last swipe direction and whether back was pressed.
 */
package com.dorretec.android.view_new;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.network.ConnectionChecker;
import com.dorretec.android.config.AppConfig;
import com.dorretec.android.log.AdLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the WebView's touch listener, so onTouch sees each touch before the page does; returning
 * true there keeps the event from reaching the WebView.
 */
public class InterstitialView_new extends Activity implements View.OnTouchListener{
    
    private String logTag = "InterstitialView";
    
    // SDK 클릭 리포트 URL
    private final String sdkClickPath = AppConfig.basePath + "/sdkclk.mezzo";     
    
    // 클릭 리포트 URL
    private final String clickPath = AppConfig.basePath + "/click.mezzo";
    
    private WebView webView;
    private ImageView closeButton;
    private ImageView prevButton;
    private ImageView nextButton;
    
    private String htmlCache = "";
    
    /**
     * 0 hides the arrow buttons, skips the FINISH receiver and uses clickOption-driven touch
     * handling; any other value enables swipes, arrow buttons and slide transitions.
     */
    int adType = 0;

    private String lastUrl = null;
    
    /**
     * Animation resource ids from the intent; a missing extra gives 0, which
     * overridePendingTransition treats as no animation.
     */
    private int inRightAnim;
    private int outRightAnim;
    private int inLeftAnim;
    private int outLeftAnim;
    
    /**
     * X and Y of the last ACTION_DOWN; onTouch compares only the X against ACTION_UP to tell a
     * swipe from a tap.
     */
    public float touchDownX = 0;    
    public float touchDownY = 0;
    
    // 디바이스 정보
    String osVersion = "";
    String deviceModel = "";
    String osName = "Android OS";
    
    int displayDelay = 4000;
    int hideDelay = 3000;
    
    /**
     * A horizontal move must exceed this many pixels to count as a swipe, so a move of exactly 50
     * is still a tap.
     */
    private final int swipeThreshold = 50;
    
    /**
     * Read from the "bnext" extra: true makes the entry use the right-hand animation pair, false
     * the left-hand pair.
     */
    private boolean hasNextAnim = true;
    
    /**
     * Written by each swipe in onTouch and read by finish() to choose the exit animation.
     */
    boolean lastSwipeForward = true;
    
    /**
     * Set only by a back press in nonzero-type mode, so finish() uses the right-hand pair whatever
     * the last swipe was.
     */
    private boolean finishingByBack = false;
    
    private ConnectionChecker networkChecker = null;
    private String caType = "", clickUrl = "", pageType = "", clickOption = "";
    private String publisherId = "", mediaId = "", sectionId = "", adGroupNo = "", adNo = "";
    private String htmlContent = "";
    String webUrl = "";
    private String impressionUrl = "";
    
    /**
     * Set to null whenever it is not registered (type 0, or after unregisterFinishReceiver). The
     * null checks in finish() and onDestroy() rely on this so unregisterReceiver is never called
     * twice, which would throw.
     */
    private BroadcastReceiver finishReceiver = new FinishReceiver(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything below reads AppConfig.adMode.
        AppConfig.init(this);
        
        Intent intent = getIntent();
        adType = intent.getIntExtra("type", 0);
        
        hasNextAnim = intent.getBooleanExtra("bnext", true);
        
        htmlContent = intent.getStringExtra("html");
        
        publisherId = intent.getStringExtra("a_publisher");
        adGroupNo = intent.getStringExtra("ad_group_no");
        adNo = intent.getStringExtra("ad_no");
        mediaId = intent.getStringExtra("a_media");
        sectionId = intent.getStringExtra("a_section");
        pageType = intent.getStringExtra("p_type");
        clickOption = intent.getStringExtra("click_opt");
        caType = intent.getStringExtra("ca_type");
        clickUrl = intent.getStringExtra("click_url");
        
        impressionUrl = intent.getStringExtra("imps");
        // Only nonzero types listen for FINISH and get an entry slide; the transition is set here
        // while the activity is starting.
        if(adType!=0) {
            registerFinishReceiver();
            
            inRightAnim = intent.getIntExtra("in_right", 0);
            outRightAnim = intent.getIntExtra("out_right", 0);
            inLeftAnim = intent.getIntExtra("in_left", 0);
            outLeftAnim = intent.getIntExtra("out_left", 0);
            
            if(hasNextAnim)
                overridePendingTransition(inRightAnim, outRightAnim);
            else    overridePendingTransition(inLeftAnim, outLeftAnim);
        }
        else    finishReceiver = null;
        
        
        RelativeLayout rlayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlayout.setLayoutParams(rlp);
        
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(rlp);
        rlayout.addView(webView);
        
        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp2.addRule(RelativeLayout.ALIGN_TOP);
        // Margins are raw pixels, not density-independent units.
        rlp2.setMargins(0, 10, 10, 0);
        closeButton.setImageDrawable(loadCloseIcon());
        closeButton.setLayoutParams(rlp2);
        rlayout.addView(closeButton);
        
        prevButton = new ImageView(this);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp3.setMargins(10, 0, 0, 10);
        // If an icon asset cannot be read, the loader returns null and the button is shown without
        // an image.
        prevButton.setImageDrawable(loadNavIcon(false));
        prevButton.setLayoutParams(rlp3);
        rlayout.addView(prevButton);
        
        nextButton = new ImageView(this);
        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp4.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp4.setMargins(0, 0, 10, 10);
        nextButton.setImageDrawable(loadNavIcon(true));
        nextButton.setLayoutParams(rlp4);
        rlayout.addView(nextButton);
        
        setContentView(rlayout);
        webView.setOnTouchListener(this);
        
          
        // The trimmed "weburl" is the fallback landing URL in resolveClickUrl and the target for
        // app-scheme links in InterstitialWebViewClient.
        webUrl = intent.getStringExtra("weburl").trim();
        
        // Nothing is loaded when "html" is null or empty; adMode 0 loads it as markup, any other
        // mode treats it as an image URL.
        if(htmlContent != null && htmlContent.length() > 0) {
       
            if(AppConfig.adMode == 0) {
                loadContent(htmlContent, false);
            }
            else {
                loadContent(htmlContent, true);
            }
        }
        
        
        // Type 0 has no page navigation, so the arrows are removed from layout entirely.
        if(adType==0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        
        closeButton.setOnClickListener(new CloseClickListener(this));
        prevButton.setOnClickListener(new PrevClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        readDeviceInfo();
        
        
        networkChecker = new ConnectionChecker(this);
    }
    
    @Override
    public void finish() {
        // The exit transition is set right after super.finish(), as the platform requires.
        // Example: after a leftward swipe lastSwipeForward is true and the left pair is used;
        // after a rightward swipe or a back press, the right pair.
        super.finish();
        if(adType!=0) {
            if(!finishingByBack) {
                if(!lastSwipeForward) {
                    overridePendingTransition(inRightAnim, outRightAnim);
                }
                else
                    overridePendingTransition(inLeftAnim, outLeftAnim);
            }
            else {
                overridePendingTransition(inRightAnim, outRightAnim);
            }
        }
        
        // Unregistering here also clears the field, so the same check in onDestroy() skips a
        // second unregister.
        if(finishReceiver!=null)    unregisterFinishReceiver();
        
    }
    
    @Override         
    protected void onDestroy() {
        super.onDestroy();
        // Type 0 instances report closing with opr_type 3 on destroy; nonzero types send their own
        // codes from the touch and back handlers.
        if(adType==0) {
            sendFinishBroadcast();
        }
        
        // Bitmaps are recycled only here, once the views will no longer be drawn, because a
        // recycled bitmap cannot be drawn again.
        if(closeButton!=null) {
            recycleImage(closeButton);
            closeButton.setBackgroundDrawable(null);
        }
        
        if(prevButton!=null) {
            recycleImage(prevButton);
            prevButton.setBackgroundDrawable(null);
        }
        
        if(nextButton!=null) {
            recycleImage(nextButton);
            nextButton.setBackgroundDrawable(null);
        }
        
        // clearCache(true) drops the WebView's disk cache as well as its memory cache.
        if(webView!=null)   webView.clearCache(true);
        
        if(finishReceiver!=null)    unregisterFinishReceiver();
        
        System.gc();
    }
    
    //event listeners
    @Override
    public void onBackPressed() {
        // Type 0 first steps back through the WebView history; only when no history remains does
        // it send opr_type 3 and close.
        if(adType==0) {
            if(webView!=null && webView.canGoBack()) {
                webView.goBack();
            }
            else {
                
                Intent fIntent = new Intent("com.dorretec.android.action.FLICKER");
                
                fIntent.putExtra("opr_type", 3);                
                sendBroadcast(fIntent);
                
                super.onBackPressed();
            }
        }
        else {
            
            // Set before super.onBackPressed(), which calls finish(), so finish() already sees it
            // when choosing the animation.
            finishingByBack = true;
            
            Intent fIntent = new Intent("com.dorretec.android.action.FLICKER");
            
            fIntent.putExtra("opr_type", 5);
            sendBroadcast(fIntent);
            
            super.onBackPressed();
            
        }
        
    }
    
    /**
     * Frees the pixel memory of a BitmapDrawable's bitmap and clears the drawable's callback so it
     * no longer points at the view; other drawable types only have their callback cleared.
     */
    private static void recycleImage(ImageView view) {

        Drawable d = view.getDrawable();
        if(d != null) {
            
            if(d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable)d).getBitmap();
                if(b != null) {
                    b.recycle();
                }
                
                
            }
            

            d.setCallback(null);
        }

    }
    
    /**
     * Wraps an image URL in a margin-free page whose single img fills the width and height.
     * htmlEncode escapes quotes and ampersands so the URL stays inside the src attribute, e.g. a&b
     * becomes a&amp;b; a null argument becomes the text "null".
     */
    public String buildHtmlPage(String content) {
        StringBuffer html = new StringBuffer("<HTML>")
        .append("<HEAD>")
        .append("</HEAD>")
        .append("<body style='margin:0;padding:0;text-align:center;'>")
        .append("<img width='100%'"+"height='100%'" + "src=\"" + TextUtils.htmlEncode(String.valueOf(content)) + "\">")
        .append("</body>").append("</html>");
        return html.toString();
    }
    
    /**
     * Resets the view and its settings on each call and binds both clients to this activity, so
     * link taps go through InterstitialWebViewClient. isHtml true means content is an image URL,
     * not markup. Any exception is swallowed, leaving the view blank.
     */
    public void loadContent(String content, boolean isHtml) {
        
        webView.clearView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new InterstitialWebViewClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        
        
        try {
            
            // Passing the page as base64 with the "base64" encoding means characters such as '#'
            // or '%' in the markup need no URL escaping.
            String encoded = "";
            if(isHtml) {
                // 이미지 URL을 HTML 페이지로 감싸서 로드
                encoded = Base64.encodeToString(buildHtmlPage(content).getBytes("UTF-8"), Base64.DEFAULT);
                webView.loadData(encoded, "text/html; charset=utf-8", "base64");
                
                // The impression is reported only on the image-URL path, right after loadData is
                // queued rather than when the page finishes.
                sendImpressionReport(impressionUrl);
            }
            else {
                encoded = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
                
                webView.loadData(encoded, "text/html; charset=utf-8", "base64");
            }
        }
        catch(Exception e) {}
        
    }
    
    /**
     * Chooses the asset by densityDpi: low, medium and high share close_high.png, xhigh uses
     * close_exhigh.png, xxhigh and any other density close_exxhigh.png. Decoding with inDensity
     * 160 and inTargetDensity densityDpi scales by densityDpi/160, so on a 320 dpi screen a
     * 40-pixel image becomes 80 pixels. Returns null if the asset is missing or decoding fails.
     */
    public Drawable loadCloseIcon() {
        
        
        Drawable image = null;
        AssetManager am = getAssets();
        
        try {
                          
            InputStream is  = null;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            switch(metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_HIGH:
                    is = am.open("close_high.png");
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    is = am.open("close_high.png");
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    is = am.open("close_exhigh.png");
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    is = am.open("close_exxhigh.png");
                    break;
                default:
                    is = am.open("close_exxhigh.png");
                    break;
            }
            
              
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 160;
            options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
            options.inScaled = true;
             
            Bitmap originalBitmap = BitmapFactory.decodeStream(is, null, options);
            image = new BitmapDrawable(originalBitmap);
              
        
            is.close();
              
    
            
        }
        catch(Exception e) {}
        
        return image;
    }
    
    /**
     * Same density mapping and scaling as loadCloseIcon, choosing the next_ or prev_ asset by
     * isNext; returns null on any failure.
     */
    public Drawable loadNavIcon(boolean isNext) {
        Drawable image = null;
        AssetManager am = getAssets();
          
        try {
                          
            InputStream is = null;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            switch(metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_HIGH:
                    if(isNext)  is = am.open("next_high.png");
                    else        is = am.open("prev_high.png");
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    if(isNext)  is = am.open("next_high.png");
                    else        is = am.open("prev_high.png");
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    if(isNext)  is = am.open("next_exhigh.png");
                    else        is = am.open("prev_exhigh.png");
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    if(isNext)  is = am.open("next_exxhigh.png");
                    else        is = am.open("prev_exxhigh.png");
                    break;
                default:
                    if(isNext)  is = am.open("next_exxhigh.png");
                    else        is = am.open("prev_exxhigh.png");
                    break;
            }
        
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 160;
            options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
            options.inScaled = true;
          
            Bitmap originalBitmap = BitmapFactory.decodeStream(is, null, options);
            image = new BitmapDrawable(originalBitmap);
            is.close();
                    
        }
        catch(Exception e) {}
        
        return image;
    }
    
    /**
     * Sends the same opr_type 3 code the type 0 back-press path sends.
     */
    private void sendFinishBroadcast() {
        Intent intent = new Intent("com.dorretec.android.action.FLICKER");
        intent.putExtra("opr_type", 3);     
        sendBroadcast(intent);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        
        // In nonzero-type mode the ACTION_DOWN is recorded but not consumed, so the WebView still
        // receives it.
        if(adType != 0) {
            // 좌우 스와이프는 페이지 이동, 단순 터치는 랜딩 URL로 이동
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: down at x=300, up at x=200 gives 100 > 50 and a leftward move, so
                    // opr_type 1 is sent and lastSwipeForward becomes true; down at 200, up at 300
                    // sends opr_type 2; down at 200, up at 230 is a tap.
                    if(Math.abs(touchDownX - event.getX()) > swipeThreshold) {
                        if(touchDownX > event.getX()) {
                            Intent intent = new Intent("com.dorretec.android.action.FLICKER");
                            intent.putExtra("opr_type", 1);
                            sendBroadcast(intent);
                            
                            lastSwipeForward = true;
                            consumed = true;
                        }
                        else if(touchDownX < event.getX()) {
                            Intent intent = new Intent("com.dorretec.android.action.FLICKER");
                            intent.putExtra("opr_type", 2);
                            sendBroadcast(intent);
                            
                            lastSwipeForward = false;
                            consumed = true;
                        }
                        
                    }
                    else {
                        
                        // A tap sends opr_type 0, opens the resolved URL, sends opr_type 3 and
                        // closes. caType "3" and "5" fire ACTION_VIEW directly; other types go
                        // through openInBrowser, which prefers particular browser packages.
                        Intent intent = new Intent("com.dorretec.android.action.FLICKER");
                        intent.putExtra("opr_type", 0);
                        sendBroadcast(intent);
                        if(caType.equalsIgnoreCase("3")) {
                            Intent intentScheme = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
                            intentScheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentScheme);
                            
                            Intent intentFinish = new Intent("com.dorretec.android.action.FLICKER");
                            
                            intentFinish.putExtra("opr_type", 3);
                            sendBroadcast(intentFinish);
                            finish();
                            
                        }
                        else if(caType.equalsIgnoreCase("5")) {
                            Intent intentScheme = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
                            intentScheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentScheme);
                            Intent intentFinish = new Intent("com.dorretec.android.action.FLICKER");
                            intentFinish.putExtra("opr_type", 3);
                            sendBroadcast(intentFinish);
                            finish();
                            
                        }
                        else {
                            openInBrowser(resolveClickUrl(1));
                            Intent intentFinish = new Intent("com.dorretec.android.action.FLICKER");
                            intentFinish.putExtra("opr_type", 3);
                            sendBroadcast(intentFinish);
                            finish();
                        }
                        consumed = true;
                    }
                break;
            }
            
        }
        else {
            // 클릭 옵션이 1이면 터치 시 랜딩 URL로 이동
            if(Integer.parseInt(clickOption) == 1) {
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(caType.equalsIgnoreCase("3")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else if(caType.equalsIgnoreCase("5")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(resolveClickUrl(1)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveClickUrl(1)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    return true;
                    
                    case MotionEvent.ACTION_UP:
                        finish();
                    break;
                }
                finish();
            }
            
        }
        // Stays false unless a swipe or tap was handled, so the WebView still gets downs, moves
        // and small gestures.
        return consumed; // 터치 이벤트 소비 여부
    }
    
    
    /**
     * Called only from onCreate for nonzero types; the receiver is bound to this activity through
     * its constructor.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter("com.dorretec.android.action.FINISH");
        registerReceiver(finishReceiver, filter);
    }
    
    /**
     * Clearing the field turns later calls into no-ops through the callers' null checks.
     */
    final void unregisterFinishReceiver() {
        unregisterReceiver(finishReceiver);
        finishReceiver = null;
    }
    
    /**
     * Returns clickUrl when it is non-empty; otherwise calls sendClickReport and falls back to
     * webUrl.
     */
    private String resolveClickUrl(int type) {
        String url = "";
        if(clickUrl != null && clickUrl.length() > 0) {
            url = clickUrl;
        }
        else {
            sendClickReport(clickUrl);
            url = webUrl;
        }
        
        return url;
    }
    
    
    // 클릭 리포트 발송
    private void sendClickReport(String destUrl) {
        AdLog.log(4, logTag, destUrl);
        // Each report task runs on a new thread so the UI thread never waits on it; when the
        // checker reports no connection, nothing is sent and nothing is queued for later.
        if(networkChecker.isConnected()) {
            Thread thread = new Thread(new ClickReportTask(this, destUrl));
            thread.start();
        }
    }
    
    // 노출 리포트 발송
    private void sendImpressionReport(String impsUrl) {
        AdLog.log(4, logTag, impsUrl);
        if(networkChecker.isConnected()) {
            Thread thread = new Thread(new ImpressionReportTask(this, impsUrl));
            thread.start();
        }
    }
    
    private void readDeviceInfo() {
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
    }
    
    /**
     * Does nothing for a null or empty URL. Otherwise it tries the stock browser package, then a
     * second fixed browser package, turning its launch intent into a browsable ACTION_VIEW on the
     * URL. If neither is installed, it picks among all activities able to view the URL.
     */
    private void openInBrowser(String url) {
        if(url != null && url.length() > 0) {
            Intent intent = null;
            //android 기본 브라우저 실행
            intent = getPackageManager().getLaunchIntentForPackage("com.android.browser");
            if(intent!=null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            else {
                
                //chrome브라우저  실행
                intent = getPackageManager().getLaunchIntentForPackage("com.android.chrome");
                if(intent!=null) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                else {
                    // 브라우저로 리스트를 생성
                    Map<String,Long> BROWSER_PACKAGES = new HashMap();
                    
                    PackageManager packageManager = getPackageManager();
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    browserIntent.setData(Uri.parse(url));
                    // Several activities of one package may match; keying the map by package name
                    // keeps one entry per package.
                    List<ResolveInfo> browsers = packageManager.queryIntentActivities(browserIntent, 0);
                    if(browsers.size() > 0) {
                        for(ResolveInfo rinfo : browsers) {
                            String packageName = rinfo.activityInfo.applicationInfo.packageName;
                            // Stays Long.MAX_VALUE when the package cannot be looked up; otherwise
                            // it is the last-modified time of the installed package file, which
                            // File.lastModified gives as 0 if unreadable.
                            long installDate = Long.MAX_VALUE;
                            try {
                                // packageName을 통해 applicationInfo를 구하고
                                // 설치 파일의 수정 날짜를 구한다.
                                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                                
                                File file = new File(info.sourceDir);
                                installDate = file.lastModified();
                                
                            }
                            catch(PackageManager.NameNotFoundException e) {
                                //Ignored
                            }
                            
                            BROWSER_PACKAGES.put(packageName, installDate);
                        } // for end
                    } // if end
                    
                    // 수정 날짜로 정렬된 브라우저 중 실행 가능한 첫 번째 브라우저를 실행한다.
                    if(BROWSER_PACKAGES.size() > 0) {
                        // Packages are tried in comparator order, and the first one with a launch
                        // intent is started. If none has one, no activity opens and no error is
                        // raised.
                        List browserpreferredPackages = sortPackagesByModified(BROWSER_PACKAGES);
                        for(String defaultBrowser : (List<String>)browserpreferredPackages) {
                            
                            if(defaultBrowser != null && defaultBrowser.length() > 0) {
                                intent = getPackageManager().getLaunchIntentForPackage(defaultBrowser);
                                if(intent != null) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                    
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
     * Copies the keys into a new list, so the map is left unchanged. The list is sorted by
     * PackageTimeComparator, which is given the map to read each package's time.
     */
    public static List sortPackagesByModified(Map packages) {
        List packageList = new ArrayList();
        packageList.addAll(packages.keySet());
        Collections.sort(packageList, new PackageTimeComparator(packages));
        return packageList;
    }
}
