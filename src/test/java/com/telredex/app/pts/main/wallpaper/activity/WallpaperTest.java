/*
 * Enters wallpaper detail screens through deep links, accepts the consent dialog, then taps
 * through cropping, saving, live-wallpaper offering, liking and text-wallpaper making. Results are
 * read from Robolectric shadows (wallpaper manager, broadcasts, toasts), from the driver's list of
 * outgoing intents and from the FakeNet handler. The like and text-wallpaper tests write login
 * values to Pref after the detail screen opens, before the taps that need a user.
 */
package com.telredex.app.pts.main.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.wallpaper.wallpapermaker.WallPaperMakerMain;
import com.telredex.app.pts.wallpapergif.AnimatedWallpaperService;
import com.telredex.app.pts.wallpapergif.GifFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import fakenet.FakeNet;
import fakenet.handler.BrowsePtsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Wallpapers: a wallpaper is cropped and set as the device's, saved to the gallery, made into a text wallpaper; a GIF plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class WallpaperTest {

    /**
     * Every test starts here: launch by link, tap "agree to all" in the consent dialog, then
     * confirm.
     */
    private static AppDriver open(String link) {
        AppDriver d = AppDriver.launch(link);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        return d;
    }

    @Test
    public void wallpaperIsCroppedAndSetAsTheDeviceWallpaper() {
        AppDriver d = open("pts://detail?serverType=bg&themeId=2201");
        assertTrue(d.screen(), d.top() instanceof WallPaperDetailActivity_new);
        d.tap("download_button");
        assertTrue(d.screen(), d.top() instanceof WallPaperCropActivity);
        d.tap("wallpaper_crop_set");
        Application app = RuntimeEnvironment.getApplication();
        // The shadow wallpaper manager keeps the bitmap set for the system flag; a non-null bitmap
        // means the crop screen's set button reached it.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void previewSavesTheWallpaperToTheGallery() {
        // The save directory lies on shared storage, which is marked mounted before the app looks
        // at it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's shared storage
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "data/" + app.getPackageName() + "/wallpaper");
        // Files left by earlier runs are noted first, so removeAll leaves only what this save
        // wrote, and exactly one new file is required.
        List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : new ArrayList<>();
        AppDriver d = open("pts://detail?serverType=bg&themeId=2201");
        d.tap("detaile_main_image");
        Activity preview = d.top();
        assertTrue(d.screen(), preview instanceof WallPaperDetailPreViewActivity);
        d.tap("wallpaper_save_layout");
        File[] files = dir.listFiles();
        assertNotNull(files);
        List<File> saved = new ArrayList<>(Arrays.asList(files));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        boolean scanned = false;
        // Every broadcast is checked and the results are OR-ed, so any media-scanner intent for
        // the new file's URI satisfies the check.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved.get(0)).equals(i.getData());
        }
        assertTrue("the gallery is told of the file", scanned);
        assertEquals(app.getString(com.telredex.app.pts.a.R.string.saved_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifPlaysFullScreenAndIsOfferedAsTheLiveWallpaper() {
        AppDriver d = open("pts://detail?serverType=gif_wallpaper&themeId=2301");
        assertTrue(d.screen(), d.top() instanceof GIFDetailActivity);
        d.tap("download_button");
        // The last intent the driver saw leave the app must ask to change the live wallpaper and
        // name AnimatedWallpaperService as the component.
        Intent set = d.external.get(d.external.size() - 1);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(new ComponentName(app, AnimatedWallpaperService.class), set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The GIF must already be written with some content by the time the live wallpaper is
        // offered.
        assertTrue(AnimatedWallpaperService.getGifFile(app).length() > 0);
        d.tap("img_detail_image");
        assertTrue(d.screen(), d.top() instanceof GifFullScreenActivity);
    }

    @Test
    public void gifLikedAgainAfterAnUnlikeIsLikedOnTheServer() {
        AppDriver d = open("pts://detail?serverType=gif_wallpaper&themeId=2301");
        Application app = RuntimeEnvironment.getApplication();
        Pref.save(app, "login_account", "buyer@example.com");
        Pref.save(app, "login_idx", 801);
        BrowsePtsHandler server = FakeNet.handler(BrowsePtsHandler.class);
        server.reset();
        // Three taps: like, unlike, like again; the handler's like set for theme 2301 must hold
        // the stored idx as the string "801".
        d.tap("like_button");
        d.tap("like_button");
        d.tap("like_button");
        // getOrDefault with an empty set makes a missing theme fail the assertion rather than
        // throw.
        assertTrue(server.likes.getOrDefault(2301, Set.of()).contains("801"));
    }

    @Test
    public void textWallpaperIsWrittenOnTheCroppedImageAndSet() {
        AppDriver d = open("pts://detail?serverType=bg&themeId=2201");
        Application app = RuntimeEnvironment.getApplication();
        Pref.save(app, "login_account", "buyer@example.com");
        Pref.save(app, "login_idx", 801);
        // Make-wallpaper opens its own crop screen; its make button leads to the maker, whose done
        // button must set the system wallpaper.
        d.tap("btn_make_wallaper");
        Activity crop = d.top();
        assertTrue(d.screen(), crop instanceof WallPaperMakeCropActivity);
        d.tap("wallpaper_crop_make_layout");
        assertTrue(d.screen(), d.top() instanceof WallPaperMakerMain);
        d.tap("wallpaper_maker_done");
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
