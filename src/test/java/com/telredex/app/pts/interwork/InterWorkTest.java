/*
 * Tests InterWorkActivity, which hands the signed-in PTS account to the partner app named by the
 * app_id extra, and KTMActivity's template and pro-version shops, against the FakeNet accounts and
 * ads handlers. Signed-out cases go through the login selector and sign in with Google or
 * btn_kakao, and intents sent outside the app are read from AppDriver.external. The pro purchase
 * first puts points on an ads-server ledger with signedInWithPoints. It then buys through
 * KTMActivity and starts InterWorkActivity for ktm to see whether KTM_PRO_CODE is passed.
 * dropTheTestPhone runs after every test.
 */
package com.telredex.app.pts.interwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fakenet.FakeNet;
import fakenet.handler.AccountsHandler;
import fakenet.handler.AdsIadHandler;

/**
 * A partner app asks InterWorkActivity for the PTS account: a signed-in account is handed on,
 * otherwise the login screen asks for one. The theme maker's shop (KTMActivity) lists its templates
 * and sells the pro version for points, which the theme maker is told of when it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class InterWorkTest {

    /**
     * Builds InterWorkActivity with only the app_id extra and runs it through create, start and
     * resume. The controller is returned so the test can ask whether the activity is finishing.
     */
    private static ActivityController<InterWorkActivity> start(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterWorkActivity.class);
        intent.putExtra("app_id", appId);
        return Robolectric.buildActivity(InterWorkActivity.class, intent).setup();
    }

    @Test
    public void theSignedInAccountIsHandedToTheThemeBot() {
        Application app = RuntimeEnvironment.getApplication();
        // The saved account, type and idx 7 come back on the started intent as PTS_ID and IDX.
        Pref.save(app, "login_account", "user@example.com");
        Pref.save(app, "login_type", "pts");
        Pref.save(app, "login_idx", 7);

        ActivityController<InterWorkActivity> c = start("themebot");

        // With an account saved, the activity starts the partner app at once and finishes.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telredex.app.themebot.MainActivity", started.getComponent().getClassName());
        assertEquals("user@example.com", started.getStringExtra("PTS_ID"));
        assertEquals(7, started.getIntExtra("IDX", -1));
        assertTrue(c.get().isFinishing());
    }

    /** A partner app starts InterWorkActivity while nobody is signed in; 로그인 opens the login selector. */
    private static AppDriver signedOutThenLogin(String appId) {
        // Resets the accounts handler and starts the app's providers. InterWorkActivity then
        // starts directly with nobody signed in, and 로그인 is tapped to open the selector.
        FakeNet.handler(AccountsHandler.class).reset();
        AppDriver.startProviders(RuntimeEnvironment.getApplication());
        AppDriver d = new AppDriver();
        d.start(new Intent(RuntimeEnvironment.getApplication(), InterWorkActivity.class).putExtra("app_id", appId));
        d.settle();
        d.tap("로그인");
        return d;
    }

    @Test
    public void signedOutTheThemeMakerGetsTheAccountThatGoogleSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver d = signedOutThenLogin("ktm");
        // After Google sign-in the user id is set. The app asks ktm_premium about that id, and
        // PTS_ID carries its Base64 form from KTMUtils.
        d.tap("btn_google");
        String idx = AccountManager.getUserId(app);
        assertNotNull(idx);
        assertTrue(FakeNet.install().log.contains("POST http://203.0.113.10:702/pts_maker/ktm_premium?ktmProVersionCode=" + idx));
        Intent ktm = d.external.get(d.external.size() - 1);
        assertEquals("kr.mave.kakaothememaker.pts.KTMSplashActivity", ktm.getComponent().getClassName());
        assertEquals(KTMUtils.getBase64(idx), ktm.getStringExtra("PTS_ID"));
        // No pro code is passed, since nothing was bought, and the activity has finished, so none
        // is left on top.
        assertFalse(ktm.hasExtra("KTM_PRO_CODE"));
        assertNull(d.top());
    }

    /** The selector closed, or a cancelled Google sign-in that ends the login screen, hands nothing on; then Kakao signs in. */
    @Test
    public void signedOutTheThemeBotGetsTheAccountOnlyOnceKakaoSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver d = signedOutThenLogin("themebot");
        // btn_mask closes the selector without signing in, and 로그인 opens it again.
        // cancelNextSignIn makes the next Google sign-in end as cancelled.
        d.tap("btn_mask");
        d.tap("로그인");
        SignInHubActivity.cancelNextSignIn();
        d.tap("btn_google");
        // After both the closed selector and the cancelled sign-in, nothing has gone outside the
        // app and the login button is still on InterWorkActivity.
        assertTrue(d.screen(), d.top() instanceof InterWorkActivity && d.find("로그인") != null && d.external.isEmpty());

        d.tap("로그인");
        d.tap("btn_kakao");
        // The btn_kakao login sends the first external intent. It carries the saved account, the
        // login type, the session and the idx, all as Pref now holds them.
        Intent bot = d.external.get(0);
        assertEquals("com.telredex.app.themebot.MainActivity", bot.getComponent().getClassName());
        assertEquals(Pref.load(app, "login_account"), bot.getStringExtra("PTS_ID"));
        assertEquals(AccountManager.TYPE_LOGIN_KAKAO, bot.getStringExtra("LOGIN_TYPE"));
        assertEquals(Pref.load(app, "session_info"), bot.getStringExtra("SS"));
        assertEquals(Pref.load(app, "login_idx"), bot.getIntExtra("IDX", -1));
        assertNull(d.top());
    }

    /** The test phone goes with the test: the ads server's requests without a device id are the last device's. */
    @After
    public void dropTheTestPhone() {
        FakeNet.handler(AdsIadHandler.class).newPhone();
    }

    /**
     * A signed-in account whose phone has these points on the ads server's ledger: the account is
     * bound to the phone as a login leaves it, and the phone's claim makes it the ledger's last device.
     */
    private static AdsIadHandler.Ledger signedInWithPoints(String device, int points) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountsHandler accounts = FakeNet.handler(AccountsHandler.class);
        accounts.reset();
        // The reset accounts include this one. Setting its uuid to the device binds it as a login
        // would, and saving its idx makes the app's user id match the account.
        JsonObject a = accounts.accounts().get("user@example.com");
        a.addProperty("uuid", device);
        Pref.save(app, "login_account", "user@example.com");
        Pref.save(app, "login_type", "pts");
        Pref.save(app, "login_idx", a.get("idx").getAsInt());
        // The claim for ad 501 goes through the app's own SessionHolder, which makes the handler
        // create this device's ledger; the ledger is then read back by device id.
        Packet.REQUEST_GET_POINT claim = new Packet.REQUEST_GET_POINT();
        claim.adInfoId = 501;
        claim.deviceId = device;
        SessionHolder.sendPacket("https://server.example:8443/ads", new Packet<>(claim));
        AdsIadHandler.Ledger ledger = FakeNet.handler(AdsIadHandler.class).ledgers.get(device);
        // An earning entry of the given points is appended to the ledger's history.
        ledger.history.add(new Object[]{"적립", System.currentTimeMillis(), points});
        return ledger;
    }

    /** The theme maker's "3000 포인트" → 구매, then the theme maker asks InterWorkActivity for the account. */
    private static Intent buyProThenStartTheThemeMaker() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver d = new AppDriver();
        // KTMActivity opens the pro store, and btn_buy spends points on the pro.
        d.start(new Intent(app, KTMActivity.class).putExtra("KTM_SHOP_REQ_TYPE", "ktm_pro_store"));
        d.settle();
        d.tap("btn_buy");
        // InterWorkActivity for ktm then hands the account over, and the last external intent is
        // that hand-on.
        d.start(new Intent(app, InterWorkActivity.class).putExtra("app_id", "ktm"));
        d.settle();
        Intent ktm = d.external.get(d.external.size() - 1);
        assertEquals("kr.mave.kakaothememaker.pts.KTMSplashActivity", ktm.getComponent().getClassName());
        assertEquals(KTMUtils.getBase64(AccountManager.getUserId(app)), ktm.getStringExtra("PTS_ID"));
        return ktm;
    }

    @Test
    public void theProIsBoughtOnlyWithEnoughPointsAndTheThemeMakerIsToldOfIt() throws Exception {
        AdsIadHandler.Ledger ledger = signedInWithPoints("ktm-phone", 2999);
        Intent ktm = buyProThenStartTheThemeMaker();
        // 2999 points is one short of the 3000 price, so the buy fails. The failure toast shows,
        // the ledger keeps 2999 and no KTM_PRO_CODE is passed.
        assertEquals("목록을 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(2999, ledger.total());
        assertFalse(ktm.hasExtra("KTM_PRO_CODE"));

        // One more point makes 2999 + 1 = 3000. This time the buy succeeds, the ledger drops to 0
        // and KTM_PRO_CODE equals PTS_ID.
        ledger.history.add(new Object[]{"적립", System.currentTimeMillis(), 1});
        ktm = buyProThenStartTheThemeMaker();
        assertEquals("프로 버전을 구매했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ledger.total());
        assertEquals(ktm.getStringExtra("PTS_ID"), ktm.getStringExtra("KTM_PRO_CODE"));
    }

    @Test
    public void eachTemplateStoreListsItsOwnTemplates() {
        FakeNet.install();
        AppDriver d = new AppDriver();
        // Each row pairs a store type with a text its list must show and a word from the other
        // store's list that must not appear.
        String[][] stores = {{"templete_store", "심플 화이트 템플릿", "쿠라미"}, {"kuramee_store", "쿠라미 별밤", "템플릿"}};
        for (String[] store : stores) {
            d.start(new Intent(RuntimeEnvironment.getApplication(), KTMActivity.class).putExtra("KTM_SHOP_REQ_TYPE", store[0]));
            d.settle();
            assertTrue(d.screen(), d.screen().contains(store[1]) && !d.screen().contains(store[2]));
            // back closes each store before the next one starts in the same driver.
            d.back();
        }
    }
}
