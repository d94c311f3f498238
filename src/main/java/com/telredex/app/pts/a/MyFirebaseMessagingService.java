/*
 * Receives push data messages, filters them, and turns them into system notifications, and it also
 * registers the device's push token with the app server. initGCM fetches the instance ID token
 * asynchronously and passes it to sendToServer, which posts the token and device ID on a
 * background thread and records the result through GCMRegistrar. onMessageReceived sends messages
 * that carry a talk index to notifyToTalk, which uses a custom layout with a circular profile
 * picture, and sends the rest to notifyToIndicator, which uses the big-picture style. The notify
 * methods share the static bitmaps and, on Android O and later, create the same channel id before
 * posting.
 */
package com.telredex.app.pts.a;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

/**
 * The helpers are static and take the Context explicitly, so other code can call them without a
 * service instance; only onMessageReceived runs as part of the service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService{

    /**
     * These keys are looked up in the message data map; DATA_KEY_TALK_IDX and DATA_KEY_ACTION are
     * also reused as Intent extra names read by IntroActivity.
     */
    public static final String DATA_KEY_TITLE = "title";
    public static final String DATA_KEY_MESSAGE = "content";
    public static final String DATA_KEY_URL = "uri";
    public static final String DATA_KEY_IMAGE = "img";
    public static final String DATA_KEY_ACTION = "action";
    public static final String DATA_KEY_USER_IMG = "user_img";
    public static final String DATA_KEY_TALK_IDX= "talk_idx";
    public static final String HEX_DIGITS = "0123456789ABCDEF";

    public static final String SENDER_ID = "901195110742";
    /**
     * sendToServer sends the same request for either value; the type only decides whether the
     * device is then flagged as registered.
     */
    public static final String TYPE_REGIST = "regist";
    public static final String TYPE_UNREGIST = "unregist";

    /**
     * Every notification posted here shares this channel id and name, and on Android O and later
     * each notify method creates the channel again before posting.
     */
    static String channelName = "폰테마샵";
    static final String channelId = "pts_noti";
    /**
     * Each notify call overwrites these static bitmaps, so they hold whatever the most recent call
     * decoded.
     */
    public static Bitmap bmBigPicture;
    public static Bitmap largeIcon;

    /**
     * Token retrieval is asynchronous and the listener runs later; if the task fails, it returns
     * without contacting the server and leaves the registration flag unchanged.
     */
    public static void initGCM(final Context ownerContext) {
        FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                String token = task.getResult().getToken();
                FirebaseInstanceId.getInstance().getToken();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendToServer(ownerContext, TYPE_REGIST, token);
                    }
                }).start();
            }
        });
    }

    /**
     * Returns at once and does the network work on a new thread. The request goes to the "main"
     * server URL with req=gcm_regist_new, the token, and the device ID from AdvertisingHelper.
     */
    public static void sendToServer(final Context context, final String type, final String registrationId){

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bRegistered = false;
                Request request = new Request("main");
                boolean isRegist = TYPE_REGIST.equals(type);
                request.params.put("req", "gcm_regist_new");
                request.params.put("gcm_id", registrationId);
                request.params.put("device_id", AdvertisingHelper.getDeviceID(context));

                try {
                    Packet<Request> packet = new Packet<>(request);

                    PTSSession.sendPacket(ServerList.getUrlByServerType("main"), packet);
                    // A send that completes sets the flag to true only for TYPE_REGIST and to
                    // false for any other type. Any exception sets it to false.
                    bRegistered = isRegist;
                    GCMRegistrar.setRegisteredOnServer(context, bRegistered);
                } catch (Exception e) {
                    GCMRegistrar.setRegisteredOnServer(context, false);
                }
            }
        }).start();

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("tag", "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        if(data.isEmpty())
            return;

        // This is the language code of the configuration locale; for example, "en" on an English
        // device causes a return, so no notification is shown.
        String lang = getResources().getConfiguration().locale.getLanguage();
        if(!lang.equals("ko"))
            return;

        String title = data.get(DATA_KEY_TITLE);
        String msg = data.get(DATA_KEY_MESSAGE);
        String url = data.get(DATA_KEY_URL);
        String image = data.get(DATA_KEY_IMAGE);
        String userImg = data.get(DATA_KEY_USER_IMG);
        String talkIdx = data.get(DATA_KEY_TALK_IDX);
        if(title == null || msg == null)
            return;

        // On JELLY_BEAN and later, talk messages go to notifyToTalk and all others to
        // notifyToIndicator. Below that level, only talk messages are shown and the rest are
        // dropped.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if(talkIdx != null){
                notifyToTalk(getApplicationContext(), title, msg, userImg, url, talkIdx);
            }else{
                notifyToIndicator(getApplicationContext(), title, msg, image, url);
            }
        } else {
            if(talkIdx != null){
                notifyToTalk(getApplicationContext(), title, msg, userImg, url, talkIdx);
            }
        }
    }

    public static void notifyToTalk(Context context, String title, String msg, String userImg, String url, String talkIdx) {
        boolean isNotice = (Boolean)Pref.load(context, "pref_key_str_receive_notice");
        if(!isNotice)
            return;

        url = "pts://talk?talk_idx="+talkIdx;
        // title and message stay null when decoding fails
        String decodedTitle = null;
        String decodedMsg = null;
        try {
            decodedTitle = URLDecoder.decode(title, "euc-kr");
            decodedMsg = URLDecoder.decode(msg, "euc-kr");
            // URLDecoder.decode throws on a null string. A null userImg therefore fails here,
            // after title and message are already decoded, so they keep their values and the
            // placeholder image is used below.
            userImg = URLDecoder.decode(userImg, "euc-kr");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, IntroActivity.class);
		intent.putExtra(DATA_KEY_TALK_IDX, talkIdx);
        intent.putExtra("push", true);
        intent.putExtra("uri", url);
        // The Intent carries the talk index, a push marker and the talk uri to IntroActivity.
        // CLEAR_TOP clears activities above an existing instance of it.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bitmap iconBitmap = null;
        // Loads the profile picture through ImageManager3 when a URL is present; otherwise it
        // decodes the bundled placeholder.
        if (userImg!= null && !TextUtils.isEmpty(userImg)) {
            ImageManager3 IM = ImageManager3.getInstance(context);
            iconBitmap= IM.getBitmap(userImg);
        } else {
            iconBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ptatalk_profile_noimg);
        }

        Calendar today = Calendar.getInstance();

        // AM_PM is 0 before noon, which picks the morning label. Minutes are zero-padded and
        // Calendar.HOUR runs 0 to 11, so 12:05 PM shows as the afternoon label followed by "0:05".
        String amPm = (today.get(Calendar.AM_PM) == 0)?"오전":"오후";
        String min = String.valueOf(today.get(Calendar.MINUTE));
        if(min.length()==1)
            min = "0"+min;

        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationManager mm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(MyFirebaseMessagingService.channelId, MyFirebaseMessagingService.channelName, NotificationManager.IMPORTANCE_LOW);
            mm.createNotificationChannel(notificationChannel);
        }

        // With FLAG_CANCEL_CURRENT and request code 0, any earlier matching PendingIntent is
        // cancelled, so the newest extras are the ones delivered.
        PendingIntent intentPending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews view_noti = new RemoteViews(context.getPackageName(), R.layout.service_talk_notice_layout);
        view_noti.setImageViewBitmap(R.id.user_img, getCircleBitmap(iconBitmap));
        view_noti.setTextViewText(R.id.tv_msg, decodedMsg);
        view_noti.setTextViewText(R.id.tv_user_name, decodedTitle);
        view_noti.setTextViewText(R.id.tv_date, amPm+" "+today.get(Calendar.HOUR)+":"+min);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.pts_statusbar_icon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(intentPending)
                .setColor(0)
                .setContent(view_noti);

        Notification n = builder.build();

        // Because the id is fixed at 123, each new talk message replaces the previous talk
        // notification instead of stacking.
        mm.notify(123, n);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size that is transparent outside the inscribed
     * oval, so a non-square input gives an ellipse. It recycles the input, so callers must not use
     * the source afterwards. A null input returns null.
     */
    private static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(bitmap
                .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas is first cleared to transparent, and the red oval acts only as a mask. SRC_IN
        // keeps source pixels only where the destination has alpha, so the red never shows.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

    /**
     * Title, message and url are decoded as EUC-KR. If no uri key was sent, url is null, the third
     * decode throws, and the Intent extra stays null.
     */
    public static void notifyToIndicator(Context context, String title, String msg, String image, String url) {

        // title and message stay null when decoding fails
        String decodedTitle = null;
        String decodedMsg = null;
        try {
            decodedTitle = URLDecoder.decode(title, "euc-kr");
            decodedMsg = URLDecoder.decode(msg, "euc-kr");
            url = URLDecoder.decode(url, "euc-kr");
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(decodedTitle);
        bigPictureStyle.setSummaryText(decodedMsg);
        Bitmap icon = null;
        // Failures while loading the image are caught so the notification is still posted, with a
        // null big picture. If getBitmap throws, largeIcon is not reassigned and keeps the value
        // from an earlier call.
        try {
            ImageManager3 IM = ImageManager3.getInstance(context);
            icon = IM.getBitmap(image);
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bigPictureStyle.bigPicture(icon);

        Intent intent = new Intent(context, IntroActivity.class);
        intent.putExtra("uri", url);
        PendingIntent intentPending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager mm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(MyFirebaseMessagingService.channelId, MyFirebaseMessagingService.channelName, NotificationManager.IMPORTANCE_LOW);
            mm.createNotificationChannel(notificationChannel);
        }
        // The vibration pattern is in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300.
        // PRIORITY_MAX applies before Android O; on O and later, the channel's importance controls
        // how the notification appears.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
                .setContentTitle(decodedTitle)
                .setContentText(decodedMsg)
                .setContentIntent(intentPending)
                .setVibrate(new long[] {0, 300, 200, 300})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(bigPictureStyle);

        Notification n = builder.build();
        // Id 0 is shared with notifyToIndicator16, so each replaces the other, but neither
        // replaces the talk notification with id 123.
        mm.notify(0, n);
    }

    /**
     * Posts a fixed big-picture notification built from bundled images and literal title and text.
     * Of the parameters, only datakeyAction is used, passed as an extra.
     */
    @SuppressLint("NewApi")
    public static void notifyToIndicator16(Context context, int noticeId, String title, String msg, String datakeyAction) {

        // datakeyAction의 값을 IntroActivity에 넘겨준다.

        NotificationManager mm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("pts_noti", MyFirebaseMessagingService.channelName, NotificationManager.IMPORTANCE_LOW);
            mm.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(context, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DATA_KEY_ACTION, datakeyAction);
        PendingIntent intentPending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        bmBigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.roulette_fixed_01);
        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // On O and later, the builder is created with the channel id so the notification goes to
        // that channel.
        Notification mNoti = new Notification.BigPictureStyle(
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channelId) : new Notification.Builder(context)).setContentTitle("title").setContentText("BigPicture")
                        .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(largeIcon).setContentIntent(intentPending).setTicker("kkkkk"))
                .bigPicture(bmBigPicture)
                .bigLargeIcon(bmBigPicture)
                .build();

        mm.notify(0, mNoti);
    }
}
