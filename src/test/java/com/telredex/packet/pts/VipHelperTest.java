/*
 * Checks VipHelper's membership timing through the end time it stores under
 * pref_long_vip_service_end_time. A membership runs VIP_SERVICE_TIME from the moment it is set,
 * and an ended one starts again from then. One set with false is extended from its stored end when
 * two hours remain. One set with true is not extended.
 */
package com.telredex.packet.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipHelperTest {
    private static final String END = "pref_long_vip_service_end_time";
    private static final long HOUR = 60L * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pref.load returns Object; unboxing here relies on the key's Long default of 0 when it is
     * unset.
     */
    private long end() {
        return (Long) Pref.load(context, END);
    }

    @Test
    public void membershipRunsForItsPeriodAndEnds() {
        assertFalse(VipHelper.isVipServiceTime(context));

        long before = System.currentTimeMillis();
        VipHelper.setVipServiceTime(context, false);
        assertTrue(VipHelper.isVipServiceTime(context));
        // The check is >= because time passes between reading before and the call.
        assertTrue(end() >= before + VipHelper.VIP_SERVICE_TIME);
        assertFalse(VipHelper.isVipServiceExtend(context));

        // An end one millisecond in the past makes the membership count as over.
        Pref.save(context, END, System.currentTimeMillis() - 1);
        assertFalse(VipHelper.isVipServiceTime(context));
        assertFalse(VipHelper.isVipServiceExtend(context));
        // an ended membership starts again from now, not from its old end
        VipHelper.setVipServiceTime(context, false);
        assertTrue(end() >= before + VipHelper.VIP_SERVICE_TIME);
    }

    @Test
    public void onlyTheLastDayOfAnAdMembershipExtendsIt() {
        VipHelper.setVipServiceTime(context, false);
        long lastHours = System.currentTimeMillis() + 2 * HOUR;
        Pref.save(context, END, lastHours);
        assertTrue(VipHelper.isVipServiceExtend(context));
        VipHelper.setVipServiceTime(context, false);
        // Extending adds a full period to the stored end, exactly lastHours + VIP_SERVICE_TIME,
        // not now plus the period.
        assertEquals(lastHours + VipHelper.VIP_SERVICE_TIME, end());

        // a membership given without an ad is not extended, even on its last day
        VipHelper.setVipServiceTime(context, true);
        Pref.save(context, END, System.currentTimeMillis() + 2 * HOUR);
        assertTrue(VipHelper.isVipServiceTime(context));
        assertFalse(VipHelper.isVipServiceExtend(context));
    }
}
