/*
 * Shows a bottom popup with a download animation and progress bar, and runs one of several
 * downloads: a theme file fetched from the app's servers in two steps (ask for a download item,
 * then stream its bytes to storage), a ringtone MP3 fetched over HTTP, or a plain URL handed to
 * the system DownloadManager. A showPopup overload stores its arguments in fields, and the
 * background AsyncTasks and UI callbacks read those fields later; the no-argument showPopup picks
 * the path from mType. Results go back through OnDownLoadPopupListener as DOWNLOAD_* codes.
 * Failures become DOWNLOAD_RESULT_* strings in the background and are turned into toasts on the
 * main thread. Cancelling or dismissing the popup sets mDownloadCancelRequested and cancels the
 * static mTask, and the copy loops check these after each chunk.
 */
package com.telredex.app.pts.popup;

import android.animation.Animator;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.utils.DialogPlus;
import com.telredex.app.pts.popup.utils.OnCancelListener;
import com.telredex.app.pts.popup.utils.OnDismissListener;
import com.telredex.app.pts.ringbell.RingBellManager;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FileDownloader;
import com.telredex.app.pts.util.FilenameCleaner;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each showPopup call overwrites the shared fields, so one instance handles one download at a
 * time. The unchecked suppression covers the generic Packet replies, whose data is cast to
 * DownloadItem.
 */
@SuppressWarnings("unchecked")
public class DownloadPopup {
    /**
     * Used to inflate the layout, read resources, show toasts and register the DownloadManager
     * receiver. It must be set before the no-argument showPopup runs, because that method reads it
     * at once.
     */
    private Activity mActivity;
    /**
     * Read only by showPopup(): DOWNLOAD_KTM, DOWNLOAD_SUCCESS (theme download), DOWNLOAD_MP3 and
     * DOWNLOAD_READY (timed wait bar) each start a different path. Any other value shows the popup
     * with no download.
     */
    private int mType;
    /**
     * Its id, fileSize/fileSize2/fileSize3, fileName, pkgName, serverType and stringExtra1 drive
     * the theme downloads, the file naming and the web-download branch.
     */
    private ThemeItem mThemeItem;
    /**
     * Its lid goes into the ringtone purchase URL, and its song becomes the saved MP3 title.
     */
    private BellInfo mBellInfo;
    /**
     * Used both as the Request name and as the key for ServerList.getUrlByServerType in
     * downloadTheme.
     */
    private String mServerType;
    /**
     * When set, downloadTheme uses fileSize2 and asks the server for "download_hd_item".
     */
    private boolean mIsHDtheme;
    /**
     * mIsWebDownload skips the file transfer: doInBackground returns null, and the finished
     * animation instead counts the download and opens stringExtra1 in a browser. mIsCustomTheme
     * takes precedence over HD for the size (fileSize3) and the request name, and it forces
     * DEFAULT_PATH.
     */
    private boolean mIsWebDownload, mIsCustomTheme;
    /**
     * Frame animation on the loading image. The onCancelled callbacks stop it and reset it to
     * frame 0.
     */
    private AnimationDrawable mAnimationDrawable;
    private OnDownLoadPopupListener onDownLoadPopupListener;
    /**
     * For downloadTheme this is a directory relative to the external storage root, and it may be
     * replaced with DEFAULT_PATH before the task runs. downloadKTMTheme uses it directly as the
     * output file path.
     */
    private String mTargetSdcardPath;
    /**
     * Looping Lottie animation shown while the transfer runs. downloadTheme hides it when the task
     * finishes.
     */
    LottieAnimationView animationView;
    /**
     * Plays once when downloadTheme finishes. Its end callback is where that task's result is
     * actually handled.
     */
    LottieAnimationView animation_view_done;
    /**
     * Released by recycle() when the popup closes, if it has been set.
     */
    private FadeImageView mBannerImage;

    /**
     * Purchase key and phone number, placed into the ringtone URL by downloadMp3.
     */
    private String mDownloadKey, mNumber;

    /**
     * downloadText holds the headline (downloading or waiting). downloadState shows the percentage
     * during a theme download.
     */
    private TextView downloadText, downloadState;

    /**
     * The wait layout and the downloading layout are swapped by visibility. The downloading paths
     * hide the wait layout and show the other.
     */
    private LinearLayout mLayoutDownloadWait, mLayoutdownloading;
    /**
     * Static, so cancelRequest on any instance cancels the last task started by any instance.
     * Every download method stores its task here before executing it.
     */
    public static AsyncTask<?, ?, ?> mTask = null;

    /**
     * Value 0 has two uses: as mType it selects the theme download, and as a listener result it
     * reports success with a path or file name.
     */
    public final static int DOWNLOAD_SUCCESS = 0;
    /**
     * As mType it runs the 101-step wait bar. As a result it is reported when that bar fills, and
     * also when a DownloadManager download fails.
     */
    public final static int DOWNLOAD_READY = 2;
    /**
     * Reported to the listener when the server answers "2001", together with the
     * DOWNLOAD_RESULT_POINT_ERROR string.
     */
    public final static int DOWNLOAD_NOT_ENOUGH_POINT = 5;
    /**
     * As mType it starts downloadMp3. As a result it is reported after every MP3 task ends,
     * whether the task succeeded or not.
     */
    public final static int DOWNLOAD_MP3 = 4;

    /**
     * mType value that routes showPopup() to downloadKTMTheme instead of downloadTheme.
     */
    public final static int DOWNLOAD_KTM = 6;

    /**
     * Returned by doInBackground when the server's result is "-1". It becomes the network_unstable
     * toast.
     */
    public final static String DOWNLOAD_RESULT_FAILD = "faild";
    /**
     * Returned when the reply has no data or an IOException occurs. It becomes the
     * sdcard_not_found toast.
     */
    public final static String DOWNLOAD_RESULT_IO_ERROR = "io_error";
    /**
     * Returned for server result "400". It becomes the session_expired toast and closes the popup.
     */
    public final static String DOWNLOAD_RESULT_SESSION_EXPIRED = "sesion_expired";
    /**
     * Returned for server result "2001". It becomes the not_enough_point toast and
     * DOWNLOAD_NOT_ENOUGH_POINT.
     */
    public final static String DOWNLOAD_RESULT_POINT_ERROR = "point_download";

    /**
     * Expected byte count, set in each task's onPreExecute. Progress is bytes * 100 / mMax, capped
     * at 100; for example 512000 of 2048000 bytes gives 25.
     */
    private long mMax = 0;
    private int mProgress = 0;
    /**
     * Counts 0 to 100 for the wait bar. It is reset before each run so a second run starts empty.
     */
    private int mReadyProgress = 0;

    private boolean mIsCancel = false;

    /**
     * Minimum time in milliseconds a theme download keeps the progress on screen. A download that
     * finishes after 500 ms sleeps a further 1500 ms.
     */
    private static final int DOWNLOAD_PROGRESS_SLEEP_TIME = 2000;

    /**
     * Volatile because the popup's cancel and dismiss callbacks write it on the main thread while
     * the wait-bar thread reads it. It blocks a second start from a repeated showPopup(). It turns
     * false only when the wait bar finishes or the popup is cancelled or dismissed.
     */
    private volatile boolean isRun = false;

    /**
     * Passed to BottomPopup.showPopup with the inflated view.
     */
    private int mAdHeight = 0;
    private ProgressBar mProgressBar;

    /**
     * Fetched lazily on the first URL download and reused after that.
     */
    private DownloadManager mDownloadManager; // 다운로드 매니저
    /**
     * Created for each URL download. It unregisters itself after handling the broadcast for its
     * own download id.
     */
    private BroadcastReceiver receiverDownloadComplete;
    /**
     * Id returned by enqueue. The receiver compares it with each completion broadcast, so
     * broadcasts for other downloads are ignored.
     */
    private long mDownloadReference;

    private BroadcastReceiver receiverNotificationClicked;

    /**
     * Reset to false on every showPopup and set true on cancel or dismiss. The tasks check it
     * before network work, after each written chunk and in onPostExecute.
     */
    private boolean mDownloadCancelRequested = false;
    private ImageView mIvDownloadLoading;

    /**
     * Directory relative to the external storage root, used for custom themes and for files whose
     * extension contains "apk". It is public static and not final, so code elsewhere can reassign
     * it.
     */
    public static String DEFAULT_PATH = "data/com.telredex.app.pts.a/apk_download";


    /**
     * Stores the theme download settings, then shows the popup through showPopup(), which reads
     * mType to pick the path. The useDodolDownload argument is not stored.
     */
    public void showPopup(final Activity ac, final int type, final ThemeItem item, String serverType, String targetSdcardPath,
                          boolean useDodolDownload, boolean isHDtheme, boolean isWebDownload, boolean isCustomTheme, int adHeight, final OnDownLoadPopupListener onDownLoadPopupListener) {
        mActivity = ac;
        mType = type;
        mThemeItem = item;
        mServerType = serverType;
        mIsHDtheme = isHDtheme;
        this.onDownLoadPopupListener = onDownLoadPopupListener;
        mTargetSdcardPath = targetSdcardPath;
        mIsWebDownload = isWebDownload;
        mIsCustomTheme = isCustomTheme;

        mAdHeight = adHeight;

        // Showing the popup also starts the download, so every field the tasks read must already
        // be assigned above.
        showPopup();
    }

    /**
     * Ringtone variant: with type DOWNLOAD_MP3, showPopup() calls downloadMp3 with the bell, key
     * and number stored here.
     */
    public void showPopup(final Activity ac, final int type, BellInfo bellInfo, String downloadKey, String number, int adHeight, final OnDownLoadPopupListener onDownLoadPopupListener) {
        mActivity = ac;
        mType = type;
        mBellInfo = bellInfo;
        mDownloadKey = downloadKey;
        mNumber = number;
        mAdHeight = adHeight;
        this.onDownLoadPopupListener = onDownLoadPopupListener;

        showPopup();
    }

    /**
     * Shows the popup already in its downloading state and hands the URL to the system
     * DownloadManager. The result arrives through a broadcast receiver, not an AsyncTask, and
     * mType is left unchanged.
     */
    public void showPopup(final Activity ac, String downloadUrl, final OnDownLoadPopupListener onDownLoadPopupListener) {
        mActivity = ac;
        this.onDownLoadPopupListener = onDownLoadPopupListener;
        View downLoadLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.popup_theme_download_layout, null);

        // Same animation setup as showPopup(): the looping download animation starts at once, and
        // the completion animation is only prepared.
        animationView = downLoadLayoutView.findViewById(R.id.animationView);
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("theme_download.json");
        animationView.loop(true);
        animationView.playAnimation();

        animation_view_done = downLoadLayoutView.findViewById(R.id.animation_view_done);
        animation_view_done.setImageAssetsFolder("images/");
        animation_view_done.setAnimation("theme_download_done.json");
        animation_view_done.loop(false);
        // Cleared so that a cancel from an earlier download does not carry over into this one.
        mDownloadCancelRequested = false;


        downloadText = (TextView) downLoadLayoutView.findViewById(R.id.download_text);
        downloadState = downLoadLayoutView.findViewById(R.id.download_state);
        downloadState.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) downLoadLayoutView.findViewById(com.cocos.lib.R.id.progressBar);
        mLayoutDownloadWait = (LinearLayout) downLoadLayoutView.findViewById(R.id.layout_download_wait);
        mLayoutdownloading = (LinearLayout) downLoadLayoutView.findViewById(R.id.layout_downloading);
        mLayoutdownloading.setVisibility(View.GONE);
        mIvDownloadLoading = (ImageView) downLoadLayoutView.findViewById(R.id.img_kong_loading);


        // Width is the screen width minus 40dp, and height keeps a 920:633 ratio. On a 1080px
        // screen at density 3, 40dp is 120px, so the width is 960, sRatu is about 1.0435 and the
        // height is 660.
        int sWidthPixels = mActivity.getResources().getDisplayMetrics().widthPixels - DisplayHelper.PxFromDp(mActivity, 40);
        double sRatu = (double) sWidthPixels / (double) 920;
        int sHeightPixels = (int) (sRatu * 633);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidthPixels, sHeightPixels);
        layoutParams.setMargins(DisplayHelper.PxFromDp(mActivity, 20), DisplayHelper.PxFromDp(mActivity, 10),
                DisplayHelper.PxFromDp(mActivity, 20), DisplayHelper.PxFromDp(mActivity, 10));

        // Goes straight to the downloading state, skipping the wait layout used by DOWNLOAD_READY.
        downloadState.setVisibility(View.VISIBLE);
        downloadText.setText(R.string.downloading);

        mProgressBar.setProgress(0);
        mProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progress_bar_download));
        mLayoutDownloadWait.setVisibility(View.GONE);
        mLayoutdownloading.setVisibility(View.VISIBLE);
        mIvDownloadLoading.setBackgroundResource(R.drawable.download_loading_animation);
        mAnimationDrawable = (AnimationDrawable) mIvDownloadLoading.getBackground();
        mAnimationDrawable.start();

        // Both callbacks only cancel mTask and set the flag. The DownloadManager entry enqueued
        // below is not removed by them.
        BottomPopup.showPopup(downLoadLayoutView, mAdHeight, new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
                cancelRequest();
                mDownloadCancelRequested = true;
            }
        }, new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                cancelRequest();
                mDownloadCancelRequested = true;
            }
        });


        // The system service is looked up once per instance and kept for later calls.
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);   // 다운로드 매니저 초기화
        }

        Uri uri = Uri.parse(downloadUrl);
        // For a URL ending in "/files/theme.apk", this gives "theme.apk", which is used both for
        // the delete check and as the destination name.
        final String fileName = uri.getLastPathSegment(); // 파일명 얻기

        // 다운로드 시작 전 폴더 정리
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(downloadDir, fileName);
        // An earlier copy with the same name is deleted first. A name that resolves outside the
        // Downloads directory is left alone, because of isInsideDirectory.
        if (file.exists() && isInsideDirectory(downloadDir, file)) {
            file.delete();
        }

        // 다운로드 매니저에게 전달할 Request 초기화
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("테마 다운로드");
        request.setVisibleInDownloadsUi(true);
        // Allows both mobile and Wi-Fi networks, and keeps the notification visible while the
        // download runs.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Writes to the public Downloads directory under the same name that was checked and
        // deleted above.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // Request 를 큐에 넣어줘서 다운로드가 시작되게한다. 그리고 그 다운로드의 ID값을 반환한다.
        mDownloadReference = mDownloadManager.enqueue(request);

        // 다운로드 끝난 사항에 대해 받을 리시버를 등록해준다.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Receives every completion broadcast sent while it is registered, not only the one for
        // this download.
        receiverDownloadComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 받은 데이터가 우리의 다운로드건이 맞는지 ID값을 비교한다.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // Broadcasts for other ids are ignored, and the receiver stays registered for the
                // next one.
                if (mDownloadReference == reference) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(reference); // 다운로드한 ID를 Query 객체에 세팅하여 원하는 정보를 Cursor 객체로 리턴한다.
                    Cursor cursor = mDownloadManager.query(query);

                    boolean found = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS); // 다운로드 상태값
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON); // 상세 사유

                    // An entry removed meanwhile, e.g. cancelled in the system's downloads, ends as cancelled.
                    int status = found ? cursor.getInt(columnIndex) : DownloadManager.STATUS_FAILED;
                    // The reason is 0 when the entry was not found. It is only shown in the
                    // toasts.
                    int reason = found ? cursor.getInt(columnReason) : 0;
                    cursor.close();

                    // Success passes only the file name, not a full path, to the listener. Paused
                    // shows a toast. Failed reports DOWNLOAD_READY and shows a toast. Pending and
                    // running take no action.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // 성공
                            onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_SUCCESS, fileName);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            // 멈춤
                            Toast.makeText(mActivity, "다운로드 중지됨 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // 실패
                            onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_READY, null);
                            Toast.makeText(mActivity, "다운로드 취소됨 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            // 대기중
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            // 다운로드중
                            break;
                    }

                    // Unregistering after any matching broadcast means a paused outcome never gets
                    // a second callback for this download.
                    mActivity.unregisterReceiver(receiverDownloadComplete);
                }
            }
        };
        // The receiver is registered on mActivity and is removed only in the matching branch
        // above.
        mActivity.registerReceiver(receiverDownloadComplete, intentFilter);

    }

    /**
     * Builds the popup view, starts the path chosen by mType and then shows the popup. The tasks
     * update the views later on the main thread, so the popup is already showing when their first
     * update arrives.
     */
    public void showPopup() {
        View downLoadLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.popup_theme_download_layout, null);

        animationView = downLoadLayoutView.findViewById(R.id.animationView);
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("theme_download.json");
        animationView.loop(true);
        animationView.playAnimation();

        animation_view_done = downLoadLayoutView.findViewById(R.id.animation_view_done);
        animation_view_done.setImageAssetsFolder("images/");
        animation_view_done.setAnimation("theme_download_done.json");
        animation_view_done.loop(false);
        mDownloadCancelRequested = false;


        downloadText = (TextView) downLoadLayoutView.findViewById(R.id.download_text);
        downloadState = downLoadLayoutView.findViewById(R.id.download_state);
        downloadState.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) downLoadLayoutView.findViewById(com.cocos.lib.R.id.progressBar);
        mLayoutDownloadWait = (LinearLayout) downLoadLayoutView.findViewById(R.id.layout_download_wait);
        mLayoutdownloading = (LinearLayout) downLoadLayoutView.findViewById(R.id.layout_downloading);
        mLayoutdownloading.setVisibility(View.GONE);
        mIvDownloadLoading = (ImageView) downLoadLayoutView.findViewById(R.id.img_kong_loading);


        int sWidthPixels = mActivity.getResources().getDisplayMetrics().widthPixels - DisplayHelper.PxFromDp(mActivity, 40);
        double sRatu = (double) sWidthPixels / (double) 920;
        int sHeightPixels = (int) (sRatu * 633);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sWidthPixels, sHeightPixels);
        layoutParams.setMargins(DisplayHelper.PxFromDp(mActivity, 20), DisplayHelper.PxFromDp(mActivity, 10),
                DisplayHelper.PxFromDp(mActivity, 20), DisplayHelper.PxFromDp(mActivity, 10));

        // The KTM path does not check isRun. A repeated call restarts the download, because
        // downloadKTMTheme cancels the previous mTask first.
        if (mType == DOWNLOAD_KTM) {
            downloadKTMTheme();
        } else {
            if (mType == DOWNLOAD_SUCCESS) {
                // isRun stops a second showPopup() from starting another theme download while one
                // is in progress.
                if (!isRun) {
                    isRun = true;
                    mReadyProgress = 0;
                    downloadTheme();
                }
            } else if (mType == DOWNLOAD_MP3) {
                if (!isRun) {
                    isRun = true;
                    downloadMp3(mBellInfo, mDownloadKey, mNumber);
                }
            } else if (mType == DOWNLOAD_READY) {
                // The wait bar fills in 101 steps of 50 ms, about 5 seconds, and then reports
                // DOWNLOAD_READY.
                downloadText.setText(R.string.download_wait);
                if (!isRun) {
                    isRun = true;
                    mReadyProgress = 0;
                    mProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progress_bar_wait));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The loop also stops when cancel or dismiss clears isRun, and in
                                // that case the listener is not called.
                                while (mReadyProgress < 101 && isRun) {
                                    mProgressBar.setProgress(mReadyProgress);
                                    mReadyProgress++;

                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // isRun is checked again so that a cancel during the last sleep
                                // suppresses the callback. Setting it false lets a later
                                // showPopup() start again.
                                if (isRun) {
                                    isRun = false;
                                    if (onDownLoadPopupListener != null) {
                                        onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_READY, null);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            }
        }


        // Unlike the URL variant, these callbacks also clear isRun, which ends the wait loop and
        // allows the next start.
        BottomPopup.showPopup(downLoadLayoutView, mAdHeight, new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
                cancelRequest();
                mDownloadCancelRequested = true;
                isRun = false;
            }
        }, new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                cancelRequest();
                mDownloadCancelRequested = true;
                isRun = false;
            }
        });
    }

    /**
     * result is one of the DOWNLOAD_* codes. msg is a file path, a file name, a DOWNLOAD_RESULT_*
     * string or null, depending on the path that reported.
     */
    public interface OnDownLoadPopupListener {
        void onDownloadPopupEvent(int result, String msg);

        public void onRequestVip();
    }

    private void showAD() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(Void... arg0) {
                return null;
            }
        };

        task.execute((Void) null);
    }


    /**
     * Cancels the task in the static mTask with interruption. It does not set
     * mDownloadCancelRequested; callers set it themselves. Only downloadTheme's loop checks
     * isCancelled; the KTM and MP3 loops rely on the flag.
     */
    public void cancelRequest() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    public void setTotalFileSize(long length) {
        mMax = length;
    }


    /**
     * Frees the banner image and requests a garbage collection. Any exception is swallowed so that
     * closePopup still hides the popup.
     */
    private void recycle() {
        try {
            if (mBannerImage != null) {
                RecycleUtils.recursiveRecycle(mBannerImage);
                mBannerImage = null;
            }
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Asks the "ktm_shop" server for a download item, then streams the file from the returned URL
     * to mTargetSdcardPath, which is a full file path here. It cancels the previous task first, so
     * only one transfer writes at a time.
     */
    public synchronized void downloadKTMTheme() {
        cancelRequest();
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Progress is measured against fileSize, truncated to int.
                setTotalFileSize(mThemeItem.fileSize.intValue());
            }

            @Override
            protected String doInBackground(String... url) {
                // Returning null here leads to the not_exist_file toast and the popup closing.
                if (mDownloadCancelRequested)
                    return null;

                try {
                    Request request = new Request("ktm_shop");
                    request.params.put("req", "download_item");
                    request.params.put("id", String.valueOf(mThemeItem.id));

                    // The session id is sent only when the account and its session id exist.
                    if (SessionHolder.ACCOUNT_INFO != null && SessionHolder.ACCOUNT_INFO.sessionId != null) {
                        request.params.put("sid", SessionHolder.ACCOUNT_INFO.sessionId);
                    }

                    final Packet<DownloadItem> res = PTSSession.sendPacket(ServerList.getUrlByServerType("ktm_shop"), new Packet<>(request));

                    // Result mapping: no data gives an IO error; "2001", "400" and "-1" give their
                    // sentinel strings; any other code continues to the transfer. A null result
                    // string throws, reaches the generic catch and returns null.
                    if (res.getData() == null) {
                        return DOWNLOAD_RESULT_IO_ERROR;
                    } else if (res.getData().result.equals("2001")) {
                        return DOWNLOAD_RESULT_POINT_ERROR;
                    } else if (res.getData().result.equals("400")) {
                        return DOWNLOAD_RESULT_SESSION_EXPIRED;
                    } else if (res.getData().result.equals("-1")) {
                        return DOWNLOAD_RESULT_FAILD;
                    }

                    // The point toast appears only for paid items that the server answered with a
                    // point value. It runs on the UI thread because this method runs in the
                    // background.
                    if (mThemeItem.point > 0) {
                        mActivity.runOnUiThread(() -> {
                            if (res.getData().point != null) {

                                String msg = mActivity.getString(R.string.used_x_point, res.getData().point);

                                Toast.makeText(mActivity,
                                        msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                        });
                    }

                    // The second request carries the path from the first reply and is sent to the
                    // URL from that reply.
                    Request reqStream = new Request("ktm_shop");
                    reqStream.params.put("path", res.getData().path);

                    PTSSession.PTSStream stream = PTSSession.sendPacketForStream(res.getData().url, new Packet<>(reqStream));

                    // createNewFile only runs when the file is missing. FileOutputStream truncates
                    // any existing content anyway.
                    File file = new File(mTargetSdcardPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileOutputStream output = new FileOutputStream(file);
                    // total counts bytes written so far. It feeds onProgressUpdate after every 1
                    // KB read.
                    byte data[] = new byte[1024];
                    int total = 0;
                    int count;

                    InputStream in = stream.conn.getInputStream();
                    while ((count = in.read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;

                        publishProgress(total);

                        // A cancel leaves the partial file on disk. onPostExecute then sees the
                        // flag and shows not_exist_file.
                        if (mDownloadCancelRequested) {
                            break;
                        }
                    }
                    try {
                        in.close();
                        stream.conn.disconnect();
                    } catch (Exception e) {
                    }
                    try {
                        output.close();
                    } catch (Exception e) {
                    }
                } catch (IOException unused) {
                    // Any IOException, whether from the network or the file, becomes
                    // DOWNLOAD_RESULT_IO_ERROR and the sdcard_not_found toast.
                    return DOWNLOAD_RESULT_IO_ERROR;
                } catch (Exception e) {
                    // Such as no reply from the server: no file, so no success.
                    e.printStackTrace();
                    return null;
                }

                try {
                    return mTargetSdcardPath;
                } catch (Exception unused) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Order of checks: null or cancel first, then the four sentinel strings, and
                // anything else is treated as the saved path.
                if (result == null || mDownloadCancelRequested) {
                    Toast.makeText(mActivity, R.string.not_exist_file, Toast.LENGTH_SHORT).show();
                    closePopup();
                } else {
                    if (result.equals(DOWNLOAD_RESULT_IO_ERROR)) {
                        Toast.makeText(mActivity, R.string.sdcard_not_found, Toast.LENGTH_SHORT).show();
                        closePopup();
                        return;
                    } else if (result.equals(DOWNLOAD_RESULT_POINT_ERROR)) {
                        // The popup closes whether or not a listener is set. Only the toast and
                        // the report depend on the listener.
                        if (onDownLoadPopupListener != null) {
                            Toast.makeText(mActivity, R.string.not_enough_point, Toast.LENGTH_SHORT).show();
                            onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_NOT_ENOUGH_POINT, result);
                        }
                        closePopup();
                        return;
                    } else if (result.equals(DOWNLOAD_RESULT_SESSION_EXPIRED)) {
                        Toast.makeText(mActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        closePopup();
                        return;
                    } else if (result.equals(DOWNLOAD_RESULT_FAILD)) {
                        Toast.makeText(mActivity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        closePopup();
                        return;
                    }

                    // Success is posted 100 ms later: it shows a toast, reports DOWNLOAD_SUCCESS
                    // with the path, then closes the popup.
                    Handler handle = new Handler();
                    Runnable rannable = new Runnable() {
                        @Override
                        public void run() {
                            if (onDownLoadPopupListener != null) {
                                Toast.makeText(mActivity, R.string.download_success, Toast.LENGTH_SHORT).show();
                                onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_SUCCESS, mTargetSdcardPath);
                            }

                            try {
                                closePopup();
                            } catch (Exception e) {
                            }
                        }
                    };
                    handle.postDelayed(rannable, 100);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                if (values != null) {
                    // For example, 300000 bytes with mMax 1200000 gives 25. When mMax is 0, the
                    // float division yields Infinity, which casts to Integer.MAX_VALUE and is
                    // capped to 100, or NaN at 0 bytes, which casts to 0.
                    int progress = (int) (values[0] * 100.0f / mMax);
                    if (progress >= 100) {
                        progress = 100;
                    }
                    mProgressBar.setProgress(progress);
                }
            }
        };
        // Stored so that cancel, dismiss or the next download can reach this task.
        mTask = task;

        task.execute(mThemeItem.fileName);
    }


    /**
     * Cancels any earlier task, switches the popup to its downloading state, picks the file name
     * and location, and runs the transfer in the background. A file already on disk with the
     * expected size is reused. Otherwise the server is asked for a download item and the bytes are
     * streamed from its URL. The result is handled only after the completion animation ends.
     */
    public synchronized void downloadTheme() {
        cancelRequest();
        downloadState.setVisibility(View.VISIBLE);
        downloadText.setText(R.string.downloading);

        mProgressBar.setProgress(0);
        mProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progress_bar_download));
        mLayoutDownloadWait.setVisibility(View.GONE);
        mLayoutdownloading.setVisibility(View.VISIBLE);
        mIvDownloadLoading.setBackgroundResource(R.drawable.download_loading_animation);
        mAnimationDrawable = (AnimationDrawable) mIvDownloadLoading.getBackground();
        mAnimationDrawable.start();

        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            private long mDownloadStartTime;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Web downloads skip the size setup because no bytes are transferred. The custom
                // size is applied last, so it overrides both the HD and the normal size.
                if (!mIsWebDownload) {
                    if (mIsHDtheme) {
                        setTotalFileSize(mThemeItem.fileSize2.intValue());
                    } else {
                        setTotalFileSize(mThemeItem.fileSize.intValue());
                    }
                    if (mIsCustomTheme) {
                        setTotalFileSize(mThemeItem.fileSize3.intValue());
                    }
                }
            }

            @Override
            protected String doInBackground(String... url) {

                // The null result is not treated as an error for web downloads: the animation-end
                // branch for mIsWebDownload returns before the null check.
                if (mIsWebDownload) {
                    return null;
                }

                if (mDownloadCancelRequested)
                    return null;

                // Start time for the minimum two-second display applied on both the reuse path and
                // the download path.
                mDownloadStartTime = SystemClock.uptimeMillis();

                File sdcard = Environment.getExternalStorageDirectory();
                // mTargetSdcardPath is resolved under the external storage root, and the directory
                // is created if it is missing.
                File targetPath = new File(sdcard, mTargetSdcardPath);
                if (!targetPath.exists()) {
                    targetPath.mkdirs();
                }

                // Same size choice as onPreExecute, but as a long, for the comparison with the
                // existing file.
                long fileSize;
                if (mIsHDtheme) {
                    fileSize = mThemeItem.fileSize2;
                } else {
                    fileSize = mThemeItem.fileSize;
                }

                if (mIsCustomTheme) {
                    fileSize = mThemeItem.fileSize3;
                }

                try {
                    // url[0] is the file name chosen after the task was built. A null name makes
                    // this File constructor throw, and the outer catch returns null. A name that
                    // escapes targetPath also returns null; both lead to not_exist_file.
                    File targetFile = new File(targetPath, url[0]);
                    if (!isInsideDirectory(targetPath, targetFile)) {
                        return null;
                    }

                    // An existing file counts as already downloaded only if the expected size is
                    // positive and matches exactly. It still waits out the two seconds: if the
                    // check ends at 200 ms, the task sleeps 1800 ms.
                    if (targetFile.exists() &&
                            fileSize > 0 && targetFile.length() == fileSize) {

                        try {
                            long diff = SystemClock.uptimeMillis() - mDownloadStartTime;
                            if (diff < DOWNLOAD_PROGRESS_SLEEP_TIME) {
                                Thread.sleep(DOWNLOAD_PROGRESS_SLEEP_TIME - diff);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return targetFile.getAbsolutePath();
                    }

                    try {

                        // Request name precedence is custom, then HD, then normal.
                        Request request = new Request(mServerType);
                        if (mIsCustomTheme) {
                            request.params.put("req", "download_custom_item");
                        } else {
                            if (mIsHDtheme) {
                                request.params.put("req", "download_hd_item");
                            } else {
                                request.params.put("req", "download_item");
                            }
                        }
                        request.params.put("id", String.valueOf(mThemeItem.id));

                        if (SessionHolder.ACCOUNT_INFO != null && SessionHolder.ACCOUNT_INFO.sessionId != null) {
                            request.params.put("sid", SessionHolder.ACCOUNT_INFO.sessionId);
                        }

                        DownloadItem downloadItem = (DownloadItem) PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet<>(request)).getData();

                        if (downloadItem == null) {
                            return DOWNLOAD_RESULT_IO_ERROR;
                        } else if (downloadItem.result.equals("2001")) {
                            return DOWNLOAD_RESULT_POINT_ERROR;
                        } else if (downloadItem.result.equals("400")) {
                            return DOWNLOAD_RESULT_SESSION_EXPIRED;
                        } else if (downloadItem.result.equals("-1")) {
                            return DOWNLOAD_RESULT_FAILD;
                        }

                        Request req = new Request(mServerType);
                        req.params.put("path", downloadItem.path);

                        PTSSession.PTSStream stream = PTSSession
                                .sendPacketForStream(
                                        downloadItem.url,
                                        new Packet<>(req));

                        // Opening the output stream truncates any existing file of the wrong size
                        // before the new bytes are written.
                        targetFile.createNewFile();
                        FileOutputStream output = new FileOutputStream(targetFile);

                        byte data[] = new byte[4096];
                        int total = 0;
                        int count;

                        InputStream in = stream.conn.getInputStream();
                        while ((count = in.read(data)) != -1) {
                            output.write(data, 0, count);
                            total += count;

                            publishProgress(total);

                            // isCancelled becomes true through cancelRequest's cancel(true). In
                            // that case AsyncTask calls onCancelled instead of onPostExecute, so
                            // the partial file's path is never reported.
                            if (mDownloadCancelRequested || isCancelled()) {
                                break;
                            }
                        }

                        try {
                            in.close();
                            stream.conn.disconnect();
                        } catch (Exception e) {
                        }

                        try {
                            output.close();
                        } catch (Exception e) {
                        }

                        // Pads the total time to DOWNLOAD_PROGRESS_SLEEP_TIME so the progress
                        // stays visible even for fast downloads.
                        try {

                            long diff = SystemClock.uptimeMillis() - mDownloadStartTime;

                            if (diff < DOWNLOAD_PROGRESS_SLEEP_TIME) {
                                Thread.sleep(DOWNLOAD_PROGRESS_SLEEP_TIME - diff);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException unused) {
                        // IOExceptions from the request or the copy map to the IO error sentinel.
                        // Other exceptions return null.
                        return DOWNLOAD_RESULT_IO_ERROR;
                    } catch (Exception e) {
                        // Such as no reply from the server: no file, so no success.
                        e.printStackTrace();
                        return null;
                    }

                    return targetFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                    mAnimationDrawable.selectDrawable(0);
                }

                super.onCancelled();
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
                // After a cancel, nothing changes in the UI: no animation, toast or callback.
                if (mDownloadCancelRequested) {
                    return;
                }


                // The loading animation is swapped for the completion animation. The result is
                // acted on only in onAnimationEnd.
                animationView.setVisibility(View.GONE);
                animation_view_done.setVisibility(View.VISIBLE);
                animation_view_done.playAnimation();
                animation_view_done.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The web branch ignores result. It counts the download, shows a toast
                        // that depends on serverType, records a preference for "kt30", opens
                        // stringExtra1 and closes the popup.
                        if (mIsWebDownload) {
                            FileDownloader.updateDownloadCount(mActivity, mThemeItem);
                            if ("nfont".equals(mThemeItem.serverType)) {
                                Toast.makeText(mActivity, R.string.can_download_at_dodol, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, R.string.can_download_at_web, Toast.LENGTH_SHORT).show();
                            }


                            if ("kt30".equals(mThemeItem.serverType)) {
                                Pref.save(mActivity, "pref_bool_standby_kakao_run", true);
                            }

                            if (!mDownloadCancelRequested) {
                                // A stored delay of 0 opens the browser immediately. Any other
                                // value is the delay in milliseconds passed to openBrowserHandler.
                                int delay = (int) Pref.load(mActivity, "pref_int_cauly_ad_delay");
                                if (delay == 0) {
                                    BrowserUtil.openBrowser(mActivity, mThemeItem.stringExtra1);
                                } else {
                                    Message m = new Message();
                                    m.obj = mThemeItem.stringExtra1;
                                    openBrowserHandler.sendMessageDelayed(m, delay);
                                }
                                closePopup();
                            }
                            return;
                        }

                        if (result == null || mDownloadCancelRequested) {
                            Toast.makeText(mActivity, R.string.not_exist_file, Toast.LENGTH_SHORT).show();
                            closePopup();
                        } else {

                            if (result.equals(DOWNLOAD_RESULT_IO_ERROR)) {
                                Toast.makeText(mActivity, R.string.sdcard_not_found, Toast.LENGTH_SHORT).show();
                                closePopup();
                                return;
                            } else if (result.equals(DOWNLOAD_RESULT_POINT_ERROR)) {
                                // With a listener, the popup is left open and the listener
                                // receives DOWNLOAD_NOT_ENOUGH_POINT. Without one, the popup
                                // closes.
                                if (onDownLoadPopupListener != null) {
                                    Toast.makeText(mActivity, R.string.not_enough_point, Toast.LENGTH_SHORT).show();
                                    onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_NOT_ENOUGH_POINT, result);
                                } else {
                                    closePopup();
                                }
                                return;
                            } else if (result.equals(DOWNLOAD_RESULT_SESSION_EXPIRED)) {
                                Toast.makeText(mActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();

                                closePopup();
                                return;
                            } else if (result.equals(DOWNLOAD_RESULT_FAILD)) {
                                Toast.makeText(mActivity, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                                closePopup();
                                return;
                            }

                            // The success branch reports the saved path 100 ms later and does not
                            // call closePopup.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (onDownLoadPopupListener != null) {
                                        onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_SUCCESS, result);
                                    }
                                }
                            }, 100);

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                if (values != null) {
                    // The same percentage as in the KTM task, also written as text, for example
                    // "25%".
                    int progress = (int) (values[0] * 100.0f / mMax);

                    if (progress >= 100) {
                        progress = 100;
                    }
                    Log.d("progress", "" + values[0]);
                    mProgressBar.setProgress(progress);
                    downloadState.setText(progress + "%");
                }
            }
        };
        mTask = task;

        // Choosing the name also sets the directory. Custom themes go to DEFAULT_PATH, and only
        // "kt30" gets a name, for example "custom_kt30_15.zip"; other custom themes get a null
        // name and so end in not_exist_file.
        String fileName = null;
        if (mIsCustomTheme) {
            mTargetSdcardPath = DEFAULT_PATH;

            if ("kt30".equals(mThemeItem.serverType)) {
                fileName = "custom_" + mThemeItem.serverType + "_" + mThemeItem.id + ".zip";
            }
        } else {
            if (mThemeItem.fileName != null) {
                // For these server types, the file is renamed after the package or id, and only
                // the original extension is kept.
                if ("ptskeyboard".equals(mThemeItem.serverType)
                        || "ptsdday".equals(mThemeItem.serverType)
                        || "ptslocker".equals(mThemeItem.serverType)
                        || "ptsflash".equals(mThemeItem.serverType)
                        || "pts_clock".equals(mThemeItem.serverType)
                        || "dodol".equals(mThemeItem.serverType)
                        || "theme_mp3".equals(mThemeItem.serverType)
                ) {
                    String extension = getExtension(mThemeItem.fileName);
                    // contains means any extension containing "apk" goes to DEFAULT_PATH, for
                    // example "apk" or "xapk".
                    if (extension.contains("apk")) {
                        mTargetSdcardPath = DEFAULT_PATH;
                    }

                    // For example, fileName "blue.apk" with pkgName "com.x.theme" gives
                    // "com.x.theme.apk". A pkgName of 3 characters or fewer falls back to
                    // "theme_<id>.apk".
                    if (mThemeItem.pkgName != null && mThemeItem.pkgName.length() > 3) {
                        fileName = mThemeItem.pkgName + "." + extension;
                    } else {
                        fileName = "theme_" + mThemeItem.id + "." + extension;
                    }
                } else {
                    fileName = mThemeItem.fileName;
                }
            } else {
                // Without a fileName, only HD themes get a generated name. Other items pass null
                // and end in not_exist_file.
                if (mIsHDtheme) {
                    fileName = "theme_" + mThemeItem.serverType + "_" + mThemeItem.id + ".apk";
                }
            }
        }

        task.execute(fileName);
    }

    /**
     * Runs the purchase request on a plain thread because ServerList.getServerText blocks. It then
     * returns to the UI thread to start the actual MP3 task.
     */
    public void downloadMp3(BellInfo bellItem, String key, String phoneNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlString = "http://api.bellstore.co.kr/openapi/TB_Bell_download.asp?Mpid=YOUR_MPID&Phone="
                        + phoneNumber
                        + "&lid="
                        + bellItem.lid
                        + "&key="
                        + key
                        + "&Encgbn=N";
                String serverText = ServerList.getServerText(urlString);
                // contentLength is the character count of the server's reply. It becomes mMax and
                // the size compared with an existing file.
                int size = serverText != null ? serverText.length() : 0;
                // A null reply, or a reply whose trimmed text starts with "E", shows the
                // already-purchased toast and closes the popup without calling the listener.
                if (serverText == null || serverText.trim().startsWith("E")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, mActivity.getString(R.string.already_purchase_bellsori), Toast.LENGTH_SHORT).show();
                            closePopup();
                        }
                    });

                    return;
                }

                final String url = urlString;
                final int contentLength = size;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With isMainThread true, the saved name comes from the song title, not
                        // from the URL.
                        downloadMp3AndDoAction(mActivity, -1, mBellInfo.song,
                                url, contentLength, true);
                    }
                });
            }
        }).start();
    }


    /**
     * Picks a free name in the app's mp3 directory, downloads the URL into it, reports
     * DOWNLOAD_MP3 and closes the popup, then registers a successful file as a notification sound.
     */
    public void downloadMp3AndDoAction(final Context context, final int id,
                                       final String title, final String mp3Url, final int contentLength,
                                       final boolean isMainThread) {

        // The name after the last "/" of the URL is used only when isMainThread is false.
        // downloadMp3 always passes true, so the name always ends in ".mp3".
        String fileName = mp3Url.substring(mp3Url.lastIndexOf("/") + 1,
                mp3Url.length());
        if (isMainThread) {
            fileName = title + ".mp3";
        }

        // Without mounted external storage, the method shows only a toast: no task starts and the
        // listener is not called.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.sdcard_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard, "data/" + context.getPackageName() + "/mp3");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String path = dir.getAbsolutePath();
        // ext keeps the leading dot and js is the base name. For "Song.mp3", ext is ".mp3" and js
        // is "Song".
        String ext = fileName.substring(fileName.lastIndexOf('.'),
                fileName.length());
        String js = fileName.substring(0, fileName.lastIndexOf('.'));

        // 같은 이름의 파일이 있으면 "-번호"를 붙여 겹치지 않는 이름을 찾는다.
        for (int i = 0; i < 100; i++) {
            String mp3Path;
            if (i > 0) {
                mp3Path = path + "/" + js + "-" + i + ext;
            } else {
                mp3Path = path + "/" + js + ext;
            }

            File file = new File(mp3Path);
            if (!file.exists()) {
                if (i > 0) {
                    // From here on, js holds the full name with extension. If "Song.mp3" exists,
                    // js becomes "Song-1.mp3". If all 100 candidates exist, the loop ends with js
                    // still "Song", without an extension.
                    js = js + "-" + i + ext;
                } else {
                    js = js + ext;
                }
                break;
            }
        }

        AsyncTask<String, Integer, File> task = new AsyncTask<String, Integer, File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // mMax becomes the length of the server reply, which is used as the expected size.
                setTotalFileSize(contentLength);
            }

            @Override
            protected File doInBackground(String... params) {

                if (mDownloadCancelRequested)
                    return null;

                File sdcard = Environment.getExternalStorageDirectory();
                File dir = new File(sdcard, "data/" + context.getPackageName()
                        + "/mp3");
                if (dir.exists() == false) {
                    dir.mkdirs();
                }

                // The file name is cleaned here, but the uniqueness loop above tested the
                // uncleaned name.
                File file = new File(dir, FilenameCleaner.cleanFileName(params[0]));

                // A file already on disk with exactly contentLength bytes is returned without
                // downloading again.
                if (file.exists() && contentLength > 0 && file.length() == contentLength) {

                    return file;
                }

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(mp3Url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);

                    file.createNewFile();

                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);

                    byte data[] = new byte[4096];
                    int total = 0;
                    int count;

                    while ((count = in.read(data)) != -1) {
                        out.write(data, 0, count);
                        total += count;

                        // Progress is published after each 4 KB read. Only
                        // mDownloadCancelRequested stops the loop; isCancelled is not checked.
                        publishProgress(total);

                        if (mDownloadCancelRequested) {
                            break;
                        }
                    }

                    in.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including one thrown before the streams are closed, returns
                    // null. The finally block still disconnects.
                    return null;
                } finally {
                    try {
                        // conn is null if the URL fails to parse. The NullPointerException from
                        // disconnect is swallowed.
                        conn.disconnect();
                    } catch (Exception e) {
                    }
                }

                return file;
            }

            @Override
            protected void onPostExecute(final File result) {
                super.onPostExecute(result);


                // The listener always receives DOWNLOAD_MP3 and the popup always closes 100 ms
                // later, even when result is null.
                Handler handle = new Handler();
                Runnable rannable = new Runnable() {
                    @Override
                    public void run() {
                        if (onDownLoadPopupListener != null) {
                            onDownLoadPopupListener.onDownloadPopupEvent(DOWNLOAD_MP3, null);
                        }

                        try {
                            closePopup();
                        } catch (Exception e) {
                        }
                    }
                };
                handle.postDelayed(rannable, 100);

                if (result == null) {
                    return;
                }

                // The file is registered as a notification sound under the song title only when it
                // exists and no cancel was requested.
                if (!mDownloadCancelRequested) {
                    RingBellManager.insertMediaFileToDB(
                            mActivity, result,
                            RingtoneManager.TYPE_NOTIFICATION,
                            title, null);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (values != null) {
                    int progress = (int) (values[0] * 100.0f / mMax);
                    if (progress >= 100) {
                        progress = 100;
                    }
                    mProgressBar.setProgress(progress);
                }
            }

            // A cancel also sets the flag, so a later onPostExecute path would skip registering
            // the file.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                    mAnimationDrawable.selectDrawable(0);
                }
                mDownloadCancelRequested = true;
                Toast.makeText(context, R.string.canceled, Toast.LENGTH_SHORT)
                        .show();
            }
        };
        mTask = task;
        task.execute(js);
    }

    /**
     * Returns the text after the last dot, so "a.b.apk" gives "apk". A name without a dot gives
     * the whole name, because lastIndexOf returns -1 and the substring starts at 0.
     */
    public String getExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The added separator
     * keeps "/x/dir2" from matching "/x/dir", and the directory itself does not count as inside.
     * Any IOException gives false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Frees the banner and hides the popup. It does not cancel mTask or set the cancel flag.
     */
    public void closePopup() {
        recycle();
        BottomPopup.hidePopup();
    }

    /**
     * Created with the Looper of the thread that constructs this instance, so that thread must
     * have one. Each message carries the URL to open, and sendMessageDelayed supplies the delay.
     */
    private Handler openBrowserHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String url = (String)msg.obj;
            BrowserUtil.openBrowser(mActivity, url);
            return false;
        }
    });

}
