/*
 * A single shared instance holds a DownloadManager. startDownload works out the game's folder and
 * a zip path named after the version, then starts a task keyed by the game id. updateStatus sends
 * each status as a broadcast to the app's own package, and unzip sends the final status of either
 * 6 (unpacked) or 5 (failed).
 */
package com.cocos.vs.core.download;

import android.content.Context;
import android.content.Intent;

import net.lingala.zip4j.core.ZipFile;

import java.io.File;

import app.sdk.core.module.download.DownloadListener;
import app.sdk.core.module.download.DownloadManager;
import app.util.StoragePaths;

/**
 * Downloads an H5 game's zip and unpacks it into the game's folder (StoragePaths), telling the
 * loading screen each step by the broadcast "com.vivo.vs:action_download_broad_cast" (extras
 * extra_gameid, extra_status: 8 connected, 3 progress, 5 failed, 6 unpacked; extra_progress).
 */
public class CPDownloadService {

    public static final String ACTION_DOWNLOAD = "com.vivo.vs:action_download_broad_cast";
    /**
     * Created lazily by get and kept for the life of the process.
     */
    private static CPDownloadService instance;

    private final Context context;
    private final DownloadManager downloadManager = new DownloadManager();

    private CPDownloadService(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so two threads calling this together cannot build two managers. Only the
     * application context is kept, so no Activity is held by the static instance.
     */
    private static synchronized CPDownloadService get(Context context) {
        if (instance == null) {
            instance = new CPDownloadService(context.getApplicationContext());
        }
        return instance;
    }

    public static void startDownload(Context context, String url, int gameId, String version) {
        CPDownloadService service = get(context);
        String dirPath = StoragePaths.getOrCreateGameDir(gameId, version);
        // For example, game 12 at version "1.0.3" is saved as 1.0.3.zip in game 12's folder,
        // beside the folder it will be unpacked into.
        String zipPath = StoragePaths.getGameDirById(gameId) + File.separator + version + ".zip";
        // The listener is given the service, the task key, the url, the target folder, the game id
        // and the zip path, which are the values unzip and updateStatus take.
        service.downloadManager.download(String.valueOf(gameId), url, new File(zipPath),
                new DownloadListener(service, String.valueOf(gameId), url, dirPath, gameId, zipPath));
    }

    /**
     * Cancels by url, while startDownload keys its task by the game id string.
     */
    public static void stopDownload(Context context, String url) {
        get(context).downloadManager.cancel(url);
    }

    public static DownloadManager getDownloadManager(CPDownloadService service) {
        return service.downloadManager;
    }

    public static String getLogTag() {
        return "CPDownloadService";
    }

    public static void updateStatus(CPDownloadService service, String url, int taskId, int status, int progress) {
        Intent intent = new Intent(ACTION_DOWNLOAD);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(service.context.getPackageName());
        intent.putExtra("extra_url", url);
        // The task id is the game id, so receivers read it from extra_gameid.
        intent.putExtra("extra_gameid", taskId);
        intent.putExtra("extra_status", status);
        intent.putExtra("extra_progress", progress);
        service.context.sendBroadcast(intent);
    }

    /** Unpacks the downloaded zip into the game's folder and drops the zip. */
    public void unzip(String zipPath, String dirPath, String url, int taskId) {
        try {
            new ZipFile(zipPath).extractAll(dirPath);
            // The zip is deleted only after extraction succeeds; if extraction throws, the zip
            // stays on disk and status 5 is sent.
            new File(zipPath).delete();
            updateStatus(this, url, taskId, 6, 100);
        } catch (Exception e) {
            // Any exception, such as a broken zip or a full disk, reports status 5 with progress
            // 0.
            updateStatus(this, url, taskId, 5, 0);
        }
    }
}
