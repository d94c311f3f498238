package com.telredex.app.pts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.PhonePlayServices;
import com.telredex.app.pts.eventbox.EventGiftBoxMain;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Random;

import fakenet.FakeNet;
import fakenet.handler.PlayTalkEventHandler;

/**
 * The event box: one attendance check a day, and a roulette spin that records the gift the server drew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class EventBoxTest {
    private PlayTalkEventHandler server;

    @Before
    public void signedIn() {
        FakeNet.install();
        server = FakeNet.handler(PlayTalkEventHandler.class);
        server.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        Pref.save(ctx, "login_account", "player@example.com");
        Pref.save(ctx, "login_idx", 9);
        Pref.save(ctx, "login_nick_name", "플레이어");
        Pref.save(ctx, "login_type", "google");
    }

    /** Lets the clock run: the app posts some steps with a delay. */
    private static void later(AppDriver d, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        d.settle();
    }

    /** The event box as a pts://fragment link opens it. */
    private static AppDriver eventBox() {
        AppDriver d = AppDriver.launch(null);
        Context ctx = RuntimeEnvironment.getApplication();
        d.start(new Intent(ctx, DefaultFragmentActivity.class)
                .putExtra("clsName", EventGiftBoxMain.class.getName())
                .putExtra("bundle", new Bundle()));
        d.settle();
        return d;
    }

    @Test
    public void attendanceIsStoredOnceADayAndASpinRecordsTheDrawnGift() {
        eventBox();
        PlayTalkEventHandler.Account account = server.accounts.get(PhonePlayServices.AD_ID); // the app sends the advertising id first
        assertNotNull(account);
        assertEquals(1, account.attendance.values().iterator().next().size());
        int coupons = account.coupons;

        AppDriver d = eventBox();
        assertEquals(1, account.attendance.values().iterator().next().size());
        assertEquals(coupons, account.coupons);

        server.random = new Random(1) {
            @Override
            public int nextInt(int bound) {
                return 0; // the first gift of the seed
            }
        };
        d.tap("event_my_button");
        later(d, 50); // the popup is added by a posted task
        d.tap("btn_start");
        later(d, 3100); // "ready… go" before the spin is asked of the server
        assertFalse(account.giftLog.isEmpty());
        for (com.google.gson.JsonObject log : account.giftLog) {
            assertEquals("문화 상품권", log.get("name").getAsString());
        }
        // every spin the server answered cost five black kong
        assertEquals(coupons - 5 * account.giftLog.size(), account.coupons);
    }

    @Test
    public void giftBoxLinkShowsTheAccountsGifts() {
        PlayTalkEventHandler.Account account = new PlayTalkEventHandler.Account();
        com.google.gson.JsonObject gift = new com.google.gson.JsonObject();
        gift.addProperty("name", "문화 상품권");
        gift.addProperty("wdate", "2026-12-01");
        account.giftLog.add(gift);
        server.accounts.put(PhonePlayServices.AD_ID, account);

        AppDriver d = AppDriver.launch("pts://fragment?clsName=com.telredex.app.pts.main.fragment.GiftBoxFragment");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        assertNotNull(d.screen(), d.find("문화 상품권"));
        assertNotNull(d.find("2026-12-01"));
    }
}
