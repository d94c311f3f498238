/*
 * Hands data messages straight to MyFirebaseMessagingService.onMessageReceived and checks the
 * notification it posts through the shadow NotificationManager: its channel, its title and the tap
 * intent that opens IntroActivity. The title, content and uri values are sent URL-encoded in
 * EUC-KR, and the assertions expect the decoded text back.
 */
package com.telredex.app.pts.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** Push notices: a data message from the messaging service becomes a notice that opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class PushNoticeTest {

    @Test
    public void dataMessagePostsANoticeWhoseTapOpensItsLink() throws Exception {
        // The link is compared after the encode and decode round trip, so the uri extra on the tap
        // intent must equal this exact string.
        String link = "pts://detail?serverType=kt30&themeId=1101";
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", URLEncoder.encode("새 테마 소식", "euc-kr"))
                .addData("content", URLEncoder.encode("봄날 카톡테마가 나왔어요", "euc-kr"))
                .addData("uri", URLEncoder.encode(link, "euc-kr"))
                .build();
        // setupService runs the service through its creation, then the message is delivered to it
        // directly, with no messaging server in between.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A plain notice is posted under id 0, while the talk notice below uses id 123.
        Notification notice = shadowOf(nm).getNotification(0);
        assertNotNull(notice);
        assertEquals("pts_noti", notice.getChannelId());
        assertEquals("새 테마 소식", shadowOf(notice).getContentTitle().toString());
        // getSavedIntent reads the intent wrapped by the PendingIntent, so the tap target and its
        // extras can be checked without sending it.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(link, tap.getStringExtra("uri"));
    }

    @Test
    public void talkMessagePostsTheTalkNoticeThatOpensTheTalk() throws Exception {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", URLEncoder.encode("하늘작가", "euc-kr"))
                .addData("content", URLEncoder.encode("댓글을 남겼어요", "euc-kr"))
                .addData("user_img", "")
                .addData("talk_idx", "1701")
                .build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(123);
        assertNotNull(notice);
        assertEquals("pts_noti", notice.getChannelId());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        // The talk id arrives twice: inside the link and as its own talk_idx extra.
        assertEquals("pts://talk?talk_idx=1701", tap.getStringExtra("uri"));
        assertEquals("1701", tap.getStringExtra("talk_idx"));
    }
}
