/*
 * Shows a bottom sheet listing the items of a package, one row per item, and lets the user queue
 * each item for download and then install or apply it. A row's download button adds a DownloadProc
 * to a concurrent queue and, if no worker is running, starts DownLoadAsyncTask. Its background
 * thread takes READY entries one at a time, asks the server for a download descriptor, streams the
 * body into the file chosen by guessDownloadFilePath, and marks the entry COMPLETE or ERROR. The
 * worker thread and the UI thread share the queue, each entry's state and mIsDownloading: getView
 * reads them to switch each row's controls, and progress updates rewrite the percentage texts.
 * showPopup must run first, since it creates the queue, the text-view list and the adapter that
 * every other path uses.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.lock.LockScreenThemeManager;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.utils.DialogPlus;
import com.telredex.app.pts.popup.utils.OnCancelListener;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.CommonRequired;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.app.pts.widget.battery.data.SavePref;
import com.telredex.app.pts.widget.clock.ClockThemeManager;
import com.telredex.app.pts.widget.clock.ClockWidgetManagerService;
import com.telredex.app.pts.widget.clock.ClockWidgetProvider;
import com.telredex.app.pts.widget.clock.data.WidgetToClockDB;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.MiniIcons;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.io.FilenameUtils;

public class PackageDownloadPopup {

    private ListView mListView;
    private ThemeItem packItem;
    private BaseActivity mActivity;

    /**
     * Items as passed to showPopup; the adapter hides one entry whose serverType is "bg" by
     * shifting positions past it.
     */
    private ThemeItem mThemeItem[];
    /**
     * Written by UI-thread clicks and read by the download thread; a ConcurrentLinkedQueue lets
     * both iterate and change it without ConcurrentModificationException. Finished, failed and
     * ERROR-retried entries stay in it, so one item can have several entries.
     */
    private Queue<DownloadProc> mDownloadQueue;
    private DownLoadAsyncTask mDownloadTask;
    /**
     * True while a worker thread is draining the queue; the worker clears it when it finds no
     * READY entry, and the next download click then starts a fresh task.
     */
    private boolean mIsDownloading = false;

    /**
     * Every progress TextView ever inflated by the adapter, each tagged with the DownloadProc its
     * row currently shows; onProgressUpdate walks this list to refresh percentages.
     */
    private ArrayList<TextView> mTextViewList;
    private OnDownloadPopupListener mDownloadPopupListener;

    public PackageDownloadPopup() {
    }

    /**
     * Each call replaces the queue, the text-view list and the adapter, so state from an earlier
     * popup is not carried over. The cancel callback is empty, so dismissing the sheet does not
     * touch queued downloads.
     */
    public void showPopup(final BaseActivity activity, ThemeItem packItem, ThemeItem[] themeData, OnDownloadPopupListener listener) {
        mDownloadQueue = new ConcurrentLinkedQueue<>();
        mDownloadPopupListener = listener;
        mActivity = activity;
        this.packItem = packItem;
        mThemeItem = themeData;
        mTextViewList = new ArrayList<>();
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_package_full_download_layout, null);
        mListView = (ListView) v.findViewById(R.id.package_popup_list);
        mListView.setAdapter(new ThemeAdapter());
        BottomPopup.showPopup(v, activity.getAdHeight(), new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialogPlus) {

            }
        }, null);
    }

    /**
     * Counts a download for the whole package once per task start; each item is counted again
     * separately when its stream is opened in the worker.
     */
    private void startDownload() {
        FileDownloader.updateDownloadCount(mActivity, packItem);
        mDownloadTask = new DownLoadAsyncTask();
        mDownloadTask.execute((Void) null);
    }

    /**
     * Extracts on a new thread so the UI thread is not blocked, with the progress dialog shown
     * first on the calling thread. The target folder sits beside the zip and is named after it:
     * /sdcard/x/theme_5.zip unpacks into /sdcard/x/theme_5/. The zip is deleted whether extraction
     * succeeds or fails, and the toasts and dialog changes are posted back through runOnUiThread.
     */
    private void unzip(final ThemeItem themeItem, final File zipFile) {
        mActivity.showProgressDialog();
        new Thread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                final String zipPath = zipFile.getAbsolutePath();
                try {
                    ThemePath.unzip(new File(zipPath), new File(FilenameUtils.getFullPath(zipPath), FilenameUtils.getBaseName(zipPath)));
                } catch (Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.hideProgressDialog();
                            Toast.makeText(mActivity, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            new File(zipPath).delete();
                        }
                    });
                    return;
                }
                new File(zipPath).delete();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, R.string.uncompress_completed, Toast.LENGTH_SHORT).show();
                        mActivity.hideProgressDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Maps an item to its local file under external storage, with the folder chosen by serverType.
     * Returns null when the item has no fileName, or when the resolved path would leave the chosen
     * folder.
     */
    private File guessDownloadFilePath(ThemeItem themeItem) {
        if (themeItem.fileName == null) return null;
        String filename = themeItem.fileName;
        String baseDir = null;
        // Icon packs, icon styles and cleaner themes keep the server's own fileName; only the
        // group of types below renames the file.
        if ("iconpack".equals(themeItem.serverType)) {
            baseDir = "data/" + mActivity.getPackageName() + "/iconpacks";
        } else if ("pts_iconstyle".equals(themeItem.serverType)) {
            baseDir = "iconnect/iconstyle/icon";
        } else if ("pts_cleaner".equals(themeItem.serverType)) {
            baseDir = ThemePath.THEME_PATH_PTS_CLEAN;
        } else if ("ptskeyboard".equals(themeItem.serverType)
                || "ptsdday".equals(themeItem.serverType)
                || "ptslocker".equals(themeItem.serverType)
                || "ptsflash".equals(themeItem.serverType)
                || "pts_stamp".equals(themeItem.serverType)
                || "pts_clock".equals(themeItem.serverType)
                || "theme_mp3".equals(themeItem.serverType)) {
            // For "theme.zip" this yields "zip". A name with no dot gives lastIndexOf -1, so the
            // whole name comes back as the extension.
            String extension = getExtension(themeItem.fileName);
            // Any of these types served as an APK goes to the shared apk_download folder instead
            // of its type folder.
            if (extension.contains("apk")) {
                baseDir = "data/" + mActivity.getPackageName() + "/apk_download";
            } else {
                if ("ptskeyboard".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_PTS_KEYBOARD;
                } else if ("ptsdday".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_PTS_THEMEDDAY;
                } else if ("ptslocker".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_PTS_LOCK;
                } else if ("ptsflash".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_PTS_FLASH;
                } else if ("pts_stamp".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_PTS_STAMP;
                } else if ("pts_clock".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_PTS_CLOCK;
                } else if ("theme_mp3".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_THEME_MP3;
                } else if ("dodol".equals(themeItem.serverType)) {
                    baseDir = ThemePath.THEME_PATH_DODOL_PHONE;
                } else if ("charge_lock".equals(themeItem.serverType)) {
                    baseDir = LockScreenThemeManager.DEFAULT_THEME_PATH;
                }
            }

            // Files are renamed so a re-download hits the same path. For pkgName "com.x.y" and
            // extension "zip" the name is "com.x.y.zip"; a missing or short pkgName (3 characters
            // or fewer) gives e.g. "theme_42.zip" from the item id.
            if (themeItem.pkgName != null && themeItem.pkgName.length() > 3) {
                filename = themeItem.pkgName + "." + extension;
            } else {
                filename = "theme_" + themeItem.id + "." + extension;
            }
        } else {
            // Any other server type, including unknown ones, keeps its fileName and lands in
            // apk_download.
            baseDir = "data/" + mActivity.getPackageName() + "/apk_download";
        }

        File storage = Environment.getExternalStorageDirectory();
        File parent = new File(storage, baseDir);
        // mkdirs' result is ignored; if the folder cannot be made, the later createNewFile in the
        // worker throws and the entry becomes ERROR.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        File target = new File(parent, filename);
        try {
            // The separator is appended so a sibling folder whose name merely starts with the same
            // text does not pass the prefix test. A fileName such as "../x.apk" canonicalises
            // outside parent, so null is returned.
            String parentPath = parent.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(parentPath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return target;
    }

    public String getExtension(String fileNm) {
        int findIndex = fileNm.lastIndexOf(".");
        return fileNm.substring(findIndex + 1, fileNm.length());
    }

    /**
     * Runs the required-app check before the conflicting-app check and stops at the first failure;
     * callers only install or apply when this returns true.
     */
    private boolean checkRelatedPkg(DownloadProc proc) {
        if (!checkRequiredPkg(proc)) return false;
        if (!checkUninstallPkg(proc)) return false;

        return true;
    }

    /**
     * Package lists come from CommonRequired keyed by serverType, and a type with no entry passes.
     * The loop shows the notice for the first missing package only; tapping it opens that
     * package's market page.
     */
    private boolean checkRequiredPkg(final DownloadProc proc) {
        String[] pkgs = CommonRequired.requiredPkgMap.get(proc.mItem.serverType);
        if (pkgs == null) return true;

        if (isExceptThemePkg(proc)) {
            if (!checkExceptThemePkg(proc)) {
                return false;
            }
        } else {
            for (final String pkg : pkgs) {
                if (!isAppExist(pkg) && !mActivity.isFinishing()) {
                    WindowPopup.showPopup(mActivity, mActivity.getString(R.string.notice2), mActivity.getString(R.string.ask_check_need_app), null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRequiredAppCheckDialog(pkg);
                        }
                    });
                    return false;
                }
            }
        }

        // An item with stringExtra2 set can name one more required package in stringExtra3; blank
        // or null stringExtra3 adds no requirement.
        if (proc.mItem.stringExtra2 != null) {
            if (proc.mItem.stringExtra3 != null && proc.mItem.stringExtra3.trim().length() != 0) {
                if (!isAppExist(proc.mItem.stringExtra3)) {
                    // The popup is skipped on a finishing activity, but false is still returned so
                    // the install does not go ahead.
                    if (!mActivity.isFinishing())
                        WindowPopup.showPopup(mActivity, mActivity.getString(R.string.notice2), mActivity.getString(R.string.ask_check_need_app), null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRequiredAppCheckDialog(proc.mItem.stringExtra3);
                            }
                        });
                    return false;
                }
            }
        }

        return true;
    }

    public void showRequiredAppCheckDialog(String pkgName) {
        String str = "market://details?id=" + pkgName;
        BrowserUtil.openBrowser(mActivity, str);
    }

    /**
     * Unlike the required check, finding any listed package installed blocks the install with no
     * dialog shown here.
     */
    private boolean checkUninstallPkg(DownloadProc proc) {
        String[] pkgs = CommonRequired.uninstallPkgMap.get(proc.mItem.serverType);
        if (pkgs == null) return true;

        if (isExceptThemePkg(proc)) {
            if (!checkExceptThemePkg(proc)) {
                return false;
            }
        } else {
            for (String pkg : pkgs) {
                if (isAppExist(pkg)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only applies to "golocker" items that carry intExtra1; other items pass. intExtra1 == 1
     * fails on the first listed package that is installed, any other value fails on the first one
     * that is missing, and either way that package is passed to showUninstallCheckDialog.
     */
    private boolean checkExceptThemePkg(DownloadProc proc) {
        if ("golocker".equals(proc.mItem.serverType) && proc.mItem.intExtra1 != null) {
            String[] pkgs = CommonRequired.requiredPkgMap.get(proc.mItem.serverType);
            if (proc.mItem.intExtra1 == 1) {
                for (final String pkg : pkgs) {
                    if (isAppExist(pkg)) {
                        showUninstallCheckDialog(pkg, proc);
                        return false;
                    }
                }
            } else {
                for (final String pkg : pkgs) {
                    if (!isAppExist(pkg)) {
                        showUninstallCheckDialog(pkg, proc);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Presence is tested by looking up the application info; NameNotFoundException means the
     * package is not installed, and a null name counts as absent.
     */
    public boolean isAppExist(String appName) {
        if (appName == null)
            return false;
        try {
            mActivity.getPackageManager().getApplicationInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Confirming the notice opens the system uninstall screen for pkgName; nothing is shown on a
     * finishing activity. The DownloadProc argument is not read.
     */
    public void showUninstallCheckDialog(final String pkgName, DownloadProc intentItem) {
        if (!mActivity.isFinishing())
            WindowPopup.showPopup(mActivity, mActivity.getString(R.string.notice2),
                    mActivity.getString(R.string.ask_uninstall_prev_app), null, null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveToUninstallScreen(pkgName);
                        }
                    });
    }

    /**
     * ACTION_DELETE with a package: URI, e.g. "package:com.x.y", opens the system uninstall prompt
     * for that package.
     */
    public void moveToUninstallScreen(String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mActivity.startActivity(uninstallIntent);
    }

    /**
     * "golocker" is the only server type that takes the checkExceptThemePkg path in both package
     * checks.
     */
    private boolean isExceptThemePkg(DownloadProc proc) {
        return "golocker".equals(proc.mItem.serverType);
    }

    /**
     * Opens the system package installer for the downloaded APK, or shows a toast if no activity
     * can handle the intent.
     */
    private void installApk(final ThemeItem item, final File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri downloadedUri = FileProvider.getUriForFile(
                    mActivity
                    , "com.telredex.app.pts.a.provider", file);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setData(downloadedUri);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(mActivity, R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * execute must be called on the UI thread; the actual downloads happen on a plain thread
     * started from doInBackground, which keeps running after the task itself has finished.
     */
    public class DownLoadAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Marker value passed to publishProgress so onProgressUpdate rebuilds the whole list; an
         * empty progress array only refreshes the percentage texts.
         */
        private static final int NOTIFY_ADAPTER = -4;

        /**
         * Read by the worker loop and the byte-copy loop, which stop when it is set.
         */
        private boolean mDownloadCancelRequested = false;

        /**
         * Sets the stop flag and drops every entry that is not COMPLETE, so finished rows keep
         * their install button.
         */
        public void requestCancel() {
            mDownloadCancelRequested = true;
            ArrayList<DownloadProc> deleteLst = new ArrayList<DownloadProc>();
            for (DownloadProc proc : mDownloadQueue) {
                if (!proc.state.equals(DonwLoadState.COMPLETE)) {
                    deleteLst.add(proc);
                }
            }

            mDownloadQueue.removeAll(deleteLst);
        }

        /**
         * Returns at once; the spawned thread loops until cancellation or until no READY entry
         * remains. Downloads run one after another, not in parallel.
         */
        @Override
        protected Void doInBackground(Void... parameter) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mDownloadCancelRequested && !isCancelled()) {
                        DownloadProc procItem = null;
                        // Every entry is scanned and the last READY one in queue order wins, so
                        // the most recently queued item is taken first.
                        for (DownloadProc proc : mDownloadQueue) {
                            if (proc.state.equals(DonwLoadState.READY)) {
                                procItem = proc;
                            }
                        }

                        // Nothing left to do: the flag is cleared so the next download click
                        // starts a new task, and the list is refreshed on the UI thread before the
                        // thread ends.
                        if (procItem == null) {
                            mIsDownloading = false;
                            try {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            } catch (Exception e) {
                            }
                            return;
                        }

                        // Marking the entry DOWNLOAD before any network work keeps the next scan
                        // from picking it again and switches its row to the progress view.
                        procItem.state = DonwLoadState.DOWNLOAD;
                        final DownloadProc proc = procItem;
                        publishProgress(NOTIFY_ADAPTER);

                        PTSSession.PTSStream stream = null;
                        FileOutputStream fos = null;
                        InputStream is = null;

                        try {
                            File downloadedFile = guessDownloadFilePath(procItem.mItem);

                            // A file of exactly the expected size is reused without downloading.
                            // E.g. fileSize 8192 with an 8192-byte file on disk gives COMPLETE at
                            // 100%; a 5000-byte file instead gets a different name from
                            // FileDownloader so the partial file is not overwritten.
                            if (downloadedFile != null && downloadedFile.exists()) {
                                if (procItem.mItem.fileSize > 0 && downloadedFile.length() == procItem.mItem.fileSize) {
                                    procItem.state = DonwLoadState.COMPLETE;
                                    procItem.progress = procItem.mItem.fileSize.intValue();
                                    procItem.downloadedFile = downloadedFile;
                                    continue;
                                } else {
                                    downloadedFile = FileDownloader.getAnotherFilenameIfExist(downloadedFile);
                                }
                            }

                            // Items are fetched from the server unless they carry a link in
                            // stringExtra1 and a null or zero fileSize. Those are marked COMPLETE
                            // with no file, and their install button then opens the link in a
                            // browser.
                            if (procItem.mItem.stringExtra1 == null || procItem.mItem.stringExtra1.trim().length() == 0 || (procItem.mItem.fileSize != null && procItem.mItem.fileSize.longValue() != 0)) {

                                // First request: asks the type's server for a download descriptor
                                // by item id, with the session id added when an account is signed
                                // in.
                                Request request = new Request(procItem.mItem.serverType);
                                request.params.put("req", "download_item");
                                request.params.put("id", String.valueOf(procItem.mItem.id));
                                if (SessionHolder.ACCOUNT_INFO != null && SessionHolder.ACCOUNT_INFO.sessionId != null) {
                                    request.params.put("sid", SessionHolder.ACCOUNT_INFO.sessionId);
                                }
                                Packet<Request> reqPkt = new Packet<Request>(request);
                                Packet<DownloadItem> pkt = PTSSession.sendPacket(ServerList.getUrlByServerType(procItem.mItem.serverType), reqPkt);
                                DownloadItem item = pkt.getData();

                                // No descriptor means the server had nothing to give; the entry
                                // becomes ERROR, which brings back the row's download button.
                                if (item == null) {
                                    procItem.state = DonwLoadState.ERROR;
                                    continue;
                                }

                                // Second request: the descriptor's path is posted to its url and
                                // the response body is the file content.
                                Request streamReq = new Request(procItem.mItem.serverType);
                                streamReq.params.put("path", item.path);
                                Packet<Request> streamPkt = new Packet<Request>(streamReq);

                                stream = PTSSession.sendPacketForStream(item.url, streamPkt);

                                // downloadedFile is set on the entry before writing, so a later
                                // install can find the file even if the copy ended early.
                                downloadedFile.createNewFile();
                                procItem.downloadedFile = downloadedFile;

                                fos = new FileOutputStream(downloadedFile);
                                FileDownloader.updateDownloadCount(mActivity, procItem.mItem);
                                byte[] buffer = new byte[4096];
                                int bytesRead = 0;
                                int totalBytes = 0;
                                is = stream.conn.getInputStream();
                                // Copies in 4096-byte chunks. progress holds the bytes written so
                                // far, and each chunk triggers a text-only progress update.
                                while ((bytesRead = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, bytesRead);
                                    totalBytes += bytesRead;
                                    proc.progress = totalBytes;
                                    publishProgress(new Integer[]{});
                                    // Checked after each chunk, so a stop request, a per-row
                                    // cancel or task cancellation ends the copy within one buffer.
                                    if (mDownloadCancelRequested || proc.cancelRequested || isCancelled()) {
                                        break;
                                    }
                                }

                            } else {
                                procItem.state = DonwLoadState.COMPLETE;
                                continue;
                            }
                            // Reached after the copy loop ends, whether the stream ran out or a
                            // stop request broke the loop.
                            procItem.state = DonwLoadState.COMPLETE;
                        } catch (IOException e) {
                            procItem.state = DonwLoadState.ERROR;
                        } catch (Exception e) {
                            e.printStackTrace();
                            procItem.state = DonwLoadState.ERROR;
                        } finally {
                            // Closing errors are swallowed, including those from streams that were
                            // never opened because an earlier step threw.
                            try {
                                is.close();
                                stream.conn.disconnect();
                            } catch (Exception e) {
                            }
                            try {
                                fos.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }).start();
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground and resets the stop flag for this task.
            mDownloadCancelRequested = false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            if (progress != null && progress.length != 0) {
                Integer adpState = progress[0];
                // Only the NOTIFY_ADAPTER marker rebuilds the rows; the percentage refresh below
                // runs on every update.
                if (adpState.equals(NOTIFY_ADAPTER)) {
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                }
            }

            // Each text view shows the progress of the DownloadProc tagged on it by getView. E.g.
            // 2048 of 8192 bytes gives (2048 / 8192 × 100) = 25%. An untagged view shows 0%, and a
            // null fileSize throws, which is caught and printed.
            for (TextView tv : mTextViewList) {
                try {
                    DownloadProc proc = (DownloadProc) tv.getTag();
                    if (proc != null) {
                        tv.setText((int) ((float) proc.progress / proc.mItem.fileSize.intValue() * 100.0F) + "%");
                    } else {
                        tv.setText("0%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * One queued download; state moves from READY to DOWNLOAD to COMPLETE or ERROR on the worker
     * thread and is read by the UI thread.
     */
    public class DownloadProc {
        ThemeItem mItem;
        DonwLoadState state = DonwLoadState.READY;
        /**
         * Bytes written so far, compared with mItem.fileSize to form the row's percentage.
         */
        int progress = 0;
        /**
         * Set when the file is reused or created; null for link-only items, which makes the
         * install button open the link instead.
         */
        File downloadedFile;
        /**
         * Set when the row's install button is pressed before the entry is COMPLETE; the byte-copy
         * loop checks it after each chunk.
         */
        boolean cancelRequested = false;

        public DownloadProc(ThemeItem item) {
            mItem = item;
        }
    }

    private enum DonwLoadState {
        READY,
        DOWNLOAD,
        COMPLETE,
        ERROR
    }

    /**
     * Row views looked up once at inflation and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        RelativeLayout downloadList;
        ImageView icon;
        TextView title;
        ImageView download;
        TextView installTheme;
        LinearLayout downloading;
        TextView progress;
    }

    public class ThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One "bg" item is left out of the count. E.g. five items with "bg" at index 2 give 4
            // rows, and positions 2 and 3 show items 3 and 4.
            if (mThemeItem == null) return 0;
            for (ThemeItem item : mThemeItem) {
                if (item.serverType.equals("bg")) {
                    return mThemeItem.length - 1;
                }
            }
            return mThemeItem.length;
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(int index) {
            return itemAt(index).id;
        }

        // getCount leaves the background item out: from its place on, a row shows the item after it.
        private ThemeItem itemAt(int position) {
            for (int i = 0; i <= position; i++) {
                if (mThemeItem[i].serverType.equals("bg")) {
                    return mThemeItem[position + 1];
                }
            }
            return mThemeItem[position];
        }

        @Override
        public View getView(int position, View reuse, ViewGroup parent) {
            final ViewHolder holder;
            DownloadProc tempProc = null;

            // A progress TextView is added to mTextViewList only when a new row is inflated, so
            // recycled rows are not listed twice.
            if (reuse == null) {
                reuse = LayoutInflater.from(mActivity).inflate(R.layout.adapter_package_download_list_layout, null);

                holder = new ViewHolder();
                holder.downloadList = (RelativeLayout) reuse.findViewById(R.id.package_download_list_layout);
                holder.icon = (ImageView) reuse.findViewById(R.id.img_mini_icon);
                holder.title = (TextView) reuse.findViewById(com.fennera.sdk.R.id.title);
                holder.download = (ImageView) reuse.findViewById(R.id.btn_download);
                holder.installTheme = (TextView) reuse.findViewById(R.id.btn_theme_install);
                holder.downloading = (LinearLayout) reuse.findViewById(R.id.downloading);
                holder.progress = (TextView) reuse.findViewById(R.id.txt_progress);

                mTextViewList.add(holder.progress);

                reuse.setTag(holder);

            } else {
                holder = (ViewHolder) reuse.getTag();
            }

            final ThemeItem item = itemAt(position);

            if (item.serverType.equals("bg")) {
                holder.downloadList.setVisibility(View.GONE);
            }

            holder.icon.setImageResource(MiniIcons.getMiniIconResId(item.serverType));
            holder.title.setText(ServerTypeNameMatcher.getThemeName(mActivity, item.serverType));

            // The last queue entry for this item wins. A retry after ERROR appends a new entry at
            // the tail, so the row follows the retry rather than the failed attempt.
            for (DownloadProc proc : mDownloadQueue) {
                if (proc.mItem.equals(item)) {
                    tempProc = proc;
                }
            }

            // Tagging the progress view lets onProgressUpdate find this row's entry without going
            // back through the adapter.
            holder.progress.setTag(tempProc);

            // No entry or an ERROR entry shows the download button; COMPLETE shows the install
            // button; READY or DOWNLOAD shows the progress view.
            if (tempProc != null && !tempProc.state.equals(DonwLoadState.ERROR)) {
                if (tempProc.state.equals(DonwLoadState.COMPLETE)) {
                    holder.download.setVisibility(View.VISIBLE);
                    holder.downloading.setVisibility(View.GONE);
                    holder.download.setVisibility(View.GONE);
                    holder.installTheme.setVisibility(View.VISIBLE);
                    holder.download.setBackgroundResource(R.drawable.selector_btn_red);
                } else {
                    holder.download.setVisibility(View.GONE);
                    holder.downloading.setVisibility(View.VISIBLE);
                    holder.installTheme.setVisibility(View.GONE);
                }
            } else {
                holder.download.setVisibility(View.VISIBLE);
                holder.installTheme.setVisibility(View.GONE);
                holder.downloading.setVisibility(View.GONE);
            }

            final DownloadProc proc = tempProc;

            holder.installTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button acts as install once the entry is COMPLETE, and as cancel
                    // while it is READY or DOWNLOAD.
                    if (proc.state.equals(DonwLoadState.COMPLETE)) {
                        final File downloadedFile = proc.downloadedFile;
                        if (downloadedFile != null && downloadedFile.exists()) {
                            // The type of install is chosen by the lowercased file suffix; paths
                            // ending in neither .apk nor .zip do nothing.
                            String filepath = downloadedFile.getAbsolutePath().toLowerCase(Locale.getDefault());
                            if (filepath.endsWith(".apk")) {
                                if (checkRelatedPkg(proc)) {
                                    installApk(item, downloadedFile);
                                }
                            } else if (filepath.endsWith(".zip")) {
                                if ("ptskeyboard".equals(proc.mItem.serverType)) {
                                    if (checkRelatedPkg(proc)) {
                                        Toast.makeText(mActivity, R.string.complete_theme_installed, Toast.LENGTH_SHORT).show();
                                    }
                                } else if ("ptsdday".equals(proc.mItem.serverType)
                                        || "ptslocker".equals(proc.mItem.serverType)
                                        || "ptsflash".equals(proc.mItem.serverType)
                                        || "pts_stamp".equals(proc.mItem.serverType)) {
                                    if (checkRelatedPkg(proc)) {
                                        // These types are unpacked by ThemePath, keyed by
                                        // serverType, after the related-package checks pass.
                                        ThemePath.unZipTheme(proc.mItem.serverType, downloadedFile.getAbsolutePath());
                                        Toast.makeText(mActivity, R.string.complete_theme_installed, Toast.LENGTH_SHORT).show();
                                    }
                                } else if ("pts_clock".equals(proc.mItem.serverType)) {
                                    // Clock themes are applied directly, without the package
                                    // checks: the zip is unpacked, its bare name becomes the theme
                                    // folder, and the theme is applied.
                                    ThemePath.unZipTheme(proc.mItem.serverType, downloadedFile.getAbsolutePath());
                                    String wallpaper = ThemePath.getOnlyFileName(downloadedFile.getAbsolutePath());

                                    // refresh theme
                                    ClockWidgetProvider.setStopToRefreshWidget(true);

                                    ClockThemeManager clockManager = new ClockThemeManager(mActivity);
                                    clockManager.setThemeFolder(wallpaper);
                                    clockManager.applyTheme();

                                    ClockWidgetProvider.resetMakeBitmapTime();
                                    WidgetToClockDB localDb = new WidgetToClockDB(mActivity);
                                    localDb.open();
                                    ArrayList<WidgetToClockDB.WidgetToClockRow> lst = localDb.getAll();
                                    localDb.close();

                                    ClockWidgetProvider.resetMakeBitmapTime();
                                    // The manager service is started and every widget is refreshed
                                    // only when the clock DB has at least one widget row.
                                    if (lst.size() > 0) {
                                        Intent intent = new Intent(mActivity, ClockWidgetManagerService.class);
                                        mActivity.startService(intent);
                                        ClockWidgetProvider.refreshAllWidget(mActivity);
                                    }

                                    ClockWidgetProvider.setStopToRefreshWidget(false);

                                    Toast.makeText(mActivity, R.string.toast_apply_widget_theme, Toast.LENGTH_SHORT).show();

                                } else if("pts_cleaner".equals(proc.mItem.serverType)) {
                                    ThemePath.unZipTheme(proc.mItem.serverType, downloadedFile.getAbsolutePath());
                                    // The zip suffix is cut off to get the theme folder name, e.g.
                                    // "blue.zip" becomes "blue". It is saved under both preference
                                    // keys and announced with two broadcasts.
                                    String[] wallpaper = proc.mItem.fileName.split("\\.zip");
                                    SavePref.save(mActivity, "key_str_widget_path", wallpaper[0]);
                                    SavePref.save(mActivity, "key_str_cleaner_path", wallpaper[0]);

                                    Intent intent = new Intent("com.telredex.app.pts.a.ACTION_UPDATE_THEME");
                                    Intent intent2 = new Intent("com.telredex.app.pts.a.CLEANER_UPDATE_THEME");
                                    mActivity.sendBroadcast(intent);
                                    mActivity.sendBroadcast(intent2);

                                    Toast.makeText(mActivity, R.string.toast_apply_widget_theme, Toast.LENGTH_SHORT).show();
                                } else if ("theme_mp3".equals(proc.mItem.serverType)) {
                                    if (checkRelatedPkg(proc)) {
                                        try {
                                            Intent mp3Intent = new Intent();
                                            // Passes the downloaded file's path to whatever
                                            // activity handles this action; a missing handler
                                            // throws, and the exception is ignored.
                                            mp3Intent.setAction("com.teamjihu.taroplayer.downloadtheme");
                                            mp3Intent.putExtra("theme_url", downloadedFile.getAbsolutePath());
                                            mp3Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mActivity.startActivity(mp3Intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if ("charge_lock".equals(proc.mItem.serverType)) {
                                    try {
                                        // Any existing theme folder is removed and recreated
                                        // first, so files from the previous theme do not mix with
                                        // the new ones.
                                        File themeFile = new File(LockScreenThemeManager.DEFAULT_BASE_THEME_1_FULL_PATH);
                                        if (themeFile != null && themeFile.exists()) {
                                            ThemePath.deleteRecursive(themeFile);
                                        }

                                        themeFile.mkdirs();
                                        ThemePath.unzip(downloadedFile, themeFile);

                                        Intent intent = new Intent("com.telredex.app.UPDATE_CHARGE_THEME");
                                        mActivity.sendBroadcast(intent);

                                        Toast.makeText(mActivity, R.string.toast_apply_charge_lock_theme, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Any other zip type is unpacked beside itself on a background
                                    // thread by unzip.
                                    if (checkRelatedPkg(proc)) {
                                        unzip(item, downloadedFile);
                                    }
                                }
                            }
                        } else {
                            // A COMPLETE entry with no file on disk is a link-only item when it
                            // has a link and no fileSize; the link is opened and counted.
                            // Otherwise the file is missing and a write-error toast is shown.
                            if (proc.mItem.stringExtra1 != null && proc.mItem.stringExtra1.trim().length() != 0 && (proc.mItem.fileSize == null || proc.mItem.fileSize.longValue() == 0)) {
                                FileDownloader.updateDownloadCount(mActivity, proc.mItem);
                                BrowserUtil.openBrowser(mActivity, proc.mItem.stringExtra1);
                            } else {
                                Toast.makeText(mActivity, R.string.write_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // The flag stops the byte-copy loop after its current chunk, and removing
                        // the entry brings back the row's download button.
                        proc.cancelRequested = true;
                        mDownloadQueue.remove(proc);
                    }
                    ThemeAdapter.this.notifyDataSetChanged();
                }
            });

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // New entries are only queued when the row has none or its last one failed;
                    // taps while downloading or after completion change nothing.
                    if (proc == null || proc.state.equals(DonwLoadState.ERROR)) {
                        // With a worker running, the new READY entry is picked up by its next
                        // scan. Otherwise a new task is started and the flag set, so further taps
                        // only queue.
                        if (mIsDownloading) {
                            mDownloadQueue.offer(new DownloadProc(item));
                        } else {
                            mDownloadQueue.offer(new DownloadProc(item));

                            startDownload();

                            mIsDownloading = true;
                        }
                    }
                    mDownloadQueue.isEmpty();
                    ThemeAdapter.this.notifyDataSetChanged();
                }
            });

            return reuse;
        }
    }

    public interface OnDownloadPopupListener {
        void onMoveToIad();
    }

    public void closePopup() {
        BottomPopup.hidePopup();
    }
}
