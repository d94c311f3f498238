package com.telredex.app.pts.appinstaller;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a downloaded APK (a content uri from the app's FileProvider) to the system package
 * installer.
 */
public class MainMotor {

	private final Application mApplication;

	public MainMotor(Application application) {
		mApplication = application;
	}

	public void install(Uri apkUri, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
		intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, mApplication.getPackageName());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		mApplication.startActivity(intent);
	}
}
