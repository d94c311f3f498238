/*
 * Runs the battery widget's theme flow under Robolectric in the Korean locale. One test gets the
 * app past its agreement, unpacks a theme zip, posts a sticky battery broadcast and creates a
 * widget. It then applies the theme through BatteryDownloadSuccessPopup, passes the update
 * broadcast to BatteryWidgetProvider, and checks the drawn icon and the cleaner screen its tap
 * opens. The other test saves the theme choice directly and checks which images make up the icon
 * while charging.
 */
package com.telredex.app.pts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.IntroActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.widget.battery.BatteryCleanerAppWidget;
import com.telredex.app.pts.widget.battery.BatteryDownloadSuccessPopup;
import com.telredex.app.pts.widget.battery.BatteryWidgetProvider;
import com.telredex.app.pts.widget.battery.data.SavePref;
import com.telredex.packet.pts.ThemePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import fakenet.FakeNet;

/** A downloaded widget theme is applied from its popup; the battery widget then draws from it and opens the cleaner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class WidgetThemeTest {

    @Test
    public void appliedThemeDrawsTheBatteryWidgetAndItsTapCleansMemory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver d = AppDriver.launch(null);
        // These two taps pass the agreement screen; the loop then settles up to 20 times until
        // IntroActivity is off the top, so d.top() below is the screen that hosts the popup.
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        for (int i = 0; i < 20 && d.top() instanceof IntroActivity; i++) d.settle();
        // the theme as the detail screen's download leaves it
        File zip = new File(Environment.getExternalStorageDirectory(), ThemePath.THEME_PATH_PTS_CLEAN + "/bc_simple_green.zip");
        zip.getParentFile().mkdirs();
        // Files.copy without options fails if the zip is already there.
        Files.copy(FakeNet.dataFile("lock/bc_simple_green.zip").toPath(), zip.toPath());
        ThemePath.unZipTheme("pts_cleaner", zip.getPath());
        // Posted sticky, so the provider can read it later without a live broadcast: level 64 on a
        // scale of 100, unplugged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        // Robolectric's createWidget runs the provider's onUpdate for a new widget id and keeps
        // the views it sets, which getViewFor inflates below.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BatteryWidgetProvider.class, R.layout.battery_cleaner_layout);

        boolean[] applied = {false};
        // A one-element array lets the lambda set a flag, since lambdas can only capture
        // effectively final locals.
        BatteryDownloadSuccessPopup.showPopup((FragmentActivity) d.top(), "bc_simple_green", () -> applied[0] = true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the popup is added 1 ms later
        d.settle();
        d.tap("battery_check");
        d.tap("confirm_button");
        d.settle();
        assertTrue(applied[0]);
        // the popup's broadcast, as the system hands it to the manifest's widget provider
        new BatteryWidgetProvider().onReceive(app, new Intent(BatteryWidgetProvider.ACTION_UPDATE_THEME));

        ImageView icon = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.battery_icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // 240 is the width of the bitmap the provider drew from the unpacked theme.
        assertEquals(240, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // a tap opens the cleaner screen with the battery theme's frames; it cleans, toasts and closes
        icon.performClick();
        // Robolectric only records the intent the click started, so the test starts the cleaner
        // itself through the driver.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryCleanerAppWidget.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getData().toString());
        Activity cleaner = d.start(tap);
        d.settle();
        // Three seconds of looper time let the cleaner's delayed steps run until it closes itself
        // and shows its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        d.settle();
        assertTrue(cleaner.isDestroyed());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** On a wireless charger, with a battery that counts to 200, the widget draws the charging picture and the percent. */
    @Test
    public void batteryWidgetDrawsChargingAndThePercentOfTheScale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(Environment.getExternalStorageDirectory(), ThemePath.THEME_PATH_PTS_CLEAN + "/bc_simple_green.zip");
        zip.getParentFile().mkdirs();
        Files.copy(FakeNet.dataFile("lock/bc_simple_green.zip").toPath(), zip.toPath());
        ThemePath.unZipTheme("pts_cleaner", zip.getPath());
        SavePref.save(app, "key_str_widget_path", "bc_simple_green"); // the popup's battery choice
        // Wireless charging should select the charging picture instead of the plain battery one.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 128)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BatteryWidgetProvider.class, R.layout.battery_cleaner_layout);

        ImageView icon = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.battery_icon);
        // Robolectric's bitmap shadow keeps a text description of what was drawn into it, which
        // names the image files used.
        String drawn = shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getDescription();
        assertTrue(drawn, drawn.contains("battery_simple_charge.png"));
        // Level 128 on a scale of 200 is 64 percent, so the digits drawn are 06 and 04, not the 01
        // that a raw 128 would need.
        assertTrue(drawn, drawn.contains("bc_number_06.png") && drawn.contains("bc_number_04.png") && !drawn.contains("bc_number_01.png"));
    }
}
