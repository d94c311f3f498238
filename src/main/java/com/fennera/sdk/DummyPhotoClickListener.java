/*
 * Handles a tap on the photo of a product from the server banner list. It opens that product's
 * site through TargetingUtils.onWebSiteOpen with the script flag false and an image type chosen
 * from the fragment's popup mode, then finishes the hosting activity so the popup closes.
 */
package com.fennera.sdk;

import android.view.View;

import com.fennera.manager.LogPrint;

/**
 * 서버연결 View
 *  => 광고컨텐츠 클릭 이벤트 리스너
 */
class DummyPhotoClickListener implements View.OnClickListener {

	final DummySectionFragment fragment;
	private final ProductModel modelAD;
	DummyPhotoClickListener(DummySectionFragment context, ProductModel modelad) {
		super();
		this.fragment = context;
		this.modelAD = modelad;
	}
	
	@Override
	public void onClick(View v) {
		LogPrint.d(TAG, "ivADPhoto :: onClick() - (!mScriptFlag) :: (mResultList != null && mResultList.size() > 0)");
		String adImgType = "";
		// Intro mode maps to "c", and any other mode, including KEY_MODE_CLOSE, maps to "e".
		if (fragment.mCurrentPopupType == PopupActivity.KEY_MODE_INTRO) {
			adImgType = "c";
		} else {
			adImgType = "e";
		}
		
		LogPrint.d(TAG, "ivADPhoto :: onClick() - (!mScriptFlag) : adImgType - " + adImgType);
		// The site is requested before finish is called on the activity.
		TargetingUtils.onWebSiteOpen(fragment.getActivity(), modelAD, false, adImgType);
		
		/*
		 * 팝업을 종료한다.
		 */
		fragment.getActivity().finish();
	}
	
	final static String TAG = "DummySectionFragment";
}
