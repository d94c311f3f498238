package com.telredex.app.pts.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

/**
 * Icon helpers. saveToGallery copies a downloaded icon set (a folder, or one image) to
 * Pictures/PTS and lets the media scanner see each copy. The icon-pack screen (IconChangeView)
 * reads the phone's home screens (launcher_list: label to package), the pack icon names that
 * stand for the usual apps (default_app: icon name to the launcher activities it may replace)
 * and puts shortcuts with the pack's icons on the home screen.
 */
public class ShortCutManager {
	public static PackageManager pkgManager;
	public static final LinkedHashMap<String, String> launcher_list = new LinkedHashMap<String, String>();
	public static final LinkedHashMap<String, String[]> default_app = new LinkedHashMap<String, String[]>();

	static {
		default_app.put("phone", new String[]{"com.android.dialer.DialtactsActivity", "com.android.dialer.main.impl.MainActivity"});
		default_app.put("contacts", new String[]{"com.android.contacts.activities.PeopleActivity"});
		default_app.put("message", new String[]{"com.android.mms.ui.ConversationList", "com.android.messaging.ui.conversationlist.ConversationListActivity"});
		default_app.put("camera", new String[]{"com.android.camera.CameraLauncher", "com.android.camera.CameraActivity"});
		default_app.put("gallery", new String[]{"com.android.gallery3d.app.GalleryActivity"});
		default_app.put("browser", new String[]{"com.android.browser.BrowserActivity"});
		default_app.put("calendar", new String[]{"com.android.calendar.AllInOneActivity"});
		default_app.put("settings", new String[]{"com.android.settings.Settings"});
	}

	/** Reads the package manager and the home screens installed on the phone. */
	public static void installedAppList(Activity activity) {
		pkgManager = activity.getPackageManager();
		launcher_list.clear();
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo info : pkgManager.queryIntentActivities(home, 0)) {
			launcher_list.put(info.loadLabel(pkgManager).toString(), info.activityInfo.packageName);
		}
	}

	/** Asks the home screen to pin a shortcut to the app's activity with the given icon. */
	public static void installShortCut(Context context, String activity, String appName, Bitmap icon, String pkg, String launcherPkg) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(pkg, activity);
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, pkg + "/" + activity)
				.setShortLabel(appName)
				.setIcon(IconCompat.createWithBitmap(icon))
				.setIntent(launch)
				.build();
		ShortcutManagerCompat.requestPinShortcut(context, info, null);
	}

	/** Asks the home screen to take away the app's old shortcut (launchers that know the request). */
	public static void uninstallShortCut(Context context, String activity, String appName, String pkg, String launcherPkg) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(pkg, activity);
		Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		if (launcherPkg != null && launcherPkg.indexOf('.') > 0) {
			remove.setPackage(launcherPkg);
		}
		context.sendBroadcast(remove);
	}

	public static void saveToGallery(Activity activity, String path) {
		File source = new File(path);
		File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
		if (files == null) return;
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PTS");
		target.mkdirs();
		for (File f : files) {
			if (!f.isFile()) continue;
			File copy = new File(target, f.getName());
			try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(copy)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			MediaScanner.scan(activity, copy.getAbsolutePath(), "image/png");
		}
	}
}
