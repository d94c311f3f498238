/*
 * Checks the falling-effect list reached through a link. Opening an effect previews it, going back
 * clears every flag, and 적용 saves the icons and leaves the effect running. effectStarted drains
 * the shadow application's queue of started services, so each assertion only sees starts since the
 * previous check. The second test closes the activity while the apply work is still pending and
 * expects no crash.
 */
package com.telredex.app.pts.snoweffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import fakenet.FakeNet;

/** The falling effects (pts://fragment link): each previews on a fresh install, and 적용 keeps its icons falling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class SnowEffectTest {

    /** Whether SnowEffectService was started since the last call. */
    private static boolean effectStarted() {
        boolean started = false;
        // Each getNextStartedService call removes the intent it returns, so the loop empties the
        // queue. An intent without a component is skipped, and one SnowEffectService intent is
        // enough for true.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started |= i.getComponent() != null && SnowEffectService.class.getName().equals(i.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void eachEffectPreviewsAndLeavingRestoresTheFlagsWhileApplyKeepsItsIcons() {
        AppDriver d = AppDriver.launch("pts://fragment?clsName=" + SnowEffectItemListView.class.getName());
        // Accepts the consent dialog shown at launch, before the list can be tapped.
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");

        d.tap("함박눈");
        assertTrue(effectStarted());
        assertTrue(SharePref.loadPref().usePreview);
        d.back();
        SharePref.FallEffectData data = SharePref.loadPref();
        assertFalse(data.useEffect || data.useControl || data.usePreview);

        d.tap("벚꽃잎");
        assertTrue(effectStarted());
        d.tap("btn_apply");
        assertNotNull(d.find("함박눈")); // back on the list
        assertTrue(effectStarted());
        data = SharePref.loadPref();
        assertTrue(data.useEffect && data.useControl && !data.usePreview);
        // Each of the four icons must be both saved under FALL_EFFECT_BASE_PATH and fetched from
        // the fake server, with icon1.png matching 2402_1.png and so on.
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(BitmapHelper.FALL_EFFECT_BASE_PATH + "icon" + i + ".png").exists());
            assertTrue(FakeNet.install().log.contains("GET http://app.themeshop.example:201/pts/img/2402_" + i + ".png"));
        }
    }

    @Test
    public void closingTheAppWhileApplySavesTheIconsCrashesNothing() {
        AppDriver d = AppDriver.launch("pts://fragment?clsName=" + SnowEffectItemListView.class.getName());
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("벚꽃잎");
        assertEquals(List.of(), AppDriver.crashesDuring(() -> {
            // The click goes to the view directly and finish follows before any settle, so the
            // work the click started runs only after the activity is closing.
            d.find("btn_apply").performClick();
            d.top().finish(); // closed from the recent apps while the icons download
            d.settle();
        }));
    }
}
