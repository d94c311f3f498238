package app.sdk.core.module.download;

/**
 * Lifecycle callbacks for one download task. DownloadListener implements all of them.
 */
@SuppressWarnings("unused")
public interface DownloadCallback {

    /**
     * 开始执行下载任务时回调
     */
    void onStarted();

    /**
     * 已连接服务器。
     * @param total 文件总大小
     * @param isRangeSupport 是否支持断点续传
     */
    void onConnected(long total, boolean isRangeSupport);

    /**
     * 下载过程中的进度回调
     */
    void onProgress(long finished, long total, int progress);

    /**
     * 下载完毕
     */
    void onDone();

    /**
     * 下载被取消
     */
    void onCanceled();

    /**
     * 下载失败
     */
    void onFailed(Exception e);

    /**
     * 下载已暂停
     */
    void onPaused();

    /**
     * 正在连接服务器
     */
    void onConnecting();
}
