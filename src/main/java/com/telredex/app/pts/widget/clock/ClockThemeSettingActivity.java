/*
 * Previews the background of a downloaded clock theme folder. On apply, it stores that folder as
 * the applied theme, clears ClockWidgetProvider's cached background while refreshes are paused,
 * and then redraws the placed widgets. The no_widget extra in the result comes from whether
 * WidgetToClockDB holds any row.
 */
package com.telredex.app.pts.widget.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.widget.clock.data.WidgetToClockDB;

/**
 * Shows a downloaded clock theme (extras folderName, title) and applies it to the clock widgets.
 * The result tells the detail screen with "no_widget" whether no clock widget was placed yet.
 */
public class ClockThemeSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_theme_setting);
        final String folder = getIntent().getStringExtra("folderName");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.clock_theme_title)).setText(title != null ? title : folder);
        // A separate manager set to the previewed folder; the stored theme changes only when
        // applyTheme runs.
        ClockThemeManager preview = new ClockThemeManager(this);
        preview.setThemeFolder(folder);
        ((ImageView) findViewById(R.id.clock_theme_preview)).setImageBitmap(preview.getBackground());

        findViewById(R.id.clock_theme_apply).setOnClickListener(v -> {
            // Pausing refreshes around the save and cache reset keeps a minute tick in between
            // from caching the old background again.
            ClockWidgetProvider.setStopToRefreshWidget(true);
            preview.applyTheme();
            ClockWidgetProvider.resetMakeBitmapTime();
            ClockWidgetProvider.setStopToRefreshWidget(false);
            WidgetToClockDB db = new WidgetToClockDB(this);
            db.open();
            // An empty table means no clock widget is placed, so there is nothing to redraw.
            boolean noWidget = db.getAll().isEmpty();
            db.close();
            if (!noWidget) ClockWidgetProvider.refreshAllWidget(this);
            setResult(RESULT_OK, new Intent().putExtra("no_widget", noWidget));
            finish();
        });
        findViewById(R.id.clock_theme_cancel).setOnClickListener(v -> finish());
    }
}
