package com.telredex.app.iad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakenet.FakeNet;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakeNet.install();
        Pref.save(app, "login_account", "user@example.com");
    }

    /** The wallet's FREE grade shows as no membership; subscribing is the store's, so it stays unpaid. */
    @Test
    public void subscriptionShowsTheWalletsMembershipAndStaysUnpaid() {
        AppDriver d = new AppDriver();
        d.start(new Intent(app, SubscriptionActivity.class));
        for (int i = 0; i < 20 && d.find("멤버십에 가입하지 않았습니다.") == null; i++) d.settle();
        assertNotNull(d.find("멤버십에 가입하지 않았습니다."));

        d.tap("subscription_btn");
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + app.getPackageName(),
                d.external.get(d.external.size() - 1).getDataString());
        assertEquals("FREE", Pref.load(app, "pref_grade"));
    }
}
