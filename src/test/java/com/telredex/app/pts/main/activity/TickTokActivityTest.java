package com.telredex.app.pts.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.wallpapergif.VideoLiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.URL;

/** Video wallpaper (pts://activity link): a copied link's video is downloaded from its site and offered as the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class TickTokActivityTest {

    @Test
    public void pastedLinkDownloadsTheVideoAndOpensTheLiveWallpaperPreview() throws Exception {
        AppDriver d = AppDriver.launch("pts://activity?clsName=" + TickTokActivity.class.getName());
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        assertTrue(d.screen(), d.top() instanceof TickTokActivity);
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link sits among other words, so the screen must pick the URL out of the clipboard
        // text rather than take the whole text.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "바다 노을 영상 http://vm.tiktok.com/ZSabc01/ 보러 오세요"));

        d.tap("button");
        d.settle();

        // the phone's download manager fetches the queued file and reports it done
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request may be queued: moveToFirst must find a row and moveToNext must not.
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        assertTrue(!c.moveToNext());
        c.close();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        // The queued URI is the video file the short link leads to, not the pasted link itself.
        assertEquals("http://www.tiktok.com/video/7001.mp4", request.getUri().toString());
        File file = new File(request.getDestination().getPath());
        // Robolectric's download manager fetches nothing, so the test copies the URI's content
        // into the destination path itself.
        try (InputStream in = new URL(request.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        // The status is set before the broadcast, so a receiver that looks up this id finds the
        // request already successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        d.settle();

        // The wallpaper must read the very file the request wrote, and that file must be in the
        // public Downloads folder under the same name.
        assertEquals(file, VideoLiveWallpaper.getVideoFile(app));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getName()), file);
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new java.io.FileInputStream(file)) {
            in.transferTo(served);
        }
        // The file's text ends with the video's id, which shows its bytes came from the request's
        // URI.
        assertTrue(new String(served.toByteArray(), "UTF-8").endsWith("video 7001"));
        // The last outside intent the driver recorded must be the live-wallpaper change, naming
        // this app's VideoLiveWallpaper.
        Intent preview = d.external.get(d.external.size() - 1);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, VideoLiveWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
