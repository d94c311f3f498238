/*
 * Drives the app's start through AppDriver against the FakeNet replacement server and checks where
 * it leads and what it stores: the consent dialog, the maintenance window, the stored
 * configuration and the account check. setUp installs the fake network, resets the CorePtsHandler
 * and CoreAccountHandler data and fixes the device's ANDROID_ID, so each test starts from the same
 * server data and device id. Each test launches the app, taps controls by id name or shown text,
 * and waits with until for the expected screen before reading Pref values, intent extras or the
 * server's recorded requests.
 */
package com.telredex.app.pts.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.agreement.AgreementBrowserActivity;
import com.telredex.app.pts.agreement.AgreementPref;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity_new;
import com.telredex.app.pts.main.activity.BlockActivity;
import com.telredex.app.pts.main.activity.ServerCheckActivity;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.BannerItem;
import com.telredex.packet.pts.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import fakenet.FakeNet;
import fakenet.handler.CoreAccountHandler;
import fakenet.handler.CorePtsHandler;

/** The start: consent, maintenance check, app configuration and account check. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * The Robolectric application; Pref, AgreementPref and Settings all read and write through it,
     * so values a test saves before launching are what the app sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app-info handler of the replacement server. Tests set its clock (now) or its appInfo
     * before launching, and read appInfoClients afterwards.
     */
    private CorePtsHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(CorePtsHandler.class);
        // Both handlers are reset after install, so a clock, appInfo or account changed by one
        // test does not carry into the next.
        server.reset();
        FakeNet.handler(CoreAccountHandler.class).reset();
        // The account check binds the account to this id; theAccountCheck test reads "device-1"
        // back as the account's stored uuid.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * Settles the driver up to 20 times until the top activity is an instance of screen. If it
     * never gets there, the assertion fails with the current screen dump as its message. Otherwise
     * that activity is returned so the caller can read its intent or views.
     */
    private static Activity until(AppDriver d, Class<? extends Activity> screen) {
        for (int i = 0; i < 20 && !screen.isInstance(d.top()); i++) d.settle();
        assertTrue(d.screen(), screen.isInstance(d.top()));
        return d.top();
    }

    @Test
    public void firstStartAsksConsentThenStoresTheConfigurationAndOpensMain() {
        AppDriver d = AppDriver.launch(null);
        d.tap("btn_ok"); // not everything ticked: the dialog stays
        // This reads false while consent is missing and true once it is given further down.
        assertFalse(AgreementPref.isNeedToAgreementPrivacy(context));
        assertTrue(d.top() instanceof IntroActivity);

        // The left all-agree area ticks every item, so the second OK is accepted and the start
        // goes on to the configuration download.
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        until(d, PhoneThemeShopMainActivity_new.class);

        assertTrue(AgreementPref.isNeedToAgreementPrivacy(context));
        // Each configuration field is stored under its own Pref key; the exit banner is kept whole
        // as a Packet whose data is a BannerItem.
        assertEquals(45, Pref.load(context, "pref_int_ad_delay"));
        assertEquals(2, Pref.load(context, "pref_int_box_banner_count"));
        assertEquals("pts://theme?serverType=kt30", ((BannerItem) ((Packet<?>) Pref.load(context, "exit_banner")).getData()).link_url);
        // A single start makes exactly one app-info request.
        assertEquals(1, server.appInfoClients.size());
        // the advertising id and user agent go over TLS
        List<String> log = List.copyOf(FakeNet.install().log);
        // The request must use https on port 201, and no plain http request for the same path may
        // appear in the log.
        assertTrue(log.toString(), log.contains("POST https://api.service.example:201/app/server"));
        assertTrue(log.toString(), log.stream().noneMatch(l -> l.contains("http://api.service.example:201/app/server")));
    }

    @Test
    public void theConsentDialogShowsThePrivacyPolicyAndTheTerms() {
        AppDriver d = AppDriver.launch(null);
        // The privacy link opens AgreementBrowserActivity, whose WebView must have loaded
        // ServerList.URL_REGIST_PRIVACY_POLICY.
        d.tap("view_touch_privacy_right");
        Activity page = until(d, AgreementBrowserActivity.class);
        assertEquals(ServerList.URL_REGIST_PRIVACY_POLICY, shadowOf((WebView) page.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
        d.tap("agreement_close");
        // After the browser is closed, the terms link opens the same activity, now titled with the
        // terms heading.
        d.tap("view_touch_agreement_right");
        assertEquals("이용약관", ((TextView) until(d, AgreementBrowserActivity.class).findViewById(R.id.agreement_title)).getText().toString());
    }

    @Test
    public void duringMaintenanceTheStartShowsTheWindow() throws Exception {
        // Consent is stored beforehand, so the start skips the dialog and goes straight to the
        // maintenance check.
        AgreementPref.setAgreementPrivacy(context, true);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The server clock is set inside the maintenance window: 02:00 UTC lies between the
        // expected start at 01:00 and end at 05:00.
        server.now = iso.parse("2030-01-10T02:00:00Z");

        Activity check = until(AppDriver.launch(null), ServerCheckActivity.class);
        // the server's times are UTC ('Z'), shown in the device's zone
        SimpleDateFormat shown = new SimpleDateFormat("MM/dd HH시");
        assertEquals(shown.format(iso.parse("2030-01-10T01:00:00Z")), check.getIntent().getStringExtra("startDate"));
        assertEquals(shown.format(iso.parse("2030-01-10T05:00:00Z")), check.getIntent().getStringExtra("endDate"));
        // While maintenance is on, the app-info request is never made.
        assertTrue(server.appInfoClients.isEmpty());
    }

    @Test
    public void theAccountCheckStoresTheWalletOrStopsABlockedAccount() {
        AgreementPref.setAgreementPrivacy(context, true);
        // A saved login_account makes the start run the account check for that account.
        Pref.save(context, "login_account", "user@example.com");
        until(AppDriver.launch(null), PhoneThemeShopMainActivity_new.class);
        // The wallet values 120 and "FREE" are stored from the account handler's record of this
        // account.
        assertEquals(120, Pref.load(context, "pref_jelly"));
        assertEquals("FREE", Pref.load(context, "pref_grade"));
        // the account was bound to this device (update-uuid), so the next check takes its block level
        assertEquals("device-1", FakeNet.handler(CoreAccountHandler.class).accounts.get("user@example.com").get("uuid").getAsString());

        // The same start with the blocked account ends on BlockActivity, with the account's level
        // 2 passed as blockLevel.
        Pref.save(context, "login_account", "blocked@example.com");
        Activity blocked = until(AppDriver.launch(null), BlockActivity.class);
        assertEquals(2, blocked.getIntent().getIntExtra("blockLevel", 0));
    }

    @Test
    public void aBlockedAccountIsStoppedAlsoWhenTheAppInfoCannotBeRead() {
        AgreementPref.setAgreementPrivacy(context, true);
        // appInfo is replaced by a body without the configuration fields, so reading it fails. The
        // block check must still stop the blocked account.
        server.appInfo = com.google.gson.JsonParser.parseString("{\"mainbanner\": \"none\"}").getAsJsonObject();
        Pref.save(context, "login_account", "blocked@example.com");
        assertEquals(2, until(AppDriver.launch(null), BlockActivity.class).getIntent().getIntExtra("blockLevel", 0));
    }
}
