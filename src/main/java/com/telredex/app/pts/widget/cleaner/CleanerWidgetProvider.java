/*
 * Draws a home-screen widget that shows memory use as a percentage. Every redraw goes through
 * widgetUpdate, which is reached from onUpdate, from a five-minute Timer, from the
 * CLEANER_UPDATE_THEME broadcast and from requestUpdateTheme. When a theme path is saved, getImage
 * composes a single bitmap from the theme images; otherwise a fixed no-theme drawable is shown.
 * The theme manager and the bitmaps are static fields shared by widgetUpdate and getImage, and
 * both methods are synchronized on the class, so timer and broadcast redraws do not interleave.
 * onEnabled and onDisabled start and stop CleanerWidgetService and save whether the view is
 * active.
 */
package com.telredex.app.pts.widget.cleaner;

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
import android.os.Build;
import android.widget.RemoteViews;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.widget.battery.BatteryCleanerAppWidget;
import com.telredex.app.pts.widget.battery.data.SavePref;

import java.util.Timer;
import java.util.TimerTask;

public class CleanerWidgetProvider extends AppWidgetProvider {
	
	/**
	 * One timer is shared by every instance: onUpdate cancels and replaces it, and onDisabled
	 * cancels it, so one refresh schedule runs at a time in the process.
	 */
	private static Timer time;
	private Intent cleanerIntent;
	
	/**
	 * Rebuilt at the start of each widgetUpdate; getImage reads it and relies on that ordering.
	 */
	private static CleanerThemeManager manager;
	/**
	 * Images from the latest render, which widgetUpdate recycles once both updateAppWidget calls
	 * have been made.
	 */
	private static Bitmap nBitmap = null;
	private static Bitmap status = null;
	private static Bitmap first = null;
	private static Bitmap second = null;
	private static Bitmap third = null;
	private static Bitmap percent = null;
	
	/**
	 * Custom action; onReceive answers it by redrawing every placed widget of this provider.
	 */
	public static final String CLEANER_UPDATE_THEME  = "com.telredex.app.pts.a.CLEANER_UPDATE_THEME";

	public CleanerWidgetProvider() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			// From API 26 (O) on, a service started from the background has to use
			// startForegroundService.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.getApplicationContext().startForegroundService(new Intent(context, CleanerWidgetService.class));
            }else{
                context.getApplicationContext().startService(new Intent(context, CleanerWidgetService.class));
            }

		}else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
			
		}else if (action.equals(CLEANER_UPDATE_THEME)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, CleanerWidgetProvider.class);
            // The ids are looked up here because a plain broadcast carries no widget ids.
            int[] appWidgetIDS = appWidgetManager.getAppWidgetIds(componentName);
            widgetUpdate(context, appWidgetManager, appWidgetIDS);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIDS) {
		widgetUpdate(context, appWidgetManager, appWidgetIDS);
		if (time != null) {
			time.cancel();
		}
		time = new Timer();
		// Draws once at delay 0 and then every 60000 * 5 = 300000 ms (five minutes), always with
		// the ids captured at this call.
		time.scheduleAtFixedRate(new TimeClass(context, appWidgetManager, appWidgetIDS), 0, (60000 * 5));
	}

	/**
	 * Holds the context, manager and ids from the onUpdate that scheduled it, and runs
	 * widgetUpdate on the Timer's own thread.
	 */
	public class TimeClass extends TimerTask {
		
		private Context tContext;
		private AppWidgetManager widgetManager;
		private int[] appWidgetIDS;
		
		public TimeClass(Context context, AppWidgetManager manager, int[] ids) {
			this.tContext = context;
			this.widgetManager = manager;
			this.appWidgetIDS = ids;
		}
		
		@Override
		public void run() {
			widgetUpdate(tContext, widgetManager, appWidgetIDS);
		}
	}

	/**
	 * Builds one RemoteViews for all of the given ids. With a saved theme it shows the composed
	 * bitmap and attaches click data "0"; without one it shows the no-theme drawable and attaches
	 * data "3". Both click intents open BatteryCleanerAppWidget through PendingIntent.getActivity.
	 */
	public static synchronized void widgetUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIDS) {
		
		IntentFilter intentFilter = new IntentFilter(CLEANER_UPDATE_THEME);
		context.getApplicationContext().registerReceiver(null, intentFilter);
		
		// A null path means no theme has been saved, which selects the no-theme branch below.
		String cleanerThemePath = (String) SavePref.load(context, "key_str_cleaner_path");
		manager = new CleanerThemeManager(context);
		// Read before the branch but only used by getImage.
		int currentPercent = manager.getCurrentUsedMemoryInPercentage();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.cleaner_widget);
		Intent alertIntent = null;
		
		if(cleanerThemePath == null) {
			alertIntent = new Intent(context, BatteryCleanerAppWidget.class);
			alertIntent.setData(Uri.parse("3"));
			remoteViews.setImageViewResource(R.id.cleaner_icon, R.drawable.cleaner_widget_notheme);
		} else {
			getImage(context, currentPercent, remoteViews);
			alertIntent = new Intent(context, BatteryCleanerAppWidget.class);
			alertIntent.setData(Uri.parse("0"));
		}
		
		PendingIntent pending = PendingIntent.getActivity(context, 0, alertIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.cleaner_icon, pending);
		
		//update widget view
		appWidgetManager.updateAppWidget(appWidgetIDS, new RemoteViews(context.getPackageName(), R.layout.cleaner_widget));
		//update custom view
		appWidgetManager.updateAppWidget(appWidgetIDS, remoteViews);
		
		try {
			
			// Each bitmap is recycled only if it exists and is not already recycled, so repeated
			// redraws never recycle twice; any exception is printed and does not undo the update.
			if(nBitmap != null && !nBitmap.isRecycled()) {
				nBitmap.recycle();
			}
			if(status != null && !status.isRecycled()) {
				status.recycle();
			}
			if(first != null && !first.isRecycled()) {
				first.recycle();
			}
			if(second != null && !second.isRecycled()) {
				second.recycle();
			}
			if(third != null && !third.isRecycled()) {
				third.recycle();
			}
			if(percent != null && !percent.isRecycled()) {
				percent.recycle();
			}
			System.gc();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * Places the images from get100Percent, get10Percent and get1Percent in one row at y =
     * first_height, right to left from first_width, with the percent image to the right. Example:
     * width 300, textPoint 60 and a non-null first gives x = 200, 135 and 70, with the percent
     * image at 270. If first is null, first_width drops to 185 and the positions become 185, 120,
     * 55 and 255.
     */
    public static synchronized void getImage(Context context, int currentPercent, RemoteViews view) {
    	
    	status = manager.getCleanerStatus(currentPercent);
    	first = manager.get100Percent(currentPercent);
    	second = manager.get10Percent(currentPercent);
    	third = manager.get1Percent(currentPercent);
    	percent = manager.getPercentImage();
    	
    	int width = manager.BACKGROUND_WIDTH_SIZE;
    	int height = manager.BACKGROUND_HEIGHT_SIZE;

    	float first_width = manager.getImageWidthSize();
    	float first_height = manager.getImageHeightSize();

    	int second_width = 0;
    	int third_width = 0;
    	int percent_width = 0;

    	// Picks the spacing band: 50 or less, 90 or more, or in between.
    	int textPoint = (Integer) SavePref.load(context, "key_int_text_point");
    	
    	// Backgrounds wider than 260 use the three wider bands; narrower ones step by 25 with the
    	// percent image at +32.
    	if (width > 260) {
    		
    		if (textPoint <= 50) {
    			// A null first image shifts the whole row left, because the remaining images hang
    			// off first_width.
    			if (first == null) {
    				first_width = first_width - 10.0f;
    			}
    			second_width = (int)first_width - 45;
    			third_width = second_width - 45;
    			percent_width = (int)first_width + 50;
    		} else if (textPoint >= 90) {
    			if (first == null) {
    				first_width = first_width - 20.0f;
    			}
    			second_width = (int)first_width - 80;
    			third_width = second_width - 80;
    			percent_width = (int)first_width + 80;
    		} else {
    			if (first == null) {
    				first_width = first_width - 15.0f;
    			}
    			second_width = (int)first_width - 65;
    			third_width = second_width - 65;
    			percent_width = (int)first_width + 70;
    		}

    	} else {
    		if (first == null) {
    			first_width = first_width - 7.0f;
    		}
    		second_width = (int)first_width - 25;
    		third_width = second_width - 25;
    		percent_width = (int)first_width + 32;
    	}

    	// If any step throws, the error is printed and setImageViewBitmap is skipped, so the icon
    	// keeps what the layout gives it.
    	try {
    		
    		if(nBitmap != null) {
    			nBitmap.recycle();
    			nBitmap = null;
    		}
    		
    		// ARGB_8888 takes 4 bytes per pixel, so the bitmap uses width * height * 4 bytes.
    		nBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(nBitmap);

    		canvas.drawBitmap(status, 0, 0, new Paint());
    		if (first != null) {
    			canvas.drawBitmap(first, third_width, first_height, null);
    		}
    		canvas.drawBitmap(second, second_width, first_height, null);
    		canvas.drawBitmap(third, first_width, first_height, null);
    		canvas.drawBitmap(percent, percent_width, first_height, null);
    		
            view.setImageViewBitmap(R.id.cleaner_icon, nBitmap);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Runs when the first instance is placed: starts the service, draws at once and saves true
	 * under key_bool_cleaner_theme_view.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.getApplicationContext().startForegroundService(new Intent(context, CleanerWidgetService.class));
        }else{
            context.getApplicationContext().startService(new Intent(context, CleanerWidgetService.class));
        }
		requestUpdateTheme(context);
		SavePref.save(context, "key_bool_cleaner_theme_view", true);
	}

	@Override
	public void onDisabled(Context context) {
		// Nulling the field makes the next onUpdate build a fresh Timer.
		if (time != null) {
			time.cancel();
			time = null;
		}
		Intent destroyService = new Intent(context, CleanerWidgetService.class);
		context.stopService(destroyService);
		SavePref.save(context, "key_bool_cleaner_theme_view", false);
		super.onDisabled(context);
	}
	
	/**
	 * Redraws every instance of this provider directly, with the same effect as sending
	 * CLEANER_UPDATE_THEME.
	 */
	public static void requestUpdateTheme(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, CleanerWidgetProvider.class);
		int[] appWidgetIDS = appWidgetManager.getAppWidgetIds(componentName);
		widgetUpdate(context, appWidgetManager, appWidgetIDS);
	}
}
