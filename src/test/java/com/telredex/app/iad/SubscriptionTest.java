/*
 * Checks the jelly shop's membership flows against FakeNet's accounts handler. The membership
 * screen shows the wallet's FREE grade as no membership, and subscribing only opens the Play
 * store's subscription page. The 7-day trial costs 150 jellies and is recorded both on the server
 * and in the prefs. With 149 jellies, or with a PLUS grade, the app refuses the trial by itself.
 * Two tests start IadMainActivity directly on tab 2; the trial test goes in through my page.
 */
package com.telredex.app.iad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.activity.Voucher_list_Activity;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fakenet.FakeNet;
import fakenet.handler.AccountsHandler;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeNet.install();
        // Every test runs with this login account saved.
        Pref.save(app, "login_account", "user@example.com");
    }

    /** The jelly shop's membership button: the wallet's FREE grade shows as no membership; subscribing is the store's, so it stays unpaid. */
    @Test
    public void subscriptionShowsTheWalletsMembershipAndStaysUnpaid() {
        AppDriver d = new AppDriver();
        // The tab position is passed as the string "2".
        d.start(new Intent(app, IadMainActivity.class).putExtra("tabPosition", "2"));
        d.tap("membership_btn");
        // The wallet answer comes back through the network, so the test settles up to 20 times
        // until the no-membership message shows.
        for (int i = 0; i < 20 && d.find("멤버십에 가입하지 않았습니다.") == null; i++) d.settle();
        assertNotNull(d.find("멤버십에 가입하지 않았습니다."));

        d.tap("subscription_btn");
        // Subscribing leaves the app: the last outside intent must be the Play store subscriptions
        // page for this package.
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + app.getPackageName(),
                d.external.get(d.external.size() - 1).getDataString());
        // pref_grade stays FREE, so nothing was paid for.
        assertEquals("FREE", Pref.load(app, "pref_grade"));
    }

    /** The account's wallet on the server. */
    private JsonObject wallet() {
        return FakeNet.handler(AccountsHandler.class).accounts().get("user@example.com").getAsJsonObject("wallet");
    }

    /**
     * My page → 젤리 충전 → 멤버십 가입 → the 7-day trial for 150 jellies, confirmed: the server records it, and the
     * voucher list it lands on shows the trial's grade and none of the jelly shop's buttons.
     */
    @Test
    public void theFreeTrialTakes150JelliesAndTheServerRecordsIt() {
        // Resetting the accounts handler makes the wallet start from its seed before it gets 200
        // jellies and an empty grade.
        FakeNet.install();
        FakeNet.handler(AccountsHandler.class).reset();
        wallet().addProperty("jellies", 200);
        wallet().getAsJsonObject("membership").addProperty("grade", "");
        Pref.save(app, "login_type", "pts");
        AppDriver d = AppDriver.launch("pts://tab?screen=mypage");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("go_charge_jelly");
        d.tap(app.getString(R.string.go_membershop_purchase));
        d.tap("seven_day_free");
        d.tap(app.getString(R.string.browse_popup_purchase));
        assertEquals(app.getString(R.string.purchase_done), ShadowToast.getTextOfLatestToast());
        assertEquals("FREE", wallet().getAsJsonObject("membership").get("grade").getAsString());
        // 200 jellies minus the trial's 150 leaves 50.
        assertEquals(50, wallet().get("jellies").getAsInt());
        assertEquals("FREE", Pref.load(app, "pref_grade"));

        Activity list = d.top();
        assertTrue(list instanceof Voucher_list_Activity);
        // The voucher list shows the grade row and hides the trial and membership buttons.
        assertTrue(list.findViewById(R.id.txt_grade).isShown());
        assertEquals(app.getString(R.string.accounts_membership, "FREE"), ((TextView) list.findViewById(R.id.txt_grade)).getText().toString());
        assertFalse(list.findViewById(R.id.seven_day_free).isShown());
        assertFalse(list.findViewById(R.id.membership_btn).isShown());
    }

    /** The app's own checks before the trial: fewer than 150 jellies, or already a member. */
    @Test
    public void theTrialAsksForJelliesAndRefusesMembers() {
        // Both checks read the prefs set here: 149 is one jelly short of the trial's 150.
        Pref.save(app, "pref_grade", "");
        Pref.save(app, "pref_jelly", 149);
        AppDriver d = new AppDriver();
        d.start(new Intent(app, IadMainActivity.class).putExtra("tabPosition", "2"));
        d.settle();
        d.tap("seven_day_free");
        assertNotNull(d.find(app.getString(R.string.browse_popup_no_jelly_message)));
        d.tap(app.getString(R.string.browse_popup_charge));
        // The charge button of the no-jelly popup moves the shop's pager to its first page.
        assertEquals(0, ((ViewPager) d.find("iad_pager")).getCurrentItem());

        // Only the pref grade changes, on the same screen; the next tap must bring the
        // already_membership toast.
        Pref.save(app, "pref_grade", "PLUS");
        d.tap("seven_day_free");
        assertEquals(app.getString(R.string.already_membership), ShadowToast.getTextOfLatestToast());
    }
}
