/*
 * Download callback for one task of a CPDownloadService. It logs each stage under the service's
 * log tag and reports status changes through CPDownloadService.updateStatus, keyed by url and
 * taskId. On completion it removes the task from the service's download manager by url. If the zip
 * path then passes the existence check, it unzips the archive into dirPath. The start, pause,
 * cancel and connecting stages are only logged.
 */
package app.sdk.core.module.download;

import app.log.Logger2;
import app.util.StoragePaths;

import com.cocos.vs.core.download.CPDownloadService;

public class DownloadListener implements DownloadCallback {

    public final String dirPath;
    public final CPDownloadService service;
    public final String name;
    public final String url;
    public final int taskId;
    public final String zipPath;

    public DownloadListener(CPDownloadService service, String name, String url, String dirPath, int taskId, String zipPath) {
        this.service = service;
        this.name = name;
        this.url = url;
        this.dirPath = dirPath;
        this.taskId = taskId;
        this.zipPath = zipPath;
    }

    @Override
    public void onConnected(long total, boolean isRangeSupport) {
        // Sends status 8 with progress 0 once the connection is made, before logging the size and
        // range support.
        CPDownloadService.updateStatus(service, url, taskId, 8, 0);
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("DownLoadManager onConnected ！ file size total  = %s , isRangeSupport = %s", total, isRangeSupport);
    }

    @Override
    public void onPaused() {
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("onDownloadPaused");
    }

    @Override
    public void onConnecting() {
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("DownLoadManager onConnecting ！");
    }

    @Override
    public void onStarted() {
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("DownLoadManager onStarted name = %s , url = %s, dirPath = %s.", name, url, dirPath);
    }

    @Override
    public void onDone() {
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("down done zipPath  = %s , dirPath = '%s'.",zipPath,dirPath);
        // The task is removed before the unzip check, so the manager stops tracking it even when
        // no unzip follows.
        CPDownloadService.getDownloadManager(service).removeTask(url);
        // StoragePaths.directoryExists is applied to the zip path; when it returns false, nothing
        // is unzipped and no further status is sent.
        if (StoragePaths.directoryExists(zipPath)) {
            service.unzip(zipPath, dirPath, url, taskId);
        }
    }

    @Override
    public void onProgress(long finished, long total, int progress) {
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("DownLoadManager onProgress = %s ,finished = %s , total = %s ", progress,finished,total);
        // Each progress callback sends status 3 with the progress value passed in.
        CPDownloadService.updateStatus(service, url, taskId, 3, progress);
    }

    @Override
    public void onCanceled() {
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("onDownloadCanceled");
    }

    @Override
    public void onFailed(Exception e) {
        e.printStackTrace();
        Logger2.tag(CPDownloadService.getLogTag());
        Logger2.log("onFailed");
        // Failure sends status 5 with progress 0 after printing the stack trace. A null e throws
        // at printStackTrace before any status is sent.
        CPDownloadService.updateStatus(service, url, taskId, 5, 0);
    }
}
