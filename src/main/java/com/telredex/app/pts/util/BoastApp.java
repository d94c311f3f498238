package com.telredex.app.pts.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.popup.BoastPopup;

import java.io.File;

/**
 * Sends the gift picture that BoastPopup saved ("pref_str_boat_img_path") through the channel the
 * user picked there (BoastPopup.BOAST_*): Facebook, KakaoTalk, KakaoStory or the SMS app with the
 * picture, the share chooser for "etc", the clipboard for the picture's link. An app that is not
 * installed gets the chooser.
 */
public class BoastApp {

	public static void boastSendImage(Activity activity, int where) {
		String path = (String) Pref.load(activity, "pref_str_boat_img_path");
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			Toast.makeText(activity, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
		if (where == BoastPopup.BOAST_CLIPBOARD) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newUri(activity.getContentResolver(), file.getName(), uri));
			Toast.makeText(activity, R.string.boast_copied, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, uri);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		String target = packageOf(activity, where);
		if (target != null) {
			send.setPackage(target);
			try {
				activity.startActivity(send);
				return;
			} catch (ActivityNotFoundException notInstalled) {
				send.setPackage(null);
			}
		}
		activity.startActivity(Intent.createChooser(send, null));
	}

	private static String packageOf(Context context, int where) {
		switch (where) {
			case BoastPopup.BOAST_FACEBOOK:
				return "com.facebook.katana";
			case BoastPopup.BOAST_KAKAOTALK:
				return "com.kakao.talk";
			case BoastPopup.BOAST_KAKAOSTORY:
				return "com.kakao.story";
			case BoastPopup.BOAST_SMS:
				return Telephony.Sms.getDefaultSmsPackage(context);
			default:
				return null;
		}
	}
}
