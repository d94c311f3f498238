/*
 * Downloads a video on a background thread into one cache folder and reports the local path to the
 * caller's Handler. The file is named after the URL's last path segment. The singleton holds only
 * that folder, built from the application context.
 */
package com.telredex.app.pts.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the ad videos in the cache folder: a video already there with its full length is not
 * fetched again. The local path reaches the handler as msg.obj.
 */
public class VideoFileManager {
    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls build it only
     * once.
     */
    private static VideoFileManager instance;
    private final File dir;

    private VideoFileManager(Context context) {
        dir = new File(context.getCacheDir(), "ad_video");
    }

    public static synchronized VideoFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoFileManager(context.getApplicationContext());
        }
        return instance;
    }

    public void downloadVideo(Activity activity, final String url, final long contentLength, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                try {
                    // A contentLength of 0 or less skips the size check, so any existing file is
                    // reused. Otherwise a file of another length, such as a partial copy, is
                    // fetched again and overwritten.
                    if (!file.exists() || (contentLength > 0 && file.length() != contentLength)) {
                        dir.mkdirs();
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                        } finally {
                            conn.disconnect();
                        }
                    }
                    // The message's what is 0, and the Handler delivers it on its own looper
                    // thread, not on this worker thread.
                    handler.sendMessage(Message.obtain(handler, 0, file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed download sends no message and deletes the file, so a partial copy
                    // is not taken as cached next time.
                    file.delete();
                }
            }
        }).start();
    }
}
