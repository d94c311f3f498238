package com.fennera.sdk;

import com.fennera.manager.LogPrint;

/**
 * RTB 배너 타겟팅 로직 결과값 리스너
 */
class TargetingLogicListener implements TargetingUtils.OnCallbackTargetingLogicListener {

	final PopupActivity activity;
	TargetingLogicListener(PopupActivity context) {
		super();
		this.activity = context;
	}
	
	/**
	 * 타겟팅 로직 결과 상품 모델 전달
	 * @param modelProduct - 사용자 관심 상품 모델
	 * @param script - 스크립트 여부
	 */
	@Override
	public void onResponse(ProductModel modelProduct, boolean script) {
		// Shows the intro image, then starts the banner request. Exceptions from either step are
		// logged here.
		try {
			PopupActivity.onChangedLodingPhoto(activity, true);
			
			/**
			 * RTB 팝업 배너 서버 연결
			 */
			activity.onConnect(modelProduct, script);
		} catch (Exception e) {
			LogPrint.e("onLogic() Exception!", e);
		}
	}
}
