/*
 * Drives the background maker through AppDriver as a signed-in user. One test picks a sticker,
 * crops the result and sets it as the wallpaper, checking the top activity after each step. The
 * other recreates the background editor and checks that the photo button still starts a chooser.
 */
package com.telredex.app.backgroundbulider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The background maker from the app's start: Make tab → background → sticker → crop → wallpaper set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class BackgroundMakerTest {

    /** A signed-in user opens the background maker from the Make tab. */
    private static AppDriver openBackgroundMaker() {
        // The saved login account makes the app treat the user as signed in; the two taps that
        // follow dismiss the agreement screen.
        Pref.save(RuntimeEnvironment.getApplication(), "login_account", "kakao-user-3");
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_make");
        d.tap("make_background");
        return d;
    }

    @Test
    public void backgroundWithAStickerBecomesTheWallpaper() {
        AppDriver d = openBackgroundMaker();
        // Passing d.screen() as the message makes a failure print what the windows show.
        assertTrue(d.screen(), d.top() instanceof BackgroundActivity);
        // the start image is kept as the working background: the first save makes the maker's folder
        assertTrue(new File(FileManager.BACKGROUND_PATH).length() > 0);

        d.tap("sticker_item_layout");
        assertTrue(d.screen(), d.top() instanceof BackgroundEditActivity);
        d.tap("iv_thumb");
        d.tap("btn_save");
        assertTrue(d.screen(), d.top() instanceof BackgroundActivity);

        d.tap("tv_done");
        assertTrue(d.screen(), d.top() instanceof BackgroundCropActivity);
        d.tap("wallpaper_setting");
        assertTrue(d.screen(), d.top() instanceof BackgroundDoneActivity);
        WallpaperManager wm = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow WallpaperManager keeps the bitmap set for the system flag; a non-null bitmap
        // means the crop screen set the wallpaper.
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void recreatedBackgroundEditorStillOpensThePhotoPicker() {
        AppDriver d = openBackgroundMaker();
        d.tap("bg_item_layout");
        // The settle after recreate runs the rebuilt activity's main-looper work before the next
        // tap.
        d.top().recreate();
        d.settle();
        d.tap("btn_getimg");
        // A chooser leaves the app, so AppDriver records it in external instead of starting it.
        assertTrue(d.screen(), d.external.stream().anyMatch(i -> Intent.ACTION_CHOOSER.equals(i.getAction())));
    }
}
