/*
 * Exercises the coupon ad module against FakeNet: the start screen walks the terms dialogs, the
 * Payco button opens the coupon web page with the module's headers, and the static AdNetwork calls
 * list terms and record agreements. setUp clears the handler's stored agreements and waits for the
 * advertising id, which keys both the agreement map and a request header. Replies come from other
 * threads and are handed to the main looper, so await idles it until a condition holds or 20
 * seconds pass.
 */
package com.nhn.couponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.nhn.couponad.api.json.model.AdNetworkTerms;
import com.nhn.couponad.base.AdNetwork;
import com.nhn.couponad.coupon.AdNetworkActivity;
import com.nhn.couponad.prefs.AdPreferences;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.PhonePlayServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import fakenet.FakeNet;
import fakenet.handler.AdsCouponHandler;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * The fake play services' advertising id; the server keys its agreements and received coupons
     * by it.
     */
    static final String AD_ID = PhonePlayServices.AD_ID;

    private final Application app = RuntimeEnvironment.getApplication();
    private AdsCouponHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(AdsCouponHandler.class);
        // Clearing the stored agreements lets each test start with all three terms still unagreed.
        server.agreements.clear();
        // The app's start (PhoneThemeShopApplication.onCreate) ran AdNetwork.config, which reads the advertising id.
        await(() -> !AdPreferences.getInstance().getAdId().isEmpty());
    }

    /** Replies come on real threads and are handed to the main looper: loops it until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Gives up after 20 seconds without failing; the caller's following assertion reports the
        // miss, and an interrupt ends the wait early the same way.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void startAsksTheTermsThenPaycoButtonOpensTheCouponPageWithTheModulesHeaders() throws Exception {
        AppDriver d = AppDriver.launch(null);
        // The start screen's first agreement leads to the coupon terms dialog, where agreeing to
        // all sends three term codes for this advertising id.
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        assertNotNull(d.screen(), d.find("쿠폰 서비스 약관 동의"));
        d.tap("all_agree");
        d.tap("동의");
        assertEquals(3, server.agreements.get(AD_ID).size());

        d.tap("payco_btn");
        AdNetworkActivity activity = (AdNetworkActivity) d.top();
        WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // the entry page that the start's end-point request stored
        assertTrue(FakeNet.install().log.contains("GET https://adnetwork.couponad.example:443/api/v2/info/endpoint"));
        assertEquals("https://adnetwork.couponad.example/coupon/home", shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        // Each header the coupon page receives carries the publisher, advertising id,
        // limit-ad-tracking flag, package name and module version.
        assertEquals("PHONETHEMA", headers.get("PAYCO-AD-NETWORK-PUB"));
        assertEquals(AD_ID, headers.get("PAYCO-AD-NETWORK-ADID"));
        assertEquals("false", headers.get("PAYCO-AD-NETWORK-LAT"));
        assertEquals(app.getPackageName(), headers.get("PAYCO-AD-NETWORK-PACKAGE"));
        assertEquals("1.0.2", headers.get("PAYCO-AD-NETWORK-SDK-VERSION"));

        // The page received a coupon and reports the agreement through its script bridge.
        server.received.put(AD_ID, new ArrayList<>(List.of("C100")));
        Object bridge = shadow.getJavascriptInterface("couponadEventHandler");
        // getJavascriptInterface returns the bridge object untyped, so its method is found and
        // called by reflection.
        bridge.getClass().getMethod("postAgreeYn", boolean.class).invoke(bridge, true);
        // Waits until the count text reads "1", the single seeded coupon.
        await(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.txt_received_coupon_count)).getText()));
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_received_coupon_count)).getText().toString());
    }

    @Test
    public void termsAreListedUntilAgreedAndAgreementIsRecorded() {
        List<List<AdNetworkTerms>> lists = new ArrayList<>();
        AdNetwork.OnAdNetworkTermsListener listener = new AdNetwork.OnAdNetworkTermsListener() {
            @Override
            public void onSuccess(List<AdNetworkTerms> termsList) {
                lists.add(termsList);
            }

            @Override
            public void onFail(String errorMessage) {
                // A failure reply throws, so it surfaces as an error instead of leaving lists
                // empty until the wait times out.
                throw new AssertionError(errorMessage);
            }
        };
        AdNetwork.getTermsList(listener);
        await(() -> !lists.isEmpty());
        assertEquals(3, lists.get(0).size());

        List<String> codes = new ArrayList<>();
        for (AdNetworkTerms terms : lists.get(0)) codes.add(terms.getCode());
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read, since captured locals must stay effectively final.
        final boolean[] agreed = {false};
        AdNetwork.requestTermsAgreements(codes, new AdNetwork.OnTermsAgreementsListener() {
            @Override
            public void onSuccess() {
                agreed[0] = true;
            }

            @Override
            public void onFail(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        await(() -> agreed[0]);
        assertTrue(server.agreements.get(AD_ID).containsAll(codes));

        AdNetwork.getTermsList(listener);
        await(() -> lists.size() == 2);
        // Once all three codes are agreed, the same request returns an empty list.
        assertTrue(lists.get(1).isEmpty());
    }
}
