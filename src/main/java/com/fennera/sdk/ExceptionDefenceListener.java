/*
 * Takes the fallback product that TargetingUtils supplies when the banner response held no
 * products. It replaces PopupActivity.mResultList with a new list holding just that product, or an
 * empty list when the product is null.
 */
package com.fennera.sdk;

import com.fennera.manager.LogPrint;

import java.util.ArrayList;

/**
 * 스크립트 없는 광고 노출 시도 결과값 처리 리스너
 */
class ExceptionDefenceListener implements TargetingUtils.OnCallbackExceptionErrorDefanceListener {

	final PopupActivity activity;
	ExceptionDefenceListener(PopupActivity context) {
		super();
		this.activity = context;
	}
	
	@Override
	public void onResponse(ProductModel modelProduct) {
		// The list is replaced before the null check, so a null product leaves mResultList empty
		// rather than null or stale.
		PopupActivity.mResultList = new ArrayList<ProductModel>();
		if (modelProduct != null) {
			try {
				PopupActivity.mResultList.add(modelProduct);
			} catch (Exception e) {
				LogPrint.d("팝업배너: 스크립트 없는 광고 노출중 예외 발생. 광고 노출 안함.");
				LogPrint.e("onExceptionErrorDefence() OutOfMemoryError!", e);
			}
		} else {
			LogPrint.d("팝업배너: 스크립트 없는 광고도 없음. 배너 노출 안함.");
		}
	}
}
