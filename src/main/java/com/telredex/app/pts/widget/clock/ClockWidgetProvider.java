/*
 * Draws the clock widget from static state shared across the process: a flag that pauses refreshes
 * and a background bitmap read once from ClockThemeManager and kept until resetMakeBitmapTime.
 * onUpdate records the widget ids in WidgetToClockDB, starts ClockWidgetManagerService and draws.
 * The service's ticks come back through refreshAllWidget. onDeleted removes ids, and onDisabled
 * stops the service.
 */
package com.telredex.app.pts.widget.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.widget.clock.data.WidgetToClockDB;

/**
 * The clock widget: the time over the applied clock theme's background. The placed widgets are
 * kept in WidgetToClockDB; ClockWidgetManagerService redraws them every minute.
 */
public class ClockWidgetProvider extends AppWidgetProvider {
    private static boolean sStopToRefresh;
    private static Bitmap sBackground;
    /**
     * Kept apart from sBackground being null, so a theme without bg.png is not read from storage
     * again on every tick.
     */
    private static boolean sBackgroundMade;

    /** While a theme is being replaced the widgets are not redrawn. */
    public static void setStopToRefreshWidget(boolean stop) {
        sStopToRefresh = stop;
    }

    /** Drops the cached background, so the next redraw reads the applied theme again. */
    public static void resetMakeBitmapTime() {
        sBackground = null;
        sBackgroundMade = false;
    }

    public static void refreshAllWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        update(context, manager, manager.getAppWidgetIds(new ComponentName(context, ClockWidgetProvider.class)));
    }

    private static void update(Context context, AppWidgetManager manager, int[] ids) {
        // While paused, updates are dropped rather than queued; the next tick or refreshAllWidget
        // draws the widgets.
        if (sStopToRefresh || ids == null) return;
        if (!sBackgroundMade) {
            sBackground = new ClockThemeManager(context).getBackground();
            sBackgroundMade = true;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
        // Hours and minutes in 24-hour form; with no seconds shown, a redraw each minute keeps the
        // widget current.
        views.setTextViewText(R.id.clock_time, DateFormat.format("HH:mm", System.currentTimeMillis()));
        // Without an applied theme or its bg.png, a bundled drawable fills the background.
        if (sBackground != null) views.setImageViewBitmap(R.id.clock_bg, sBackground);
        else views.setImageViewResource(R.id.clock_bg, R.drawable.battery_widget_notheme);
        // One RemoteViews is used for all ids, so every clock widget shows the same time and
        // background.
        manager.updateAppWidget(ids, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        WidgetToClockDB db = new WidgetToClockDB(context);
        db.open();
        // insert ignores ids already stored, so repeated onUpdate calls leave one row per widget.
        for (int id : ids) db.insert(id);
        db.close();
        // Starting a service that is already running only delivers another start command; onCreate
        // does not run again, so no second receiver is registered.
        context.startService(new Intent(context, ClockWidgetManagerService.class));
        update(context, manager, ids);
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        WidgetToClockDB db = new WidgetToClockDB(context);
        db.open();
        for (int id : ids) db.delete(id);
        db.close();
    }

    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context, ClockWidgetManagerService.class));
    }
}
