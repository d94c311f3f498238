/*
 * Records the result of one product's view-count request. On success it marks that product's slot
 * in the activity's mCheckViewCountFlags, so onConnectViewCountAPI skips that product from then
 * on.
 */
package com.fennera.sdk;

import com.fennera.manager.LogPrint;

/**
 * RTB 타겟팅 상품정보 VIEW Count API 결과값 처리 리스너
 */
class ViewCountListener implements AdAsyncTask.OnCallbackViewCountDirectListener {

	final PopupActivity activity;
	ViewCountListener(PopupActivity context, int i) {
		super();
		this.activity = context;
		this.index = i;
	}
	private final int index;
	
	@Override
	public void onResponce(boolean state) {
		// A failure leaves the flag false, so selecting the page again retries the count.
		if (state) {
			LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 완료.");
			activity.mCheckViewCountFlags[index] = true;
		} else {
			LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 실패");
		}
	}
}
