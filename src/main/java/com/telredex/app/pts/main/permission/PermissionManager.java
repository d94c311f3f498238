package com.telredex.app.pts.main.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The "modify system settings" permission that setting a default ringtone needs.
 */
public class PermissionManager {

	public static boolean isGetSystemWriteSettings(Context context) {
		return Settings.System.canWrite(context);
	}

	/** Opens the system page where the user allows this app to modify system settings. */
	public static void showAllowWriteSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
