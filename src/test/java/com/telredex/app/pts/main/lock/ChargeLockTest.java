/*
 * Tests the charge lock through the app's real start, the power-connected broadcast,
 * ScreenLockService and the view the service adds to the window manager. startWithLockOn accepts
 * the agreement, waits for the intro to leave, turns the lock preference on and sets a Korean SIM.
 * battery builds battery-changed intents on a 0 to 100 scale, and shownLockView finds the lock
 * view among the window manager's views. Robolectric records started services without running
 * them, so the tests build ScreenLockService themselves, from the recorded intent or from its
 * start action.
 */
package com.telredex.app.pts.main.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.IntroActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.receiver.ScreenLockService;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import fakenet.FakeNet;
import fakenet.handler.LockFilesHandler;

/** The charge lock screen: shown over the screen when the power is connected, and its theme storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class ChargeLockTest {

    /** The app has started once (default theme in place), the user turned the lock on, a Korean SIM. */
    private AppDriver startWithLockOn(Application app) {
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        // Settles up to 20 times while the intro is still on top, so the first start is done
        // before the lock is turned on.
        for (int i = 0; i < 20 && d.top() instanceof IntroActivity; i++) d.settle();
        Pref.save(app, "pref_key_bool_use_charge_locker", true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        return d;
    }

    private static Intent battery(int level, int plugged) {
        // The scale is fixed at 100, so the level is the percent: level 57 must show as 57%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    private static ChargeScreenLockView shownLockView(Context c) {
        ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
        // Returns the first ChargeScreenLockView on the window manager and skips every other
        // window's view.
        for (View v : wm.getViews()) if (v instanceof ChargeScreenLockView) return (ChargeScreenLockView) v;
        throw new AssertionError("no lock view on the window manager");
    }

    @Test
    public void powerConnectedShowsTheLockViewWithBatteryAndThemeClock() {
        Application app = RuntimeEnvironment.getApplication();
        startWithLockOn(app);
        // Sticky, so a receiver that registers for battery changes later still gets the 57%,
        // plugged-in state.
        app.sendStickyBroadcast(battery(57, BatteryManager.BATTERY_PLUGGED_AC));

        while (shadowOf(app).peekNextStartedService() != null) shadowOf(app).getNextStartedService(); // the start's own services
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED)); // the system tells the manifest's receivers
        // Runs the receivers the broadcast reached, so their startService calls are recorded
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Skips recorded services until the lock service's intent turns up; started is null if it
        // never does.
        while (started != null && !ScreenLockService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService(); // the ad SDK's receiver starts its own service too
        }
        assertNotNull(started);
        // Created and started with flags 0 and start id 1, from the same intent the receiver
        // recorded.
        ScreenLockService service = Robolectric.buildService(ScreenLockService.class, started).create().startCommand(0, 1).get();
        // A fresh battery broadcast after the start, so the running service's receiver gets the
        // 57% and plugged-in state.
        app.sendBroadcast(battery(57, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();

        ChargeScreenLockView lock = shownLockView(service);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(lock.isThemeLoaded());
        assertEquals("57%", ((TextView) lock.findViewById(R.id.txt_battery_state)).getText().toString());
        // Plugged in by AC, so the view must count the battery as charging.
        assertTrue(lock.isBatteryCharging());

        // a slide of more than 70dp unlocks: the view hides, the service stays for the next screen-on while charging
        View content = lock.findViewById(R.id.layout_content);
        // Down at y 1200, up at y 400 fifty ms later: an 800 px upward slide, far past 70 dp at
        // Robolectric's default mdpi density, where 70 dp is 70 px.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1200, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, lock.getVisibility());
    }

    /** The lock turned off: the next screen-on stops the service, and its windows go with it. */
    @Test
    public void aStoppedLockServiceLeavesNoWindowBehind() {
        Application app = RuntimeEnvironment.getApplication();
        startWithLockOn(app);
        app.sendStickyBroadcast(battery(57, BatteryManager.BATTERY_PLUGGED_AC));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Counted after the app's start and before the service, so the final count must come back
        // to this number.
        int windows = wm.getViews().size(); // the app's own screens
        // Built straight from the battery-charge start action, without the broadcast path of the
        // first test.
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class,
                new Intent(ScreenLockService.RECEIVER_START_FROM_BATTERY_CHARGE)).create().startCommand(0, 1);
        assertEquals(View.VISIBLE, shownLockView(service.get()).getVisibility());

        // With the preference off, the screen-on broadcast must make the service stop itself.
        Pref.save(app, "pref_key_bool_use_charge_locker", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy(); // as the system does after stopSelf
        // Back to the earlier count: destroying the service took away every window it had added.
        assertEquals(windows, wm.getViews().size());
    }

    @Test
    public void storageDownloadsAndAppliesTheSecondBaseTheme() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver d = startWithLockOn(app);
        // The storage screen is started on top of the app after its start is done.
        Activity storage = d.start(new Intent(app, ChargeLockThemeStorageActivity.class));
        // The header container's first child holds the base theme tiles, and the tile at index 1
        // is the second theme.
        ViewGroup header = (ViewGroup) ((ViewGroup) storage.findViewById(R.id.layout_theme_header_container)).getChildAt(0);
        View second = header.getChildAt(1);
        // The download badge shows before the tap, so the second theme is not on the phone yet.
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_base_theme_download).getVisibility());

        second.findViewById(R.id.thumb).performClick();
        d.settle();

        // The handler counted exactly one download of the second theme's zip, and the log shows it
        // as a GET.
        assertEquals(Integer.valueOf(1), FakeNet.handler(LockFilesHandler.class).downloads.get("charge_lock_theme_2.zip"));
        assertTrue(FakeNet.install().log.toString(), FakeNet.install().log.contains("GET https://files.example:443/img/public/chargelock/charge_lock_theme_2.zip"));
        // The lock's theme manager must now report .temp2 as the applied theme.
        assertEquals(".temp2", new LockScreenThemeManager(app).getCurrentApplyThemeName());
        // After the apply, the same tile hides its download badge and shows the applied label.
        assertEquals(View.GONE, second.findViewById(R.id.img_base_theme_download).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.txt_applied).getVisibility());
    }
}
