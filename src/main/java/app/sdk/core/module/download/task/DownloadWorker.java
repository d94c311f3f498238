/*
 * Downloads one url into a file on a new thread using HttpURLConnection. It calls the callback
 * with onStarted, onConnecting and onConnected, then onProgress whenever the whole percent
 * changes, and finishes with onCanceled, onPaused, onDone or onFailed. cancel and pause only set
 * volatile flags, which the copy loop checks, and every callback runs on the download thread.
 */
package app.sdk.core.module.download.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.sdk.core.module.download.DownloadCallback;
import app.sdk.core.module.download.DownloadTask;

/**
 * One running download: fetches the task's url into its file on its own thread and reports each
 * step to the callback.
 */
public class DownloadWorker implements Runnable {

    private final DownloadTask task;
    private final DownloadCallback callback;
    private volatile boolean canceled;
    private volatile boolean paused;

    public DownloadWorker(DownloadTask task, DownloadCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    public void start() {
        // This is set before the thread starts, so DownloadManager sees the download as running at
        // once.
        task.setRunning(true);
        new Thread(this, "download-" + task.getName()).start();
    }

    public boolean isRunning() {
        return task.running;
    }

    public void cancel() {
        canceled = true;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        callback.onStarted();
        callback.onConnecting();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            // Any status other than 200 counts as a failure and ends in onFailed, including a 206
            // partial response.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + task.url);
            }
            long total = connection.getContentLengthLong();
            task.setTotal(total);
            callback.onConnected(total, "bytes".equals(connection.getHeaderField("Accept-Ranges")));
            File file = task.getFile();
            file.getParentFile().mkdirs();
            int lastProgress = -1;
            // Opening a FileOutputStream truncates the file, so a paused download's partial file
            // is overwritten from empty the next time this code writes to it.
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The flags are checked only after a read, so the chunk just read is dropped
                    // and the file ends before it.
                    if (canceled || paused) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    task.setDownloaded(task.getDownloaded() + n);
                    // This is a whole percent: with a total of 100000, after 16384 bytes the
                    // progress is 16. When the length is unknown (-1) or zero, the progress stays
                    // 0, so onProgress fires only once.
                    int progress = total > 0 ? (int) (task.getDownloaded() * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(task.getDownloaded(), total, progress);
                    }
                }
            }
            task.setRunning(false);
            if (canceled) {
                file.delete();
                callback.onCanceled();
            } else if (paused) {
                callback.onPaused();
            } else {
                callback.onDone();
            }
        } catch (Exception e) {
            task.setRunning(false);
            callback.onFailed(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
