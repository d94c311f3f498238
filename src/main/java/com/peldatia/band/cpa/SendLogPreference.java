package com.peldatia.band.cpa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 성공 전송 로그 저장 preference
 */
public class SendLogPreference {

	/**
	 * Maps promotion key to its first send time in milliseconds, stored as a String.
	 * BandRetryService casts the values to String, so they must stay strings.
	 */
	private static final String PREFS_NAME = "BandCpaSendLog";

	/**
	 * 성공 전송 로그를 가져오는 메소드
	 * 
	 * @param context
	 *            앱 컨텍스트
	 * @return 성공 전송 로그
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 전송콜ID 저장<br>
	 * 현재시간도 같이 저장한다.(전송 시간으로 전송 로그의 유효 여부를 판단한다.)<br>
	 * 
	 * @param context
	 *            앱 컨텍스트
	 * @param missionID
	 *            전송콜ID
	 */
	public static void put(Context context, String missionID) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Keeps the original send time for a key that is already stored, so resends never extend
		// its 20-day window.
		if (sp.contains(missionID)) {
			return;
		}

		SharedPreferences.Editor ed = sp.edit();
		ed.putString(missionID, String.valueOf(System.currentTimeMillis()));
		// apply() writes asynchronously, so a read straight after may not see the change on disk
		// yet.
		ed.apply();
	}

	/**
	 * 저장된 전송콜ID 제거
	 * 
	 * @param context
	 *            앱 컨텍스트
	 * @param missionID
	 *            전송콜ID
	 */
	public static void remove(Context context, String missionID) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = sp.edit();
		ed.remove(missionID);
		ed.apply();
	}

}
