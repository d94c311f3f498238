/*
 * Runs the jelly shop's ad flows against FakeNet's ad handler as a signed-in account. Two ads are
 * completed step by step and their points claimed, a second claim is refused, and the point
 * history lists the points; a download ad whose apps are all installed is refused. setUp gives the
 * handler a new phone, fixes the Android id under which the handler keeps its ledger, and copies
 * the account's idx from the accounts handler into the login prefs. It also shortens the settle
 * window, which tearDown restores.
 */
package com.telredex.app.iad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import fakenet.FakeNet;
import fakenet.handler.AccountsHandler;
import fakenet.handler.AdsIadHandler;

@RunWith(RobolectricTestRunner.class)
public class AdProgressTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fake ad server; its ledgers are keyed by device id.
     */
    private AdsIadHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(AdsIadHandler.class);
        server.newPhone();
        // The ledger read at the end of the first test is looked up under this same id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        JsonObject a = FakeNet.handler(AccountsHandler.class).accounts().get("user@example.com");
        Pref.save(app, "login_type", "pts");
        Pref.save(app, "login_account", "user@example.com");
        // The idx comes from the fake server's own account record, so the app's requests name an
        // account the handler knows.
        Pref.save(app, "login_idx", a.get("idx").getAsInt());
        Pref.save(app, "session_info", "session-1");
        // a playing video refreshes its progress bar until it ends: no longer wait for quiet than that
        System.setProperty("launch.settle.ms", "3000");
    }

    @After
    public void tearDown() {
        // Clearing the property gives later tests AppDriver's default window of 15000 ms.
        System.clearProperty("launch.settle.ms");
    }

    /** The jelly shop's ad list → an ad → 참여하기: each step in turn, then the point claim; a second claim is refused. */
    @Test
    public void twoAdsStepByStepThenTheirPoints() {
        AppDriver d = AppDriver.launch("pts://tab?screen=mypage");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("go_charge_jelly");

        d.tap("여름 테마 영상 보고 적립");
        d.tap(app.getString(R.string.take_it));
        d.tap("review");
        // The video view is found by its id name.
        VideoView video = (VideoView) d.find("video");
        // the video plays to its end
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        d.settle();
        d.tap("여름");
        d.tap(app.getString(R.string.next));
        // The result text must match the point_get_completed string once the answer step is done.
        assertEquals(app.getString(R.string.point_get_completed), text(d, "result_text"));
        d.tap("close");

        d.tap("설문 참여하고 적립");
        d.tap(app.getString(R.string.take_it));
        // The survey's intro pager must be on its last page before next moves on.
        swipeToEnd(d, d.find("pager"));
        d.tap(app.getString(R.string.next));
        d.tap("매주");
        d.tap("빨강");
        d.tap("파랑");
        swipeToEnd(d, d.find("파랑"));
        d.tap(app.getString(R.string.next));
        assertEquals(app.getString(R.string.point_get_completed), text(d, "result_text"));
        d.tap("close");

        AdsIadHandler.Ledger ledger = server.ledgers.get("device-1");
        // The ledger keeps the steps shown in order, two for each ad: ad 501's first, then ad
        // 502's.
        assertEquals(Arrays.asList("501-v", "501-q", "502-i", "502-y"), Arrays.asList(ledger.shown.toArray()));
        // The two ads earn 50 and 30 points.
        assertEquals(50 + 30, ledger.total());

        d.tap("여름 테마 영상 보고 적립");
        // Claiming the first ad again brings the point_already_get toast, and the total stays at
        // 80.
        d.tap(app.getString(R.string.get_point));
        assertEquals(app.getString(R.string.point_already_get), ShadowToast.getTextOfLatestToast());
        assertEquals(50 + 30, ledger.total());

        d.back();
        d.tap("go_charge_jelly");
        d.tap(app.getString(R.string.iad_point_history));
        // The history row is the point_history_get format filled with 50, the first ad's points.
        assertNotNull(d.screen(), d.find(String.format(app.getString(R.string.point_history_get), 50)));
    }

    /** A download ad whose apps are all on the phone already earns no points. */
    @Test
    public void anAdWhoseAppsAreAllInstalledIsRefused() {
        // Both packages the download ad asks for are installed before launch, so the app finds
        // them already on the phone.
        for (String pkg : new String[]{"com.sample.one.example", "com.sample.two.example"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        AppDriver d = AppDriver.launch("pts://tab?screen=mypage");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("go_charge_jelly");
        View v = d.find("여름 테마 영상 보고 적립");
        while (!(v instanceof ListView)) v = (View) v.getParent();
        ((ListView) v).setSelection(3); // the list's last row
        d.settle();
        d.tap("앱 두 개 설치하고 적립");
        d.tap(app.getString(R.string.take_it));
        assertEquals(app.getString(R.string.already_installed_app_cannot_take_point), ShadowToast.getTextOfLatestToast());
    }

    /** Swipes the pager that holds this view to its last page. */
    private static void swipeToEnd(AppDriver d, View v) {
        while (!(v instanceof ViewPager)) v = (View) v.getParent();
        ViewPager pager = (ViewPager) v;
        // The pager jumps without animation to index count - 1, which is the last page; with 3
        // pages that is item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        d.settle();
    }

    private static String text(AppDriver d, String id) {
        // Returns the text shown by the TextView with this id name.
        return ((TextView) d.find(id)).getText().toString();
    }
}
