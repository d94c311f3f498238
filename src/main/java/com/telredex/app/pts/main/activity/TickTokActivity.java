/*
 * Downloads a TikTok video from a share link on the clipboard and offers it as a live wallpaper. A
 * button click reads the clipboard text, extracts links with getURLS and passes the first one to
 * saveVideo, which fetches the page on a background thread and pulls the video address out of an
 * inline script. downloader then saves the target file name in shared preferences, queues the file
 * with DownloadManager and registers a receiver. On success that receiver calls setup and opens
 * the system live-wallpaper picker for VideoLiveWallpaper.
 */
package com.telredex.app.pts.main.activity;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.wallpapergif.VideoLiveWallpaper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TickTokActivity extends AppCompatActivity {
    Button button;
    /**
     * Static, so a stored link outlives this activity instance; it is set only in onNewIntent and
     * cleared by the next click when it is a short share link.
     */
    private static String OPENED_FROM_OUTSIDE;
    ArrayList<String> trueLink;
    private DownloadManager downloadManager;
    private long mDownloadReference;
    private BroadcastReceiver receiverDownloadComplete;
    private ClipboardManager clipboardManager;
    /**
     * Replaced by a timestamped name on every download.
     */
    String fileName = "tiktok.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telredex.app.pts.a.R.layout.activity_tick_tok);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
         clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

       Context mContext = this;
       button = (Button) findViewById(com.cocos.lib.R.id.button);
       button.setOnClickListener(v -> {
           String urlFromClick = OPENED_FROM_OUTSIDE;
           // When a short share link has been stored, the next click shows only the wait toast,
           // clears the link and does not read the clipboard.
           if(urlFromClick != null && urlFromClick.contains("vm.tiktok.com/")){
               Toast.makeText(mContext, "기다려주세요!", Toast.LENGTH_LONG).show();
               OPENED_FROM_OUTSIDE = null;
               return;
           }else {
               if (clipboardManager != null) {
                   ClipDescription description = clipboardManager.getPrimaryClipDescription();
                   // A missing clip, a missing description or a clip that is not plain text ends
                   // the click silently, without the toast below.
                   if (!clipboardManager.hasPrimaryClip() || (description == null) || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                       return;
                   }
                   ClipData clipData = clipboardManager.getPrimaryClip();
                   if (clipData != null) {
                       ClipData.Item item = clipData.getItemAt(0);
                       // Only the first item of the clip is read.
                       String clip = item.getText().toString();
                       if (clip.contains("tiktok.com/")) {
                           Log.e("tiktok", clip);

                            // Only the first of the links found in the clip is downloaded; text
                            // that contains tiktok.com/ but has no match for the regex downloads
                            // nothing.
                            trueLink = getURLS(clip);

                            if (!trueLink.isEmpty()) {
                                saveVideo(trueLink.get(0));
                            }

                       }
                       if (!clip.isEmpty()) {
                           if (clip.contains("tiktok.com/")) {
                           }

                       }
                       // Every click that reaches the clip data returns here. The toast below
                       // therefore appears only when the clipboard service or the clip data is
                       // null.
                       return;
                   }
               }
               Toast.makeText(mContext, "클립보드 복사 안되어있음", Toast.LENGTH_LONG).show();
           }
       });

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String url = intent.getDataString();
            if (url != null) {
                OPENED_FROM_OUTSIDE = url;
            }
        }
    }

    @NonNull
    public final ArrayList<String> getURLS(String message) {
        ArrayList<String> links = new ArrayList<String>();
        String regex = "\\(?\\b(https?://|www[.]|ftp://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(message);
        while(m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }


    public void saveVideo(String url){

        // The network work runs on a new thread because Jsoup's blocking fetch is not allowed on
        // the main thread.
        new Thread(() -> {
            String videoUrl = "";

            try {

                String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

                // The page is requested with a fixed mobile browser user agent.
                Document doc = Jsoup.connect(url).userAgent(userAgent).get();

                Elements scriptTags = doc.select("script");
                for (Element tag : scriptTags){
                    // If several scripts contain videoData, the last one wins, because videoUrl is
                    // overwritten inside the loop.
                    if (tag.data().contains("videoData")){
                        String text = tag.data();
                        text = text.substring(text.lastIndexOf("urls"));
                        text = text.substring(text.indexOf("[")+1);
                        text = text.substring(0, text.indexOf("]"));
                        text = text.substring(1,text.length()-1);

                        videoUrl = text;

                    }
                }
                // Any exception, such as substring failing when the urls marker is missing, is
                // logged, and nothing is downloaded.
                downloader(videoUrl);
            }catch (Exception e){
                Log.e("tiktok", "", e);
            }

        }).start();

    }

    public void downloader(String url){
        // downloader runs on the saveVideo thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    Toast.makeText(getApplicationContext(), "다운로드", android.widget.Toast.LENGTH_SHORT).show();
                });

        long currentTime = System.currentTimeMillis();
        // For example, at 1700000000000 ms the file is named tiktok__1700000000000.mp4.
        fileName = "tiktok__" + currentTime + ".mp4";

        //다운로드할 파일 이름을 Preference에 저장
        savePref(fileName);

        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS),fileName);
        if(dir.exists())
            dir.delete();

        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        // The download may use mobile data, Wi-Fi and roaming. It is listed in the Downloads UI,
        // scanned into the media store and leaves a notification when complete.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);
        request.setTitle(getString(com.cocos.lib.R.string.app_name));
        request.setDescription(getString(R.string.downloading));
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        mDownloadReference = downloadManager.enqueue(request); //다운로드 요청 및 다운로드ID 저장
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Only one completion receiver is kept: a receiver left from an earlier download is
        // unregistered before the new one replaces it.
        if (receiverDownloadComplete != null) {
            unregisterReceiver(receiverDownloadComplete);
        }
        receiverDownloadComplete = new BroadcastReceiver() { //다운로드 완료여부 브로드캐스트 수신기
            @Override
            public void onReceive(Context context, Intent intent) {
                // Completion broadcasts for other downloads carry a different id, are ignored, and
                // leave the receiver registered.
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mDownloadReference == downloadId) { //다운로드ID로 다운로드 완료 여부 체크.
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    // If the download no longer exists in DownloadManager, the receiver only
                    // unregisters itself.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        unregisterReceiver(this);
                        // The field is cleared only if it still points to this receiver, so a
                        // newer receiver stays stored.
                        if (receiverDownloadComplete == this) receiverDownloadComplete = null;
                        return;
                    }
                    int columnIndex = cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = cursor
                            .getColumnIndex(DownloadManager.COLUMN_REASON);
                    int status = cursor.getInt(columnIndex); //download_manager status
                    int reason = cursor.getInt(columnReason); //download_manager status failed reason
                    cursor.close();
                    // Statuses other than success and failure show nothing, but the receiver still
                    // unregisters below.
                    switch (status){
                        case DownloadManager.STATUS_SUCCESSFUL: //다운로드 성공-> 다운로드 완료
                            Toast.makeText(TickTokActivity.this, "다운로드 완료.", Toast.LENGTH_SHORT).show();
                            setup();

                            // On success the wallpaper is set up first, and then the system picker
                            // is opened for VideoLiveWallpaper in this package.
                            startLiveWallpaperPreView(getPackageName(), VideoLiveWallpaper.class.getName());

                            break;
                        case DownloadManager.STATUS_FAILED: //다운로드 실패
                            Toast.makeText(TickTokActivity.this,
                                    "다운로드 취소됨 : " + reason, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    unregisterReceiver(this);
                    if (receiverDownloadComplete == this) receiverDownloadComplete = null;
                }
            }
        };
        registerReceiver(receiverDownloadComplete, filter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters a receiver whose download has not finished yet, since a registered receiver
        // must not outlive the activity.
        if (receiverDownloadComplete != null) {
            unregisterReceiver(receiverDownloadComplete);
            receiverDownloadComplete = null;
        }
    }
    private void setup() {
        VideoLiveWallpaper.setToWallPaper(this);

    }
    public void startLiveWallpaperPreView(String pckName, String className) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // The current wallpaper is cleared before the picker opens; an IOException is only
            // printed.
            wallpaperManager.clear();//이전데이터는 비워버리고 새로 받아오려로 clean해줍니다.
        } catch (IOException e) {
            e.printStackTrace();
        }
        ComponentName componentName = new ComponentName(pckName, className);
        Intent intent;
        // Before Jelly Bean the generic live-wallpaper chooser is opened; newer versions get the
        // component as an extra and open its preview directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        } else {
            intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName);
        }
        startActivityForResult(intent, 0);
        // The activity finishes right after starting the picker, so the result for request code 0
        // is not handled here.
        finish();

    }
    //파라미터 remoteFileName -> FileName Preference적용
    public void savePref (String remoteFileName) {
        SharedPreferences mPrefs = getSharedPreferences("AnimatedWallpaperSettings", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString("FileName", remoteFileName);
        // commit writes synchronously, so the name is saved before downloader queues the file
        // under it.
        mEditor.commit();
    }
}
