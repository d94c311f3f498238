package com.telredex.app.pts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.PhonePlayServices;
import com.telredex.app.pts.main.reward.RewardEventZoneMainFragment;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import fakenet.FakeNet;
import fakenet.handler.CorePtsHandler;
import fakenet.handler.PlayTalkEventHandler;

/**
 * The Play zone tab with the server's events, the VIP membership an installed ad app earns, and the black kong event zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class PlayZoneTest {
    private PlayTalkEventHandler server;

    @Before
    public void server() {
        FakeNet.install();
        server = FakeNet.handler(PlayTalkEventHandler.class);
        // The reset is needed because the tests assert on account fields that add up, such as the
        // size of completedAds and joinedRanking.
        server.reset();
    }

    @Test
    public void playTabListsRunningEventsAndFinishedOnesOnRequest() {
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_play");
        assertNotNull(d.screen(), d.find("12월 출석 이벤트"));
        // A finished event stays out of the default list and shows only after the done_event tap.
        assertNull(d.find("룰렛 이벤트"));
        assertNotNull(d.find("콩 모으기"));
        d.tap("done_event");
        assertNotNull(d.screen(), d.find("룰렛 이벤트"));
    }

    @Test
    public void installedVipAdAppRaisesTheAccountsVipTime() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppDriver d = AppDriver.launch(null);
        // what VipPopup keeps while the user installs the ad's app from the store
        Pref.save(ctx, "pref_key_vip_install_pkg", "com.partner.sample.app");
        // The ad idx saved here, "101", is the value later expected in completedAds, which ties
        // the install to this ad.
        Pref.save(ctx, "pref_key_vip_install_idx", "101");
        Pref.save(ctx, "pref_key_vip_install_adtype", "0");
        Pref.save(ctx, "pref_key_vip_install_request", "vip");
        Pref.save(ctx, "pref_key_str_vip_install_ad_c_key", "k101");
        // Taken before the broadcast, so the lower bound on vipEnd holds however late the server
        // stamps the reward.
        long before = System.currentTimeMillis();
        // the store installs the app and the system tells the app's manifest receiver
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.partner.sample.app";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registered in Robolectric's package manager first, so a lookup of the name in the
        // package: uri finds the app.
        shadowOf(ctx.getPackageManager()).installPackage(installed);
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.partner.sample.app")));
        d.settle();
        PlayTalkEventHandler.Account account = server.accounts.get(PhonePlayServices.AD_ID); // the app sends the advertising id first
        assertNotNull(account);
        assertTrue(account.completedAds.contains("101"));
        // 7L * 24 * 60 * 60 * 1000 is 604800000 ms, seven days, and the long keeps the sum with
        // before in long arithmetic; vipEnd must lie at least that far past before.
        assertTrue(account.vipEnd >= before + 7L * 24 * 60 * 60 * 1000);
        // the same ad counts once
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.partner.sample.app")));
        d.settle();
        // The second broadcast for the same package leaves one completed ad, not two.
        assertEquals(1, account.completedAds.size());
    }

    /** The black kong event zone as a pts://fragment link opens it, after the consent. */
    private static AppDriver openRewardZone() {
        // The fragment's class name goes into the link's clsName parameter, and the consent is
        // accepted after launch.
        AppDriver d = AppDriver.launch("pts://fragment?clsName=" + RewardEventZoneMainFragment.class.getName());
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        return d;
    }

    @Test
    public void aTapOnTheTurningBannerKeepsOneTurnEachThreeSeconds() {
        // A second fake handler, the one whose appInfo the intro reads for its banners.
        CorePtsHandler core = FakeNet.handler(CorePtsHandler.class);
        for (int i = 1; i <= 3; i++) { // the event zone's banners, as app_info hands them to the intro
            JsonObject b = new JsonObject();
            b.addProperty("serverType", "black_kong_event");
            b.addProperty("imgUrl", "http://file.service.example/banner/kong" + i + ".png");
            b.addProperty("linkUrl", "pts://tab?screen=play");
            // Each added banner links back to the play tab and uses the event zone's serverType,
            // so the zone's header pager shows all three.
            core.appInfo.getAsJsonArray("themeBannerItem").add(b);
        }
        // The finally block resets core, because appInfo was changed in place for this test only.
        try {
            AppDriver d = openRewardZone();
            ViewPager banner = (ViewPager) d.find("common_header_viewpager");
            // Polls at most 40 steps of 100 ms, four seconds of looper time, until the pager first
            // leaves item 0; the assert then requires exactly one turn.
            for (int i = 0; i < 40 && banner.getCurrentItem() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(1, banner.getCurrentItem());
            // Down and up at the same point 50 ms apart, with no move in between, form a tap, not
            // a drag.
            long now = SystemClock.uptimeMillis(); // a tap while it slides on, without a drag
            banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            // After 3000 ms more, exactly one further turn to item 2 is expected: the tap neither
            // stops the turning nor adds an extra turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(2, banner.getCurrentItem());
        } finally {
            core.reset();
        }
    }

    @Test
    public void leavingTheEventZoneBeforeTheEntryIsAnsweredCrashesNothing() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A signed-in account in the prefs, so the entry request carries a user.
        Pref.save(ctx, "login_account", "player@example.com");
        Pref.save(ctx, "login_idx", 9);
        Pref.save(ctx, "login_nick_name", "플레이어");
        Pref.save(ctx, "login_type", "google");
        AppDriver d = openRewardZone();
        // crashesDuring returns what was thrown inside the block; an empty list means that closing
        // the screen before the answer threw nothing.
        List<Throwable> crashes = AppDriver.crashesDuring(() -> {
            d.find("btn_bottom").performClick(); // 응모하기
            d.top().finish();                   // closed from the recent apps before the server answers
            d.settle();
        });
        assertEquals(List.of(), crashes);
        // The server still records the entry even though its screen was finished first.
        assertTrue(server.accounts.get(PhonePlayServices.AD_ID).joinedRanking);
        // the ranking page's and the entry's user and advertising ids go over TLS
        List<String> log = List.copyOf(FakeNet.install().log);
        // The log entries are "METHOD url" strings; the https form must appear for this path and
        // the plain http form must not.
        assertTrue(log.toString(), log.contains("POST https://app.example:201/pts_sns/new_black_bean"));
        assertTrue(log.toString(), log.stream().noneMatch(l -> l.contains("http://app.example:201/pts_sns/new_black_bean")));
    }
}
