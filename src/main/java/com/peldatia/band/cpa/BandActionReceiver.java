/*
 * Receives Band's acknowledgement broadcast and, on API 14 and above, deletes the matching
 * promotion key from the send log, so BandRetryService no longer resends it.
 */
package com.peldatia.band.cpa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BandActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("", "BandActionAckReceiver onReceive intent=" + intent);

		if (!BandCpa.isIcsCompatible()) {
			return;
		}

		String action = intent.getAction();
		if (BandCpa.ACTION_NAME_ACK_SUCCESS.equals(action)) {
			// 성공 수신
			String promotionKey = intent.getStringExtra(BandCpa.PARAM_KEY_PROMOTION_KEY);
			SendLogPreference.remove(context, promotionKey);
		}
	}

}
