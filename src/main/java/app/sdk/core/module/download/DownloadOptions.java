/*
 * Mutable download settings with defaults of 10 threads and 1 retry. The setters store any int
 * without checks.
 */
package app.sdk.core.module.download;

public class DownloadOptions {
    public int maxThreads = 10;
    public int retryCount = 1;

    public DownloadOptions() {
    }

    public int getMaxThreads() {
        return this.maxThreads;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
