/*
 * Task that walks the manager's task map, reached through DownloadManager.getTasks, and cancels
 * each worker that is non-null and running.
 */
package app.sdk.core.module.download;

import app.sdk.core.module.download.task.DownloadWorker;

public class CancelAllRunnable implements Runnable {
    public final DownloadManager manager;

    public CancelAllRunnable(DownloadManager manager) {
        this.manager = manager;
    }

    public void run() {
        for (DownloadWorker worker : DownloadManager.getTasks(this.manager).values()) {
            if (worker != null && worker.isRunning()) {
                worker.cancel();
            }
        }
    }
}
