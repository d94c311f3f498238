/*
 * Drives the Eltetec offerwall end to end against the FakeNet fake server, checking both what the
 * screens show through AppDriver and what the handler's account records hold. Before each test
 * setUp installs FakeNet, keeps its AdsEltetecHandler in server and grants the phone-state
 * permission; every test reads that same handler. openOfferwall saves the login id, hosts the
 * jelly shop card in a plain activity and taps it, so the offerwall starts through the card's own
 * click handling. Network replies arrive on other threads, so waits settle the driver a bounded
 * number of times and leave failure to the next find or assertion.
 */
package com.eltetec.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.offerwall.ui.EltetecOfferwallActivity;
import com.eltetec.offerwall.utils.loader.EltetecOfferwallPointListener;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;
import com.telredex.app.iad.view.FreeChargeArrayLayout;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fakenet.FakeNet;
import fakenet.handler.AdsEltetecHandler;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
    /**
     * The server's accounts map is keyed by this key, a colon and the user id, for example
     * "YOUR_ELTETEC_APP_KEY:user-list".
     */
    private static final String APP_KEY = "YOUR_ELTETEC_APP_KEY";
    private final Application app = RuntimeEnvironment.getApplication();
    private AdsEltetecHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(AdsEltetecHandler.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /** From the jelly shop's Eltetec card (FreeChargeArrayLayout), the user logged in. */
    private AppDriver openOfferwall(String uid) {
        // The uid saved here is the one the server account key ends with, as the lookups by
        // APP_KEY plus ":" plus uid show.
        Pref.save(app, "login_account", uid);
        AppDriver d = new AppDriver();
        Activity shop = d.start(new Intent(app, Activity.class));
        shop.setContentView(new FreeChargeArrayLayout(shop));
        d.tap("freemarket2");
        return d;
    }

    /** Network replies come on real threads: settles until the view shows or the time is up. */
    private static void waitFor(AppDriver d, String what) {
        // Stops after 40 settles even if the view never shows; the caller's next find or assertion
        // then reports the miss.
        for (int i = 0; i < 40 && d.find(what) == null; i++) d.settle();
    }

    private ListView offerList() {
        int id = app.getResources().getIdentifier("listview_eltetec_offerwall", "id", app.getPackageName());
        // Searches every window root the driver knows, not only the top activity, and returns the
        // first list that carries the id.
        for (View root : AppDriver.roots()) {
            if (root.findViewById(id) != null) return (ListView) root.findViewById(id);
        }
        return null;
    }

    private void tapRow(int position) {
        ListView list = offerList();
        // position indexes the list's child views currently on screen, not the adapter, so row 0
        // is the topmost visible row.
        list.getChildAt(position).findViewById(
                app.getResources().getIdentifier("layout_eltetec_offerwall_list_item", "id", app.getPackageName())).performClick();
    }

    private int offerRows() {
        // The list's adapter is a HeaderViewListAdapter; unwrapping it counts the offers
        // themselves, leaving out any header and footer views.
        return ((HeaderViewListAdapter) offerList().getAdapter()).getWrappedAdapter().getCount();
    }

    private String joinText(AppDriver d) {
        return ((TextView) d.find("text_detail_ad_join")).getText().toString();
    }

    @Test
    public void offerwallAsksTargetingThenListsTheServersOffersByTab() {
        AppDriver d = openOfferwall("user-list");
        // The targeting form comes first: each field is opened and one option picked, then
        // complete sends the answers.
        waitFor(d, "text_eltetec_target_telecom");
        d.tap("text_eltetec_target_telecom");
        d.tap("KT");
        d.tap("text_eltetec_target_sex");
        d.tap("여성");
        d.tap("text_eltetec_target_age");
        d.tap("30대");
        d.tap("text_eltetec_offerwall_target_complete");

        // The server stores the answers on the account: the carrier as its text and the sex choice
        // as a number, 2 after picking 여성.
        AdsEltetecHandler.Account account = server.accounts.get(APP_KEY + ":user-list");
        assertEquals("KT", account.carrier);
        assertEquals(2, account.sex);
        assertEquals(2, offerRows());
        assertNotNull(d.find("무료 웹툰 앱 실행하고 적립"));
        assertNotNull(d.find("적립 가능 1,920 포인트"));

        // The second tab holds one offer where the first tab showed two.
        d.tap("text_eltetec_tab2");
        assertEquals(1, offerRows());
        assertNotNull(d.find("쇼핑 첫 구매 적립"));
    }

    @Test
    public void premiumOfferFollowsItsStateAndCompletingItAddsPointsShownInTheHistory() {
        AppDriver d = openOfferwall("user-comp");
        waitFor(d, "text_eltetec_offerwall_target_exit");
        // Exit skips the targeting form and goes straight to the list.
        d.tap("text_eltetec_offerwall_target_exit");
        waitFor(d, "적립 가능 1,920 포인트");
        tapRow(0);
        waitFor(d, "체험하기");
        Activity detail = d.top();
        assertTrue(detail instanceof EltetecPremiumDetailActivity);

        d.tap("text_detail_ad_join");
        // d.external keeps the intents sent outside the app; the last one carries the landing URL
        // of offer EK-1001.
        assertEquals("https://api.eltetec.example/landing/EK-1001", d.external.get(d.external.size() - 1).getDataString());
        assertTrue(server.accounts.get(APP_KEY + ":user-comp").attempted.contains("EK-1001"));

        // The user comes back from the landing page a while later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the detail screen stands for the user leaving for the landing page
        // and coming back; the button then changes to the confirm-and-claim label.
        instrumentation.callActivityOnPause(detail);
        instrumentation.callActivityOnResume(detail);
        waitFor(d, "실행 확인하고 적립받기");

        d.tap("text_detail_ad_join");
        // The second tap on the same button claims the reward, crediting 120 points to the
        // account.
        assertEquals(120, server.accounts.get(APP_KEY + ":user-comp").point);

        d.back();
        // The total drops by the claimed reward, 1,920 − 120 = 1,800, and the completed offer
        // leaves the list, one row of two remaining.
        waitFor(d, "적립 가능 1,800 포인트");
        assertEquals(1, offerRows());
        d.tap("적립 가능 1,800 포인트");
        assertTrue(d.top() instanceof EltetecHistoryActivity);
        waitFor(d, "+120");
        assertNotNull(d.find("무료 웹툰 앱 실행하고 적립"));
        assertNotNull(d.find("+120"));
    }

    @Test
    public void pointsAreReadAndSpentFromTheLedgerButNeverBelowZero() {
        EltetecOfferwall eltetec = EltetecOfferwall.getInstance();
        eltetec.init(app, APP_KEY, "user-point");
        // The account is put straight into the server map under the same APP_KEY and uid that init
        // was given, starting at 120 points.
        AdsEltetecHandler.Account account = new AdsEltetecHandler.Account();
        account.point = 120;
        server.accounts.put(APP_KEY + ":user-point", account);
        List<String> answers = new ArrayList<>();
        EltetecOfferwallPointListener listener = new EltetecOfferwallPointListener() {
            @Override
            public void onPoint(int point) {
                answers.add(String.valueOf(point));
            }

            @Override
            public void onError(int code, String message) {
                answers.add(code + " " + message);
            }
        };
        AppDriver d = new AppDriver();
        eltetec.getPoint(app, listener);
        // Each loop waits, at most 40 settles, until one more answer arrives, so the three calls
        // run strictly one after another.
        for (int i = 0; i < 40 && answers.size() < 1; i++) d.settle();
        eltetec.usePoint(app, 50, listener);
        for (int i = 0; i < 40 && answers.size() < 2; i++) d.settle();
        eltetec.usePoint(app, 100, listener);
        for (int i = 0; i < 40 && answers.size() < 3; i++) d.settle();
        // 120 read, 120 − 50 = 70 after the first spend, then 100 exceeds 70, so the second spend
        // answers onError with code 23 and leaves the balance at 70.
        assertEquals(List.of("120", "70", "23 포인트가 부족합니다."), answers);
        assertEquals(70, account.point);
    }

    @Test
    public void aThemeColourWithoutItsHashIsReportedAsABadReplyNotACrash() throws Exception {
        JsonObject view = server.seed.getAsJsonObject("view");
        // Drops the leading hash from the seeded theme colour; the finally block puts it back
        // whatever the test's outcome.
        view.addProperty("theme_color", "FF5A5F");
        try {
            AppDriver d = openOfferwall("user-colour");
            // Polls until any toast appears, bounded like waitFor.
            for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) d.settle();
            assertEquals(app.getString(app.getResources().getIdentifier("eltetec_error_json", "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            view.addProperty("theme_color", "#FF5A5F");
        }
    }

    private void assertRefusedBeforeTheListIsRequested(AppDriver d) {
        waitFor(d, "text_eltetec_offerwall_target_exit");
        d.tap("text_eltetec_offerwall_target_exit");
        // The refusal dialog shows after the targeting step, and the list still has no adapter, so
        // no offers were set on it.
        assertNotNull(d.find("비정상적인 사용 환경에서는 충전소를 이용할 수 없습니다."));
        assertNull(offerList().getAdapter());
        d.tap("확인");
        // Confirming the dialog leaves the offerwall screen.
        assertFalse(d.top() instanceof EltetecOfferwallActivity);
    }

    @Test
    public void testKeysBuildAndAnotherDevicesFingerprintAreRefused() throws Exception {
        // ShadowBuild sets Build.TAGS, so the first open runs on a build tagged test-keys.
        ShadowBuild.setTags("test-keys");
        assertRefusedBeforeTheListIsRequested(openOfferwall("user-gate"));

        ShadowBuild.setTags("release-keys");
        // The file name is the SHA-256 digest of "eltetec" written as lowercase hex, two digits
        // per byte, 64 characters, in the app's private files directory.
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        StringBuilder name = new StringBuilder();
        for (byte b : sha.digest("eltetec".getBytes())) name.append(String.format("%02x", b));
        try (FileOutputStream out = app.openFileOutput(name.toString(), Context.MODE_PRIVATE)) {
            out.write("NotFound,NotFound,NotFound".getBytes());
        }
        // With release-keys tags, refusal here follows from the record written just above.
        assertRefusedBeforeTheListIsRequested(openOfferwall("user-gate"));
    }
}
