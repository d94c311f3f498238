package com.peldatia.band.cpa;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the Band app that a promotion mission was completed and records the key so it can be
 * resent until acknowledged.
 */
public class BandActionSender {

	/**
	 * 성공 전송하는 메소드.
	 * 
	 * @param context
	 *            앱 컨텍스트
	 * @param promotionKey
	 *            전송콜ID
	 */
	public static void send(Context context, String promotionKey) {
		send(context, promotionKey, false);
	}

	/**
	 * 성공 전송하는 메소드.
	 * 
	 * @param context
	 *            앱 컨텍스트
	 * @param promotionKey
	 *            전송콜ID
	 * @param isRetry
	 *            분실 재전송
	 */
	protected static void send(Context context, String promotionKey, boolean isRetry) {
		if (!BandCpa.isIcsCompatible()) {
			return;
		}

		// Blank or null keys are dropped before anything is broadcast or stored.
		if (promotionKey == null || promotionKey.trim().isEmpty()) {
			return;
		}

		final Intent intent = new Intent();
		// Limited to the Band package, so only that app can receive the broadcast.
		intent.setPackage(BandCpa.BAND_PACKAGE_NAME);
		intent.setAction(BandCpa.ACTION_NAME_MISSION_COMPLETED);
		intent.putExtra(BandCpa.PARAM_KEY_PROMOTION_KEY, promotionKey);
		intent.putExtra(BandCpa.PARAM_KEY_SENDER, context.getPackageName());

		// send
		context.sendOrderedBroadcast(intent, null);

		// Retries skip the log so the first send time is kept and the validity window does not
		// restart. put also ignores existing keys.
		if (!isRetry) {
			// 전송 로그 저장
			SendLogPreference.put(context, promotionKey);
		}
	}

}
