package com.telredex.app.pts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.PhonePlayServices;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.eventbox.EventGiftBoxMain;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import fakenet.FakeNet;
import fakenet.handler.PlayTalkEventHandler;

/**
 * The event box: one attendance check a day, and roulette spins whose wheel, popup and gift log agree.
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
    public void attendanceIsStoredOnceADayAndEachSpinChargesOnceAndShowsTheGiftTheServerLogs() {
        eventBox();
        PlayTalkEventHandler.Account account = server.accounts.get(PhonePlayServices.AD_ID); // the app sends the advertising id first
        assertNotNull(account);
        assertEquals(1, account.attendance.values().iterator().next().size());
        int coupons = account.coupons;

        AppDriver d = eventBox();
        assertEquals(1, account.attendance.values().iterator().next().size());
        assertEquals(coupons, account.coupons);

        final int[] draws = {1, 3, 6}; // VIP 7일, 블랙콩 1개 더 (one more spin), 꽝 by the seed's weights
        server.random = new Random(1) {
            int n;

            @Override
            public int nextInt(int bound) {
                return draws[n++];
            }
        };
        d.tap("event_my_button"); // the popup loads the gifts and starts by itself
        later(d, 50); // the popup is added by a posted task
        later(d, 3100); // "ready… go" before the spin is asked of the server
        later(d, 4100); // the wheel turns
        assertEquals(1, ((WheelView) d.find("slot_wheel")).getCurrentItem());
        assertEquals("VIP 7일", ((TextView) d.find("win_name")).getText().toString());
        assertEquals("VIP 7일", account.giftLog.get(0).get("name").getAsString());
        assertEquals(coupons - 5, account.coupons);

        d.tap("use_vip_button");
        later(d, 50);
        d.tap("다시 도전"); // request_get_gift_oncemore
        later(d, 4100);
        assertEquals(2, ((WheelView) d.find("slot_wheel")).getCurrentItem());
        assertEquals("블랙콩 1개 더", account.giftLog.get(1).get("name").getAsString());
        assertEquals(coupons - 10, account.coupons);

        d.tap("use_pick_button"); // request_gift_again: the won spin costs nothing
        later(d, 4100);
        assertEquals("아쉽게도 꽝! 다음 기회에 도전하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(coupons - 10, account.coupons);

        d.tap("btn_start"); // one coupon left: the server answers -222, the black kong shop opens
        later(d, 200);
        assertNotNull(d.find("popup_title"));
        assertNull(d.find("slot_wheel"));
        assertEquals(2, account.giftLog.size());
        assertEquals(coupons - 10, account.coupons);
    }

    @Test
    public void aRefusedPhoneNumberForAWonCouponCanBeCorrectedAndSentAgain() {
        AppDriver d = eventBox();
        server.random = new Random(1) {
            @Override
            public int nextInt(int bound) {
                return 0; // 문화 상품권: a mobile coupon, sent to a phone number
            }
        };
        d.tap("event_my_button");
        later(d, 50);
        later(d, 3100);
        later(d, 4100);
        PlayTalkEventHandler.Account account = server.accounts.get(PhonePlayServices.AD_ID);
        List<com.google.gson.JsonObject> won = new ArrayList<>(account.giftLog);
        account.giftLog.clear(); // the server knows no such win and refuses the number
        ((EditText) d.find("phonenumber_edit")).setText("01012345678");
        d.tap("confirm_btn");
        later(d, 50);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());

        account.giftLog.addAll(won);
        ((EditText) d.find("phonenumber_edit")).setText("01087654321");
        d.tap("confirm_btn");
        later(d, 50);
        assertEquals("01087654321", won.get(0).get("tel").getAsString()); // the corrected number reaches the server
        // the number and the account's ids go over TLS
        List<String> log = List.copyOf(FakeNet.install().log);
        assertTrue(log.toString(), log.contains("POST https://events.example:201/sns/attend_event"));
        assertTrue(log.toString(), log.stream().noneMatch(l -> l.startsWith("POST http://") && l.endsWith("/attend_event")));
    }

    @Test
    public void theEventBoxComesBackWhenItIsMadeAgainWhileTheRouletteShows() {
        AppDriver d = eventBox();
        d.tap("event_my_button");
        later(d, 50);
        d.top().recreate(); // as a rotation does: the screen restarts without its popups
        d.settle();
        later(d, 3100);
        assertNotNull(d.screen(), d.find("event_my_button"));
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

    @Test
    public void aNetworkFailureClosesTheProgressAndClosingWhileLoadingCrashesNothing() throws Exception {
        AppDriver d = AppDriver.launch(null);
        Context ctx = RuntimeEnvironment.getApplication();
        Intent eventBox = new Intent(ctx, DefaultFragmentActivity.class)
                .putExtra("clsName", EventGiftBoxMain.class.getName()).putExtra("bundle", new Bundle());
        AppDriver.loseNetwork();
        try {
            d.start(eventBox);
            d.settle();
        } finally {
            FakeNet.install();
        }
        assertEquals(ctx.getString(R.string.network_unstable), ShadowToast.getTextOfLatestToast());
        for (Dialog g : ShadowDialog.getShownDialogs()) {
            assertFalse(g.isShowing() && ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        }

        assertEquals(List.of(), AppDriver.crashesDuring(() -> {
            d.start(eventBox).finish(); // closed from the recent apps while the attendance book loads
            d.settle();
        }));
    }
}
