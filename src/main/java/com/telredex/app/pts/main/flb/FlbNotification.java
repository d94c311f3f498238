/*
 * Posts one heads-up notification that asks a random question with two answer buttons and shows a
 * character image picked by level. talk_notification reloads FlbManager data and refills nine
 * three-entry lists. It then picks a category and an entry at random and chooses the image folder
 * from the stored level. It gets a layout from getNotifiationRemoteView, which also registers a
 * receiver for the two button broadcasts. That receiver reads the QA_postion field written by
 * talk_notification, so a right click is counted for the category of the latest notification.
 */
package com.telredex.app.pts.main.flb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.event.ImageUtil;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity_new;
import com.telredex.app.pts.util.Pref;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class FlbNotification {
private Context mContext;
    private static FlbNotification mInstance;
    BroadcastReceiver buttonBroadcastReceiver;
    /**
     * Assigned only when a click arrives, from the wallpaper engine's static listener, not when
     * this object is built.
     */
    FlbClickListener listener;
    String mchannelId = "flb_channel";
    NotificationManager notificationManager ;
    /**
     * Each category has three parallel lists (question, left answer, right answer); index i of the
     * three lists belongs together.
     */
    ArrayList<String> EAT_QA = new ArrayList<String>();
    ArrayList<String> EAT_AN = new ArrayList<String>();
    ArrayList<String> EAT_AY= new ArrayList<String>();

    ArrayList<String> CUTE_QA = new ArrayList<String>();
    ArrayList<String> CUTE_AN= new ArrayList<String>();
    ArrayList<String> CUTE_AY= new ArrayList<String>();

    ArrayList<String> EXE_QA= new ArrayList<String>();
    ArrayList<String> EXE_AN= new ArrayList<String>();
    ArrayList<String> EXE_AY= new ArrayList<String>();
 /**
  * Index 0-2 into the chosen category's lists; it keeps the value from the last call.
  */
 int event_val = 0;
    public FlbNotification(Context context) {
        mContext = context;
    }


    /**
     * Lazily creates the shared instance; later calls ignore their context argument, so the first
     * context is kept for every notification and receiver registration.
     */
    public static FlbNotification getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new FlbNotification(context);
        }
        return mInstance;
    }

    int QA_postion = 0;
    /**
     * Texts of the notification currently shown, overwritten on each talk_notification call.
     */
    String QA = "";
    String AN = "";
    String AY= "";
    public void talk_notification(String Question){
        // Clearing first keeps every list at exactly three entries; without it repeated calls
        // would append, and indexes 0-2 would keep returning the first-loaded strings.
        EAT_QA.clear();
        EAT_AN.clear();
        EAT_AY.clear();
        CUTE_QA.clear();
        CUTE_AN.clear();
        CUTE_AY.clear();
        EXE_QA.clear();
        EXE_AN.clear();
        EXE_AY.clear();
        // Refreshes FlbManager.mflbInfo before its question and answer fields are copied below.
        FlbManager.loadIni();
        EAT_QA.add( FlbManager.mflbInfo.EAT_QA1);
        EAT_QA.add( FlbManager.mflbInfo.EAT_QA2);
        EAT_QA.add( FlbManager.mflbInfo.EAT_QA3);

        EAT_AN.add( FlbManager.mflbInfo.EAT_AN1);
        EAT_AN.add( FlbManager.mflbInfo.EAT_AN2);
        EAT_AN.add( FlbManager.mflbInfo.EAT_AN3);

        EAT_AY.add( FlbManager.mflbInfo.EAT_AY1);
        EAT_AY.add( FlbManager.mflbInfo.EAT_AY2);
        EAT_AY.add( FlbManager.mflbInfo.EAT_AY3);

        CUTE_QA.add( FlbManager.mflbInfo.CUTE_QA1);
        CUTE_QA.add( FlbManager.mflbInfo.CUTE_QA2);
        CUTE_QA.add( FlbManager.mflbInfo.CUTE_QA3);

        CUTE_AN.add( FlbManager.mflbInfo.CUTE_AN1);
        CUTE_AN.add( FlbManager.mflbInfo.CUTE_AN2);
        CUTE_AN.add( FlbManager.mflbInfo.CUTE_AN3);

        CUTE_AY.add( FlbManager.mflbInfo.CUTE_AY1);
        CUTE_AY.add( FlbManager.mflbInfo.CUTE_AY2);
        CUTE_AY.add( FlbManager.mflbInfo.CUTE_AY3);

        EXE_QA.add(FlbManager.mflbInfo.EXE_QA1);
        EXE_QA.add( FlbManager.mflbInfo.EXE_QA2);
        EXE_QA.add( FlbManager.mflbInfo.EXE_QA3);

        EXE_AN.add( FlbManager.mflbInfo.EXE_AN1);
        EXE_AN.add( FlbManager.mflbInfo.EXE_AN2);
        EXE_AN.add( FlbManager.mflbInfo.EXE_AN3);

        EXE_AY.add( FlbManager.mflbInfo.EXE_AY1);
        EXE_AY.add( FlbManager.mflbInfo.EXE_AY2);
        EXE_AY.add( FlbManager.mflbInfo.EXE_AY3);

        // QA_postion picks the category (0 eat, 1 cute, otherwise exe) and event_val picks entry
        // 0-2 inside it; QA_postion is kept in a field because the click receiver reads it later.
        Random rand = new Random();
         event_val = rand.nextInt(3);
        QA_postion = rand.nextInt(3);

        if(QA_postion == 0){
            QA = EAT_QA.get(event_val);
            AN = EAT_AN.get(event_val);
            AY = EAT_AY.get(event_val);
        }else if(QA_postion ==1){
            QA = CUTE_QA.get(event_val);
            AN = CUTE_AN.get(event_val);
            AY = CUTE_AY.get(event_val);
        }
        else{
            QA = EXE_QA.get(event_val);
            AN = EXE_AN.get(event_val);
            AY = EXE_AY.get(event_val);
        }
        // Maps the level onto the thresholds: with thresholds 10, 20, 30, 40 a level of 25 gives
        // step 3, and a level of 50 still gives step 4 because the last two branches both pick 4.
        int step1 =  FlbManager.mflbInfo.EVOLUTION_1;
        int step2 =  FlbManager.mflbInfo.EVOLUTION_2;
        int step3 =  FlbManager.mflbInfo.EVOLUTION_3;
        int step4 =  FlbManager.mflbInfo.EVOLUTION_4;
        // The int cast requires the stored preference to be an Integer.
        int lv = (int) Pref.load(mContext, "pref_flb_lv");
        int step = 1;
        if (lv <= step1) {
            step = 1;
        } else if (lv <= step2) {
            step = 2;
        } else if (lv <= step3) {
            step = 3;
        } else if (lv <= step4) {
            step = 4;
        } else {
            step = 4;
        }
        // For step 3 this becomes DEFAULT_THEME_PATH + "flb/step3/move".
        String path = FlbManager.DEFAULT_THEME_PATH + "flb/step" + step + "/move";
        File file = new File(path);
        // File.list returns null when the path is not a readable directory; the filter keeps only
        // names accepted by Is_image.
        String[] mThumbImgList = file.list(new FilenameFilter(){
            public boolean accept(File dir, String name) {
                return Is_image(name);
            }
        });
        if(mThumbImgList!=null) {
            // Sorting makes the alphabetically first image the thumbnail, so the choice does not
            // depend on file system order.
            Arrays.sort(mThumbImgList);
        }
        ImageUtil imgUtil = new ImageUtil();
        Bitmap bitmap = null;
        // A missing or empty folder leaves bitmap null, and img_icon then keeps the layout's own
        // image.
        if(mThumbImgList!=null && mThumbImgList.length!=0) {
            bitmap = imgUtil.decodeFile(imgUtil.getFile(mThumbImgList[0], mContext, path));
        }
        // Called on every post, so the button receiver is replaced each time a notification is
        // shown.
        RemoteViews remoteViews = getNotifiationRemoteView();
        remoteViews.setTextViewText(R.id.tv_talk,QA);
        // AN labels the left button and AY the right one; the receiver reports them to the
        // listener as 0 and 1.
        remoteViews.setTextViewText(com.cocos.lib.R.id.left,AN);
        remoteViews.setTextViewText(com.cocos.lib.R.id.right,AY);
        // Shows for example "Lv.3 " followed by the stored character name.
        remoteViews.setTextViewText(R.id.friend_name,"Lv."+(int)Pref.load(mContext,"pref_flb_lv")+" "+(String) Pref.load(mContext,"pref_flb_name"));
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.img_icon,bitmap);
        }
        Intent settingsIntent = new Intent(mContext, PhoneThemeShopMainActivity_new.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager = (NotificationManager)  mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification of this app, so only the new one stays visible.
        notificationManager.cancelAll();
        // Channels exist only from Android O on; recreating a channel with an existing id keeps
        // its earlier importance and vibration settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(mchannelId, mchannelId, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("");
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            notificationManager.createNotificationChannel(channel);
        }


        // The later PRIORITY_MAX replaces the earlier PRIORITY_HIGH; on Android O and later the
        // channel importance decides heads-up display instead.
        Notification notification = new NotificationCompat.Builder(mContext, mchannelId)
                .setSmallIcon(com.telredex.app.pts.a.R.drawable.icon).setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContent(remoteViews)
                .setOngoing(false)
                .setAutoCancel(true) //선택시 알림창 삭제
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 300, 200, 300})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setFullScreenIntent(pendingIntent,true) //HEADS UP
                .setCustomContentView(remoteViews)
                .setCustomHeadsUpContentView(remoteViews)

                .setContentIntent(pendingIntent) // 알림창 클릭시 메인 화면으로 이동
                .build();
        // The fixed id 0 makes each post replace the previous notification.
        notificationManager.notify(0, notification);
    }

    /**
     * Accepts names by case-insensitive suffix, so "Walk01.PNG" passes while ".jpeg" or ".webp"
     * names are rejected.
     */
    private Boolean Is_image(String name) {
        Boolean value = false;
        value = name.toLowerCase().endsWith(".png") ? true : value;
        value = name.toLowerCase().endsWith(".9.png") ? true : value;
        value = name.toLowerCase().endsWith(".gif") ? true : value;
        value = name.toLowerCase().endsWith(".jpg") ? true : value;

        return value;
    }
    /**
     * Registers a new receiver on every call in place of the previous one. It unregisters itself
     * after the first click, and the field always points to the latest receiver.
     */
    public RemoteViews getNotifiationRemoteView() {
        // Builds a fresh flb_noti layout and wires its left and right buttons to broadcasts
        // handled by a newly registered receiver.
        RemoteViews  dataRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.flb_noti);
        // The old receiver may already have unregistered itself after a click, which makes this
        // call throw IllegalArgumentException; that exception is swallowed.
        if (buttonBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(buttonBroadcastReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        buttonBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any button click removes all of the app's notifications first.
                notificationManager.cancelAll();
                String action = intent.getAction();
                listener = CharacterWallpaper.wallpaperEngine.flbClickListener;
                if (action.equals("left_click")) {
                    listener.OnItemClick(0);
                } else if(action.equals("right_click")){
                        // A right click increments the counter of the category in QA_postion: 0
                        // raises pref_eat_cnt, 1 raises pref_strok_cnt, anything else raises
                        // pref_ex_cnt; with QA_postion 2 and a stored 4, pref_ex_cnt becomes 5
                        // before OnItemClick(1) is sent.
                        int strock = (int) Pref.load(context, "pref_strok_cnt");
                        int eat = (int) Pref.load(context, "pref_eat_cnt");
                        int exe = (int) Pref.load(context, "pref_ex_cnt");
                        if (QA_postion == 0) {
                            Pref.save(context, "pref_eat_cnt", eat + 1);
                        } else if (QA_postion == 1) {
                            Pref.save(context, "pref_strok_cnt", strock + 1);
                        } else {
                            Pref.save(context, "pref_ex_cnt", exe + 1);
                        }
                        listener.OnItemClick(1);
                    }
                    // Each receiver handles one click; the exception covers the case where it was
                    // already removed by a later getNotifiationRemoteView call.
                    try {
                        context.unregisterReceiver(this);
                    } catch (IllegalArgumentException e) {

                    }


            }
        };
        Intent LeftIntent = new Intent("left_click");
        Intent RightIntent = new Intent("right_click");
        // Limiting the broadcasts to this package lets them reach the receiver registered as not
        // exported below.
        LeftIntent.setPackage(mContext.getPackageName());
        RightIntent.setPackage(mContext.getPackageName());
        // Both PendingIntents use request code 0 but differ by action, so they stay separate;
        // FLAG_UPDATE_CURRENT reuses an existing one for the same action.
        PendingIntent left_click = PendingIntent.getBroadcast(mContext, 0, LeftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent right_click = PendingIntent.getBroadcast(mContext, 0, RightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        dataRemoteViews.setOnClickPendingIntent(com.cocos.lib.R.id.left,left_click);
        dataRemoteViews.setOnClickPendingIntent(com.cocos.lib.R.id.right,right_click);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("left_click");
        intentFilter.addAction("right_click");
        // Registered on the singleton's context; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        ContextCompat.registerReceiver(mContext, buttonBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return dataRemoteViews;

    }
}
