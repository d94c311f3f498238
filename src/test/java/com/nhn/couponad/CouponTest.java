package com.nhn.couponad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nhn.couponad.api.json.model.AdNetworkTerms;
import com.nhn.couponad.base.AdNetwork;
import com.nhn.couponad.coupon.AdNetworkActivity;
import com.nhn.couponad.coupon.EntryType;
import com.nhn.couponad.prefs.AdPreferences;
import com.telredex.app.pts.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import fakenet.FakeNet;
import fakenet.handler.AdsCouponHandler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CouponTest.PlayServicesAdId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
public class CouponTest {
    static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    /** The phone's part: Play services answers the advertising id, tracking not limited. */
    @Implements(AdvertisingIdClient.class)
    public static class PlayServicesAdId {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info(AD_ID, false);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AdsCouponHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(AdsCouponHandler.class);
        // The app's start (PhoneThemeShopApplication.onCreate) ran AdNetwork.config, which reads the advertising id.
        await(() -> !AdPreferences.getInstance().getAdId().isEmpty());
    }

    /** Replies come on real threads and are handed to the main looper: loops it until the condition holds. */
    private static void await(BooleanSupplier condition) {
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
    public void couponPageOpensWithTheModulesHeadersAndCountsTheCoupons() throws Exception {
        AppDriver d = new AppDriver();
        d.start(AdNetwork.createIntentForAdNetworkHome(app, EntryType.DEFAULT_BANNER));
        d.settle();
        AdNetworkActivity activity = (AdNetworkActivity) d.top();
        WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://adnetwork.couponad.example/coupon/home?from=defaultBanner", shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("PHONETHEMA", headers.get("PAYCO-AD-NETWORK-PUB"));
        assertEquals(AD_ID, headers.get("PAYCO-AD-NETWORK-ADID"));
        assertEquals("false", headers.get("PAYCO-AD-NETWORK-LAT"));
        assertEquals(app.getPackageName(), headers.get("PAYCO-AD-NETWORK-PACKAGE"));
        assertEquals("1.0.2", headers.get("PAYCO-AD-NETWORK-SDK-VERSION"));

        // The page received a coupon and reports the agreement through its script bridge.
        server.received.put(AD_ID, new ArrayList<>(List.of("C100")));
        Object bridge = shadow.getJavascriptInterface("couponadEventHandler");
        bridge.getClass().getMethod("postAgreeYn", boolean.class).invoke(bridge, true);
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
                throw new AssertionError(errorMessage);
            }
        };
        AdNetwork.getTermsList(listener);
        await(() -> !lists.isEmpty());
        assertEquals(3, lists.get(0).size());

        List<String> codes = new ArrayList<>();
        for (AdNetworkTerms terms : lists.get(0)) codes.add(terms.getCode());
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
        assertTrue(lists.get(1).isEmpty());
    }
}
