/*
 * Resends logged promotion keys whose stored send time is under 20 days old, each with the retry
 * flag so the log entry keeps its original time, then returns START_NOT_STICKY.
 */
package com.peldatia.band.cpa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Map;

public class BandRetryService extends Service {

	/**
	 * CPA성공 전송 로그 유효 기간 (20일)
	 */
	private static final int VAILD_INTERVAL_TIME = 1000 * 60 * 60 * 24 * 20;

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("", "BandRetryService intent=" + intent);

		if (!BandCpa.isIcsCompatible()) {
			return START_NOT_STICKY;
		}

		Map<String, ?> sendLog;
		Object value;
		String promotionKey;
		long sendTime;
		try {
			sendLog = SendLogPreference.getAll(getBaseContext());
			if (sendLog == null || sendLog.isEmpty()) {
				return START_NOT_STICKY;
			}
			for (Map.Entry<String, ?> entry : sendLog.entrySet()) {
				Log.d("", "BandRetryService sendLog " + entry.getKey() + ": " + entry.getValue().toString());

				value = entry.getValue();
				if (value == null || ((String) value).isEmpty()) {
					continue;
				}
				// Values are millisecond timestamps stored as strings; the 20-day limit is
				// 1,728,000,000 ms, which fits in an int, so an entry 19 days old is resent and
				// one 21 days old is skipped but stays in the log.
				sendTime = Long.valueOf((String) value);

				// 유효 시간이 지났는지 확인
				if (System.currentTimeMillis() - sendTime < VAILD_INTERVAL_TIME) {
					promotionKey = entry.getKey();
					BandActionSender.send(getBaseContext(), promotionKey, true);
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a non-numeric value, ends the loop for the remaining entries.
			Log.e("", ex.getMessage());
		}

		return START_NOT_STICKY;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

}
