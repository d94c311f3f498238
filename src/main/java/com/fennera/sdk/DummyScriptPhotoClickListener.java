/*
 * Handles a tap on the photo of the retargeted product that the fragment read from the local
 * database. It calls TargetingUtils.onWebSiteOpen with the script flag true and an image type
 * taken from the fragment's popup mode, then finishes the hosting activity.
 */
package com.fennera.sdk;

import android.view.View;

import com.fennera.manager.LogPrint;

/**
 * 상품 리타게팅
 *  => 광고컨텐츠 클릭 이벤트 리스너
 */
class DummyScriptPhotoClickListener implements View.OnClickListener {

	final DummySectionFragment fragment;
	private final ProductModel modelProduct;
	DummyScriptPhotoClickListener(DummySectionFragment context, ProductModel modelproduct) {
		super();
		this.fragment = context;
		this.modelProduct = modelproduct;
	}
	
	@Override
	public void onClick(View v) {
		LogPrint.d(TAG, "ivADPhoto :: onClick() - (mScriptFlag)");
    	String adImgType = "";
    	// Intro mode gives "c"; every other mode gives "e".
    	if (fragment.mCurrentPopupType == PopupActivity.KEY_MODE_INTRO) {
    		adImgType = "c";
		} else {
			adImgType = "e";
		}
    	
    	LogPrint.d(TAG, "ivADPhoto :: onClick() - (mScriptFlag) : adImgType - " + adImgType);
    	// The true flag is what sets this apart from DummyPhotoClickListener, which passes false.
    	TargetingUtils.onWebSiteOpen(fragment.getActivity(), modelProduct, true, adImgType);	
		
		/*
		 * 팝업을 종료한다.
		 */
		fragment.getActivity().finish();
	}
	
	final static String TAG = "DummySectionFragment";
}
