/*
 * Checks DisplayHelper's conversions on a 360dp-wide xxhdpi screen, where one dp is three pixels.
 */
package com.telredex.app.pts.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class DisplayHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void convertsDpToPixelsAndScalesHeights() {
        // 10 dp gives 30 px, and 1.5 dp gives 4.5, which is expected as 5; 360 dp of width gives
        // 1080.
        assertEquals(30, DisplayHelper.PxFromDp(context, 10));
        assertEquals(5, DisplayHelper.PxFromDp(context, 1.5f));
        assertEquals(1080, DisplayHelper.getDeviceWidth(context));
        // a 230x410 banner across the screen width
        assertEquals(1925, DisplayHelper.getResizeHeight(DisplayHelper.getDeviceWidth(context), 230, 410));
        assertEquals(0, DisplayHelper.getResizeHeight(1080, 0, 410));
    }
}
