package com.peldatia.band.cpa;

import android.os.Build;

/**
 * These action and extra names are shared with the Band app and its acknowledgement, so both sides
 * must use the same strings.
 */
public class BandCpa {

	/**
	 * 밴드에서 성공 메세지를 수신한 경우.<br>
	 */
	protected static final String ACTION_NAME_ACK_SUCCESS = "com.peldatia.band.cpa.ACK_SUCCESS";

	/**
	 * 성공 전송<br>
	 * 밴드를 사용하고 있는 경우에만 성공을 전송한다.<br>
	 */
	protected static final String ACTION_NAME_MISSION_COMPLETED = "com.peldatia.band.cpa.MISSION_COMPLETED";

	/**
	 * 전송콜ID 파라메터 명
	 */
	protected static final String PARAM_KEY_PROMOTION_KEY = "promotion_key";

	/**
	 * 센더 파라메터 명
	 */
	protected static final String PARAM_KEY_SENDER = "sender";

	/**
	 * 밴드 패키지 명
	 */
	protected static final String BAND_PACKAGE_NAME = "com.nhn.android.band";

	/**
	 * IcsCompatible 여부<br>
	 * API 14(ICE_CREAM_SANDWICH) 이상만 지원 하도록 한다.
	 * 
	 * @return IcsCompatible 여부
	 */
	protected static boolean isIcsCompatible() {
		// Every entry point returns early below API 14, so nothing is sent, logged or retried
		// there.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

}
