package app.sdk.core.module.download;

import app.sdk.core.module.download.task.DownloadWorker;

import java.util.Collection;

public class PauseAllRunnable implements Runnable {
    public final DownloadManager manager;

    public PauseAllRunnable(DownloadManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        // Every value in the task map is cast to DownloadWorker. Null entries and workers that are
        // not running are skipped.
        for (DownloadWorker worker : (Collection<DownloadWorker>) DownloadManager.getTasks(this.manager).values()) {
            if (worker != null && worker.isRunning()) {
                worker.pause();
            }
        }
    }
}
