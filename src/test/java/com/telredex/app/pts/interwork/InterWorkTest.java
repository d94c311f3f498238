package com.telredex.app.pts.interwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A partner app asks InterWorkActivity for the PTS account: a signed-in account is handed on,
 * otherwise the login screen asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class InterWorkTest {

    private static ActivityController<InterWorkActivity> start(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterWorkActivity.class);
        intent.putExtra("app_id", appId);
        return Robolectric.buildActivity(InterWorkActivity.class, intent).setup();
    }

    @Test
    public void theSignedInAccountIsHandedToTheThemeBot() {
        Application app = RuntimeEnvironment.getApplication();
        Pref.save(app, "login_account", "user@example.com");
        Pref.save(app, "login_type", "pts");
        Pref.save(app, "login_idx", 7);

        ActivityController<InterWorkActivity> c = start("themebot");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telredex.app.themebot.MainActivity", started.getComponent().getClassName());
        assertEquals("user@example.com", started.getStringExtra("PTS_ID"));
        assertEquals(7, started.getIntExtra("IDX", -1));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void withoutAnAccountTheLoginSelectorOpens() {
        ActivityController<InterWorkActivity> c = start("themebot");
        InterWorkActivity activity = c.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_login).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_google));
    }
}
