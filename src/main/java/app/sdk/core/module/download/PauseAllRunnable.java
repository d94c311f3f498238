/*
 * Task that walks the manager's task map, reached through DownloadManager.getTasks, and asks each
 * running worker to pause. It does not remove any entries from the map itself.
 */
package app.sdk.core.module.download;

import app.sdk.core.module.download.task.DownloadWorker;

public class PauseAllRunnable implements Runnable {
    public final DownloadManager manager;

    public PauseAllRunnable(DownloadManager manager) {
        this.manager = manager;
    }

    public void run() {
        // Null entries and workers that are not running are skipped.
        for (DownloadWorker worker : DownloadManager.getTasks(this.manager).values()) {
            if (worker != null && worker.isRunning()) {
                worker.pause();
            }
        }
    }
}
