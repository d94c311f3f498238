package app.sdk.core.module.download;

import app.sdk.core.module.download.task.DownloadWorker;

import java.util.Collection;

public class CancelAllRunnable implements Runnable {
    public final DownloadManager manager;

    public CancelAllRunnable(DownloadManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        // Only running workers are cancelled. Null entries and workers that are not running are
        // left untouched.
        for (DownloadWorker worker : (Collection<DownloadWorker>) DownloadManager.getTasks(this.manager).values()) {
            if (worker != null && worker.isRunning()) {
                worker.cancel();
            }
        }
    }
}
