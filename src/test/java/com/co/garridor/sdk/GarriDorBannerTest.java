/*
 * Checks under Robolectric that a GarriDorBanner, attached to a live activity's content view and
 * started, hands its listener exactly one false once the main looper has run its queued work.
 */
package com.co.garridor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GarriDorBannerTest {

    /** As AdContainer starts it: the ad network fills no banner, so the container hears "no banner". */
    @Test
    public void startedBannerReportsNoBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarriDorBanner banner = new GarriDorBanner(activity);
        List<Boolean> results = new ArrayList<>();
        // Each boolean the listener receives is added to the list, so the final equality check
        // also catches a second call or no call at all.
        banner.setGarriDorBannerListener(results::add);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner);
        banner.start();
        // Runs the tasks posted to the main looper so that a result sent later in the start
        // sequence arrives before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
    }
}
