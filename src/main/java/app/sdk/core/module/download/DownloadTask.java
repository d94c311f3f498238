/*
 * Mutable record of one download: name, source url, target file, total size, bytes downloaded so
 * far and a running flag. The fields are public and unsynchronized. The constructor leaves total,
 * downloaded and running at 0, 0 and false.
 */
package app.sdk.core.module.download;

import java.io.File;

public class DownloadTask {

    public String name;
    public String url;
    public File file;
    public long total;
    public long downloaded;
    public boolean running;

    public DownloadTask(String name, String url, File file) {
        this.name = name;
        this.url = url;
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getDownloaded() {
        return this.downloaded;
    }

    public String getName() {
        return name;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return this.total;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
