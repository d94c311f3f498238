package com.telredex.app.pts.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.telredex.packet.pts.ThemePath;

import java.io.File;

/**
 * The clock widget themes unzipped under iconnect/clock/.theme/<folder>: which one is applied, and
 * its background image (bg.png) that the widget draws the time on.
 */
public class ClockThemeManager {
    private static final String PREF = "pts_clock_widget";
    private static final String KEY_THEME = "key_str_clock_theme";
    private final Context mContext;
    private String mThemeFolder;

    public ClockThemeManager(Context context) {
        mContext = context.getApplicationContext();
        mThemeFolder = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_THEME, null);
    }

    public void setThemeFolder(String folder) {
        mThemeFolder = folder;
    }

    public String getThemeFolder() {
        return mThemeFolder;
    }

    /** Makes the set folder the theme every clock widget draws. */
    public void applyTheme() {
        mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY_THEME, mThemeFolder).commit();
    }

    /** The background of the applied theme, or null when no theme (or no bg.png) is there. */
    public Bitmap getBackground() {
        if (mThemeFolder == null) return null;
        File bg = new File(Environment.getExternalStorageDirectory(), ThemePath.THEME_PATH_PTS_CLOCK + "/" + mThemeFolder + "/bg.png");
        return bg.exists() ? BitmapFactory.decodeFile(bg.getPath()) : null;
    }
}
