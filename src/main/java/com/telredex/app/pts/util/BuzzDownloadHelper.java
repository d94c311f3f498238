package com.telredex.app.pts.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

/**
 * Hands a Buzz launcher homepack to the launcher app through its link; without the launcher a
 * toast says so.
 */
public class BuzzDownloadHelper {

	public static void downloadHomepackById(Context context, Long homepackId, String referrer, String mediaId) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("buzzlauncher://homepack?id=" + homepackId + "&referrer=" + Uri.encode(referrer) + "&media=" + Uri.encode(mediaId)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.browse_buzz_not_installed, Toast.LENGTH_SHORT).show();
		}
	}
}
