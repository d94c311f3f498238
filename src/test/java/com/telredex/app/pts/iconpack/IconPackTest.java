/*
 * Covers icon packs in three ways: downloading icon themes from a detail page and listing their
 * icons, making a home-screen shortcut from a pack's icon, and deleting a pack while the app's
 * screen is closed. Pack files are written by writeIc, which stores a PNG with every byte
 * inverted, the .ic form. The shortcut test first registers a settings app and a home screen in
 * the shadow PackageManager, since the app list and the home-screen dialog come from what the
 * package manager reports.
 */
package com.telredex.app.pts.iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.DefaultFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * An icon pack from storage puts shortcuts with its icons on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class IconPackTest {

    /** An ".ic" picture: the PNG's bytes inverted. */
    private static void writeIc(File file, int color) throws Exception {
        // An 8 by 8 bitmap of one colour is enough; the colour only tells the pack's pictures
        // apart.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] data = png.toByteArray();
        // Each byte is flipped with ~. For example, the PNG's first byte 0x89 becomes 0x76, and
        // inverting again restores the PNG.
        for (int i = 0; i < data.length; i++) data[i] = (byte) ~data[i];
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /** The icons that the icon-change screen lists after a theme's download and "바로 적용하기", by name. */
    private static Set<String> iconsOfDownloadedTheme(AppDriver d, String themeId) {
        Context ctx = RuntimeEnvironment.getApplication();
        // A launch intent with a uri extra opens the theme's detail page at start, the way a push
        // notice passes its link on.
        d.start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                .putExtra("uri", "pts://detail?serverType=pts_iconstyle&themeId=" + themeId)); // as a push hands it on
        d.settle();
        d.tap("download_button");
        d.tap("바로 적용하기");
        d.tap("wait:2000"); // the download's done animation plays, then the zip is unpacked
        d.tap("확인");
        // After 확인 closes the apply dialog, the icon-change screen shows this list.
        ListView list = (ListView) d.find("icon_change_listview");
        Set<String> names = new TreeSet<>();
        // Header views come first in the adapter, so counting starts after them. Each remaining
        // item is an IconPacket, and the TreeSet keeps the titles sorted and without duplicates.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((IconThemeManager.IconPacket) list.getItemAtPosition(i)).title);
        }
        return names;
    }

    @Test
    public void downloadedIconThemesOpenTheIconChangeScreenWithTheirIcons() {
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        // Consent is given once, then both downloads run in the same driver. The second theme's
        // list must show only its own three icons, none of the first theme's.
        assertEquals(Set.of("phone", "settings"), iconsOfDownloadedTheme(d, "8101"));
        assertEquals(Set.of("camera", "message", "settings"), iconsOfDownloadedTheme(d, "8102"));
    }

    @Test
    public void packIconReplacesTheSettingsShortcut() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        // The pack folder holds two previews, a background and settings.ic, the icon meant for the
        // settings app.
        File pack = new File(Environment.getExternalStorageDirectory(), "iconnect/iconstyle/icon/blue");
        pack.mkdirs();
        writeIc(new File(pack, "icon_preview.ic"), Color.BLUE);
        writeIc(new File(pack, "background.ic"), Color.CYAN);
        writeIc(new File(pack, "back_preview.ic"), Color.CYAN);
        writeIc(new File(pack, "settings.ic"), Color.GREEN);
        // the phone's settings app and a home screen
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        // The settings activity with a MAIN/LAUNCHER filter is an app the icon screen can list.
        // The launcher3 activity with a MAIN/HOME filter is the home screen the dialog offers.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(settings, launcher);
        ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(home, homeFilter);

        AppDriver d = AppDriver.launch(null);
        Bundle args = new Bundle();
        args.putString("iconPath", pack.getAbsolutePath());
        // IconChangeView opens as a fragment inside DefaultFragmentActivity, named by clsName,
        // with the pack's path in the bundle extra.
        d.start(new Intent(ctx, DefaultFragmentActivity.class)
                .putExtra("clsName", IconChangeView.class.getName())
                .putExtra("bundle", args));
        d.settle();
        d.tap("icon_change_checkbox");
        d.tap("icon_make_button");
        // the dialog lists the home screens by name
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The dialog's button shows the home screen's label as the package manager reports it, so
        // the label is read the same way here to tap it.
        d.tap(ctx.getPackageManager().queryIntentActivities(homeIntent, 0).get(0).loadLabel(ctx.getPackageManager()).toString());

        List<ShortcutInfo> pinned = ctx.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is pinned. Its id is the settings component's flattened name, and
        // it carries a launch intent.
        assertEquals(1, pinned.size());
        assertEquals("com.android.settings/com.android.settings.Settings", pinned.get(0).getId());
        assertNotNull(pinned.get(0).getIntent());
    }

    @Test
    public void leavingTheIconStorageWhileAPackIsDeletedCrashesNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        File pack = new File(IconThemeManager.BASE_PATH, "iconstyle/icon/many"); // the storage as the app first found it
        pack.mkdirs();
        writeIc(new File(pack, "icon_preview.ic"), Color.BLUE);
        for (int i = 0; i < 3000; i++) Files.write(new File(pack, "app" + i + ".ic").toPath(), new byte[]{1}); // a pack of many icons
        AppDriver d = AppDriver.launch("pts://fragment?clsName=" + IconStorageFragment.class.getName());
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("title_right_btn");       // edit mode
        ListView list = (ListView) d.find("icon_storage_list"); // earlier runs may have left other packs
        // This test's pack is found by its path ending, since other packs may be listed before it.
        int at = 0;
        while (!((IconThemeManager.IconPacket) list.getItemAtPosition(at)).path.endsWith("/many")) at++;
        // setSelection scrolls the pack's row into view. After settling, that row is the child at
        // (at minus the first visible position).
        list.setSelection(at);
        d.settle();
        list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.icon_thumb).performClick(); // the pack is selected
        // The delete is pressed, and the activity finishes, inside crashesDuring. Its list of
        // throwables must come back empty.
        List<Throwable> crashes = AppDriver.crashesDuring(() -> {
            d.find("title_right_btn").performClick(); // 삭제
            d.top().finish();           // closed from the recent apps while the folder is deleted
            d.settle();
        });
        assertEquals(List.of(), crashes);
        // The folder is still gone after the activity has finished.
        assertFalse(pack.exists());
    }
}
