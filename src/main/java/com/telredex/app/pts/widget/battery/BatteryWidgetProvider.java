/*
 * App widget provider that draws the battery level into one image view using the current theme.
 * Booting and enabling start BatteryWidgetService. Battery-changed and screen-on broadcasts, like
 * requestUpdateTheme, send ACTION_UPDATE_THEME, which comes back here and redraws every widget id
 * through widgetUpdate. widgetUpdate reads the sticky battery intent, builds a new
 * BatteryThemeManager, and either composes the level image and digits on a canvas in percentStatus
 * or shows a fallback drawable when no theme is set. After each push to the widget, bitmaps held
 * in fields are recycled.
 */
package com.telredex.app.pts.widget.battery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.widget.battery.data.SavePref;

public class BatteryWidgetProvider extends AppWidgetProvider {


    private Bitmap backgroundBitmap;
    private Bitmap statusBitmap;
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap percentBitmap;
    /**
     * Built fresh in each widgetUpdate; percentStatus writes the composed bitmap into it, so it
     * must exist before percentStatus runs.
     */
    private RemoteViews remoteViews;
    /**
     * Recreated on every update, so a theme change saved in SavePref is picked up on the next
     * redraw.
     */
    private BatteryThemeManager batteryThemeManager;

    private Intent batteryIntent;
    
    public final static String URL_MOVE_BATTERY_THEME = "pts://theme?serverType=pts_clean&tabPosition=1";
    
    public final static String ACTION_UPDATE_THEME = "com.telredex.app.pts.a.ACTION_UPDATE_THEME";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        
        String action = intent.getAction();
        if( action.equals("android.intent.action.BOOT_COMPLETED") ){
			// From Android O on, the service is started as a foreground service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.getApplicationContext().startForegroundService(new Intent(context, BatteryWidgetService.class));
			} else {
				context.getApplicationContext().startService(new Intent(context, BatteryWidgetService.class));
			}
        }else if( action.equals("android.intent.action.BATTERY_CHANGED") || action.equals("android.intent.action.SCREEN_ON")) {
        	
            // These events do not redraw directly; they send ACTION_UPDATE_THEME, which arrives
            // back here and takes the branch below.
            requestUpdateTheme(context);
        }else if( action.equals(ACTION_UPDATE_THEME) ) {
        	
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget = new ComponentName(context, BatteryWidgetProvider.class);
            // Collects every instance of this widget, so all of them are redrawn, not only one.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            
            widgetUpdate( context, appWidgetManager, appWidgetIds );
        }
        
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        widgetUpdate( context, appWidgetManager, appWidgetIds );
    }
    
    public void widgetUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ) {
    	
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
        // battery intent without subscribing.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, batteryFilter);
        
        int maxPower = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int power = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Scales the raw level to a percentage, e.g. level 150 of scale 200 → 75; with the
        // defaults, a missing level gives 0.
        int battery = power * 100 / maxPower;

        int chargeStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Any plugged source counts as charging; the -1 default (extra absent) and 0 (on battery)
        // both count as not charging.
        boolean isCharging = (chargeStatus == BatteryManager.BATTERY_PLUGGED_AC
                || chargeStatus == BatteryManager.BATTERY_PLUGGED_USB
                || chargeStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS);

        String widgetPath = (String)SavePref.load(context, "key_str_widget_path");
        // Construction creates the theme folders, parses bc_info.xml and reads the image sizes
        // before any image is requested.
        batteryThemeManager = new BatteryThemeManager(context, widgetPath);

        Bitmap batteryBitmap;
        if (isCharging) {

            batteryBitmap = batteryThemeManager.getChargeStatus();

        } else {

            batteryBitmap = batteryThemeManager.getBatteryStatus(battery);
        }

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_cleaner_layout);

        // With no theme path, the fallback drawable is shown and batteryBitmap is left unused.
        if (widgetPath == null) {

            batteryIntent = new Intent(context, BatteryCleanerAppWidget.class);
            Uri data = Uri.parse("3");
            batteryIntent.setData(data);

            remoteViews.setImageViewResource(R.id.battery_icon, R.drawable.battery_widget_notheme);

        } else {

        	// Draws into remoteViews, so the RemoteViews created above must already exist.
        	percentStatus(context, battery, batteryBitmap);

            batteryIntent = new Intent(context, BatteryCleanerAppWidget.class);
            Uri data = Uri.parse("1");
            batteryIntent.setData(data);

        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, batteryIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.battery_icon, pendingIntent);

        // First resets every widget to the bare layout, then applies the views with the new image
        // and click handler.
        appWidgetManager.updateAppWidget(appWidgetIds, new RemoteViews(context.getPackageName(), R.layout.battery_cleaner_layout));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        try {

	        // Recycling follows both updateAppWidget calls, which have already sent the views to
	        // the widget host.
	        if (backgroundBitmap != null) backgroundBitmap.recycle();
	        if (statusBitmap != null) statusBitmap.recycle();
	        if (firstBitmap != null) firstBitmap.recycle();
	        if (secondBitmap != null) secondBitmap.recycle();
	        if (thirdBitmap != null) thirdBitmap.recycle();
	        if (percentBitmap != null) percentBitmap.recycle();
	        
	        System.gc();
		
		}catch( Exception e) {				
			e.printStackTrace();
		}
    }

    public void percentStatus(Context context, int battery, Bitmap statusBitmap){

    	// The hundreds bitmap is null below 100; that shifts the digit row left and skips drawing
    	// the first digit.
    	Bitmap firstBitmap = batteryThemeManager.get100Percent(battery);
    	Bitmap secondBitmap = batteryThemeManager.get10Percent(battery);
    	Bitmap thirdBitmap = batteryThemeManager.get1Percent(battery);
    	Bitmap percentBitmap = batteryThemeManager.getPercentImage();
    	
    	int BACKGROUND_WIDTH_SIZE = batteryThemeManager.getBackgroundWidthSize();
    	int BACKGROUND_HEIGHT_SIZE = batteryThemeManager.getBackgroundHeightSize();
    	
    	float IMAGE_WIDTH_SIZE = batteryThemeManager.getImageWidthSize();
    	
   	
    	float IMAGE_HEIGHT_SIZE = batteryThemeManager.getImageHeightSize();
    	
    	int TEXT_POINT = (Integer)SavePref.load(context, "key_int_text_point");
    	
    	int  size3 ;
    	int  size2 ;	
    	int  size4 ;	

    	// Pixel offsets for the digits. Images wider than 260 px use spacing chosen by text_point
    	// band (up to 50, 51 to 89, 90 and up); narrower ones use fixed steps of 25. Example:
    	// wide, text_point 70, x point 200 at 75%: x becomes 180, tens at 115, hundreds slot at
    	// 50, ones at 180, percent icon at 250.
    	if( BACKGROUND_WIDTH_SIZE  > 260 ){
    		
    		if(firstBitmap == null){
    			IMAGE_WIDTH_SIZE = IMAGE_WIDTH_SIZE - 20f; 
    		}
    		
    		if( TEXT_POINT <= 50){
    			
	    		size3 =  (int) IMAGE_WIDTH_SIZE  - 45;
	    		size2 =  size3  - 45;
	    		size4 =  (int) IMAGE_WIDTH_SIZE  + 50;
    		}else if( TEXT_POINT >= 90){
    		
	    		size3 =  (int) IMAGE_WIDTH_SIZE  - 80;
	    		size2 =  size3  - 80;
	    		size4 =  (int) IMAGE_WIDTH_SIZE  + 80;   		
    		
    		}else{
    			
    			size3 =  (int) IMAGE_WIDTH_SIZE  - 65;
    			size2 =  size3  - 65;
    			size4 =  (int) IMAGE_WIDTH_SIZE  + 70;
    		}
			
    	}else{
    		
    		if(firstBitmap == null){
    			IMAGE_WIDTH_SIZE = IMAGE_WIDTH_SIZE - 7f; 
    		}
    		
    		
    		size3 =  (int) IMAGE_WIDTH_SIZE  - 25;
    		size2 =  size3  - 25;
    		size4 =  (int) IMAGE_WIDTH_SIZE  + 32;
    		
    	}
    	

		try {

			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}

			// The canvas takes the level image's size; createBitmap throws if either size is 0, as
			// after an early constructor return, and the catch leaves the widget image unset.
			backgroundBitmap = Bitmap.createBitmap(BACKGROUND_WIDTH_SIZE, BACKGROUND_HEIGHT_SIZE, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(backgroundBitmap);
			
			Paint mPaint = new Paint();
			
			// The level or charge image is drawn as the background, then every digit at the same y
			// taken from the theme's battery_point_y.
			canvas.drawBitmap(statusBitmap, 0, 0, mPaint);

			if(firstBitmap != null){
				canvas.drawBitmap(firstBitmap, size2 , IMAGE_HEIGHT_SIZE, null);
			}
				canvas.drawBitmap(secondBitmap,size3 , IMAGE_HEIGHT_SIZE, null);
				canvas.drawBitmap(thirdBitmap, IMAGE_WIDTH_SIZE , IMAGE_HEIGHT_SIZE, null);
				canvas.drawBitmap(percentBitmap, size4 , IMAGE_HEIGHT_SIZE, null);
	
			remoteViews.setImageViewBitmap(R.id.battery_icon, backgroundBitmap);
		
		}catch( Exception e) {				
			e.printStackTrace();
		}
	}
    
    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.getApplicationContext().startForegroundService(new Intent(context, BatteryWidgetService.class));
		} else {
			context.getApplicationContext().startService(new Intent(context, BatteryWidgetService.class));
		}
        // Set when the first instance is added and cleared again in onDisabled.
        SavePref.save(context, "key_bool_battery_theme_view", true);
        requestUpdateTheme(context);
    }

    @Override
    public void onDisabled(Context context) {
        SavePref.save(context, "key_bool_battery_theme_view", false);
        context.stopService(new Intent(context, BatteryWidgetService.class));
        super.onDisabled(context);
    }
    
    public static void requestUpdateTheme(Context context) {
    	// Goes through the application context as a plain broadcast; the redraw happens only when
    	// this provider receives ACTION_UPDATE_THEME.
    	context.getApplicationContext().sendBroadcast(new Intent(ACTION_UPDATE_THEME));
    }
}
