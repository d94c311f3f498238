/*
 * Drives the app's broadcast receivers and a service with no screen, then checks what they leave
 * in Pref and in the notification manager. A referrer broadcast is stored as source and medium
 * joined by an underscore. A priority broadcast naming an installed package stores that package
 * and makes the app's own lock priority impossible. A boot broadcast starts
 * NotificationCheckService: its first run posts nothing, and a run eight days later posts notice
 * 1234, which opens IntroActivity. The ko qualifier makes the expected title come from the Korean
 * resources.
 */
package com.telredex.app.pts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.telredex.app.pts.a.IntroActivity;
import com.telredex.app.pts.main.lock.PriorityCheck;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's background jobs that need no screen: install attribution, the weekly notice, the lock's partner priority. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class BackgroundJobsTest {

    @Test
    public void referrerBroadcastStoresSourceAndMedium() {
        Application app = RuntimeEnvironment.getApplication();
        // The referrer arrives URL-encoded: %3D is '=' and %26 is '&', so it reads
        // utm_source=blog&utm_medium=banner, which is stored as blog_banner.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dblog%26utm_medium%3Dbanner");
        app.sendBroadcast(referrer); // the store's broadcast reaches the manifest's receiver
        // Idling the main looper is what delivers the broadcast; without it both prefs would still
        // be unset.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(true, Pref.load(app, "pref_bool_first_run_from_market_reffer"));
        assertEquals("blog_banner", Pref.load(app, "pref_str_reffer_data"));
    }

    @Test
    public void partnerPriorityBroadcastKeepsTheLockToTheInstalledPartner() {
        Application app = RuntimeEnvironment.getApplication();
        // With a kr SIM and no partner stored, the app's own lock priority is possible, which
        // gives the later assertFalse a baseline.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        assertTrue(PriorityCheck.isPossibleMyPriorityFirst(app));

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partnerlock";
        // The partner package is installed before the broadcast names it, matching the case of an
        // installed partner.
        shadowOf(app.getPackageManager()).installPackage(partner);
        new ScreenLockReceiver().onReceive(app, new Intent("com.telredex.app.CHARGE_LOCK_PRIORITY").putExtra("pkg", "com.example.partnerlock"));

        assertEquals("com.example.partnerlock", Pref.load(app, "pref_str_charge_lock_priority"));
        // Once a partner is stored, the app's own priority no longer comes first.
        assertFalse(PriorityCheck.isPossibleMyPriorityFirst(app));
    }

    @Test
    public void bootStartsTheCheckThatPostsTheNoticeOnlyAfterAWeek() {
        Application app = RuntimeEnvironment.getApplication();
        new BatteryCheckReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started;
        do started = shadowOf(app).getNextStartedService(); // after the services that the app's own start began
        while (started != null && !new android.content.ComponentName(app, NotificationCheckService.class).equals(started.getComponent()));
        // A null here means the boot broadcast never started NotificationCheckService.
        assertNotNull(started);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the first run only remembers the time
        Robolectric.buildService(NotificationCheckService.class, started).create().startCommand(0, 1);
        // The first start has just stored the current time, so no week has passed and id 1234
        // stays empty.
        assertNull(shadowOf(nm).getNotification(1234));

        // eight days later the alarm restarts the service
        Pref.save(app, "pref_long_notification_time", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        // A new service instance with start id 2 stands for the alarm's restart; only the stored
        // time differs from the first run.
        Robolectric.buildService(NotificationCheckService.class, started).create().startCommand(0, 2);
        Notification notice = shadowOf(nm).getNotification(1234);
        assertNotNull(notice);
        assertEquals("새로운 테마가 추가되었어요", shadowOf(notice).getContentTitle().toString());
        // The notice's tap intent is read from the intent saved in its PendingIntent and must
        // target IntroActivity.
        assertEquals(IntroActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
