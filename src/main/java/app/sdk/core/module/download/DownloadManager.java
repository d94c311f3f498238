/*
 * Tracks downloads by url in a concurrent map. download starts a DownloadWorker on its own thread
 * unless a worker for that url is still running, and cancel removes the entry and flags its worker
 * to stop.
 */
package app.sdk.core.module.download;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sdk.core.module.download.task.DownloadWorker;

/**
 * The running downloads, one worker a url.
 */
public class DownloadManager {

    private final Map<String, DownloadWorker> tasks = new ConcurrentHashMap<>();

    public static Map<String, DownloadWorker> getTasks(DownloadManager manager) {
        return manager.tasks;
    }

    /** Starts url into file unless that url is already downloading. */
    public void download(String name, String url, File file, DownloadCallback callback) {
        DownloadWorker running = tasks.get(url);
        // A finished or failed worker stays in the map with running set to false, so a new call
        // replaces it. While a url is running, the name, file and callback of a second call for it
        // are ignored.
        if (running != null && running.isRunning()) {
            return;
        }
        DownloadWorker worker = new DownloadWorker(new DownloadTask(name, url, file), callback);
        tasks.put(url, worker);
        worker.start();
    }

    public void cancel(String url) {
        DownloadWorker worker = tasks.remove(url);
        if (worker != null) {
            worker.cancel();
        }
    }

    public void removeTask(String url) {
        new RemoveTaskRunnable(this, url).run();
    }
}
