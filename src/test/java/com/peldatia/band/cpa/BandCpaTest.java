/*
 * Tests, under Robolectric, that a promotion key sent to Band goes out as a mission-completed
 * broadcast, is logged, and is broadcast again by the retry service until Band's acknowledgement
 * removes it from the log; also that blank keys are dropped and old log entries are not resent.
 * sentToBand gathers every matching broadcast recorded so far, and retry runs one resend pass. The
 * recorded broadcasts are never cleared within a test, so the counts in the assertions add up over
 * the whole test.
 */
package com.peldatia.band.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandCpaTest {
    /**
     * One day in milliseconds, used to age the log entries written by hand below.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the promotion keys of all mission-completed broadcasts recorded since the test
     * began, in send order. It fails if any of them targets a package other than Band's or names a
     * sender other than this app.
     */
    private List<String> sentToBand() {
        List<String> keys = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BandCpa.ACTION_NAME_MISSION_COMPLETED.equals(i.getAction())) {
                assertEquals(BandCpa.BAND_PACKAGE_NAME, i.getPackage());
                assertEquals(app.getPackageName(), i.getStringExtra(BandCpa.PARAM_KEY_SENDER));
                keys.add(i.getStringExtra(BandCpa.PARAM_KEY_PROMOTION_KEY));
            }
        }
        return keys;
    }

    private void retry() {
        // Creating the retry service and delivering one start command runs a single resend pass.
        Robolectric.buildService(BandRetryService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void missionCompleteIsLoggedAndResentUntilBandAcknowledges() throws Exception {
        BandActionSender.send(app, "PROMO-1");
        assertEquals(List.of("PROMO-1"), sentToBand());
        assertTrue(SendLogPreference.getAll(app).containsKey("PROMO-1"));

        // The log still holds the key, so the pass broadcasts it again and the recorded list now
        // holds it twice.
        retry();
        assertEquals(List.of("PROMO-1", "PROMO-1"), sentToBand());

        // Band's acknowledgement, delivered as the system does to the receivers the manifest declares.
        Intent ack = new Intent(BandCpa.ACTION_NAME_ACK_SUCCESS).setPackage(app.getPackageName())
                .putExtra(BandCpa.PARAM_KEY_PROMOTION_KEY, "PROMO-1");
        // The acknowledgement is dispatched by resolving the receivers declared for it and calling
        // each one directly; exactly one must match.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(ack, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo ri : receivers) {
            ((BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, ack);
        }
        assertFalse(SendLogPreference.getAll(app).containsKey("PROMO-1"));

        // The acknowledgement removed the key from the log, so this pass sends nothing and the
        // count stays at two.
        retry();
        assertEquals(2, sentToBand().size());
    }

    @Test
    public void blankKeysAreDroppedAndLogsOlderThanTwentyDaysAreNotResent() {
        // A key made only of whitespace produces no broadcast at all.
        BandActionSender.send(app, " ");
        assertTrue(sentToBand().isEmpty());

        long now = System.currentTimeMillis();
        // The log maps each key to its send time as a millisecond string. Entries 21 and 19 days
        // old fall on either side of the twenty-day limit, so the pass resends only RECENT.
        app.getSharedPreferences("BandCpaSendLog", Context.MODE_PRIVATE).edit()
                .putString("OLD", String.valueOf(now - 21 * DAY))
                .putString("RECENT", String.valueOf(now - 19 * DAY))
                .commit();
        retry();
        assertEquals(List.of("RECENT"), sentToBand());
    }
}
