/*
 * Task that drops the worker stored under key from the manager's task map; an absent key leaves
 * the map unchanged.
 */
package app.sdk.core.module.download;

public class RemoveTaskRunnable implements Runnable {
    public final DownloadManager manager;
    public final String key;

    public RemoveTaskRunnable(DownloadManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    public void run() {
        if (DownloadManager.getTasks(this.manager).containsKey(this.key)) {
            DownloadManager.getTasks(this.manager).remove(this.key);
        }

    }
}
