/*
 * Shares one static text through several channels: targeted ACTION_SEND to fixed packages, SMS, a
 * Twitter web intent or the clipboard. Callers first store a title, a preview link and/or a full
 * text in static fields. Every send reads them through text(). The state is process-wide and stays
 * until overwritten, so a later share reuses the last text set.
 */
package com.telredex.app.pts.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

/**
 * Sends the text prepared with shareText (and the title / link set before it) to one app. An
 * app that is not installed opens its store page instead. The share kind (app, theme, roulette)
 * only tells what the text is about; every target sends the same text.
 */
public class ShareApps {

	public static final int SHARE_APP = 0;
	public static final int SHARE_THEME = 1;
	public static final int SHARE_RECOMMAND_ROULLET = 2;

	static final String PACKAGE_FACEBOOK = "com.facebook.katana";
	static final String PACKAGE_KAKAOTALK = "com.kakao.talk";
	static final String PACKAGE_KAKAOSTORY = "com.kakao.story";
	static final String PACKAGE_BAND = "com.nhn.android.band";

	/**
	 * Starts empty rather than null, so text() falls back to title and link until shareText is
	 * called.
	 */
	private static String sText = "";
	private static String sTitle;
	private static String sPreviewUrl;

	public static void setThemeTitleUrl(String title) {
		sTitle = title;
	}

	public static void setThemePreviewUrl(String url) {
		sPreviewUrl = url;
	}

	public static void shareText(String text, int shareType) {
		// shareType is not stored or used, so every kind yields the same message.
		sText = text;
	}

	/** The text to send: the prepared text, else the title and link. */
	public static String text() {
		// A non-empty prepared text wins. Otherwise the title and link are joined with a newline,
		// and with neither set the result is "".
		if (sText != null && sText.length() > 0) return sText;
		StringBuilder sb = new StringBuilder();
		if (sTitle != null) sb.append(sTitle).append('\n');
		if (sPreviewUrl != null) sb.append(sPreviewUrl);
		return sb.toString();
	}

	public static void shareKakaoTalk(Context context) {
		sendTo(context, PACKAGE_KAKAOTALK);
	}

	public static void shareKakaoStory(Context context) {
		sendTo(context, PACKAGE_KAKAOSTORY);
	}

	public static void shareBand(Context context) {
		sendTo(context, PACKAGE_BAND);
	}

	public static void shareFacebook(Context context) {
		sendTo(context, PACKAGE_FACEBOOK);
	}

	public static void shareMessage(Context context) {
		// The smsto: scheme with no number opens a blank message, and sms_body pre-fills its text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text());
		start(context, intent, null);
	}

	public static void shareTwitter(Context context) {
		// Uri.encode escapes spaces, newlines and symbols so the whole text survives as one query
		// parameter.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text())));
		start(context, intent, null);
	}

	public static void copyClipboard(Context context) {
		copyClipboard(context, text());
	}

	public static void copyClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("pts", text));
		Toast.makeText(context, R.string.browse_share_copied, Toast.LENGTH_SHORT).show();
	}

	static void sendTo(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text());
		// Restricting the intent to one package skips the chooser. If that app is absent,
		// startActivity throws ActivityNotFoundException.
		intent.setPackage(packageName);
		start(context, intent, packageName);
	}

	private static void start(Context context, Intent intent, String packageName) {
		// Starting an activity from a non-Activity context needs a new task, or the platform
		// throws.
		if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only package-targeted shares fall back to the store page. The SMS and Twitter shares
			// pass null, so a missing handler does nothing.
			if (packageName != null) BrowserUtil.openBrowser(context, "market://details?id=" + packageName);
		}
	}
}
