package com.fennera.sdk;

import android.view.View;

import com.fennera.manager.LogPrint;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * RTB 배너 결과값 Response 처리 리스너
 */
class BannerResponseListener implements AdAsyncTask.OnCallbackBannerListener {

	final PopupActivity activity;
	BannerResponseListener(PopupActivity context) {
		super();
		this.activity = context;
	}
	
	/**
	 * RTB 배너 결과값 Response 처리
	 * 
	 * @param products - RTB 팝업 상품 컨텐츠
	 * @param jsonResponse - Json Response (String)
	 * @param s_boxidState - 광고 Response s_boxid 값 유효성 여부
	 */
	@Override
	public void onResponce(ArrayList<ProductModel> products, String jsonResponse, boolean s_boxidState) {
		
		// When s_boxidState is false the popup is finished, but the rest of this method still
		// runs.
		if (s_boxidState) {
			activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
		} else {
			activity.getWindow().getDecorView().setVisibility(View.GONE);
			activity.finish();
		}
		
		try {
			// On null or empty products the fallback is requested and mResultList keeps its
			// previous value.
			if (products != null && products.size() != 0) {
				PopupActivity.mResultList = products;
			} else {
				LogPrint.d("팝업배너: 데이터 없음");
				
				/**
				 * 스크립트 없는 광고 노출 시도
				 */
				activity.onExceptionErrorDefence();
			}

			// With the script flag set, one extra page is added, so two banners give three pages.
			if (PopupActivity.mScriptFlag) {
				/*
				 * 페이지 지정 (스크립트 있는 1개 + 서버연결시 배너 리스트)
				 */
				PopupActivity.mPageTotal = PopupActivity.mResultList.size() + 1;
			} else {
				/*
				 * 페이지 지정 (서버연결시 배너 리스트)
				 */
				PopupActivity.mPageTotal = PopupActivity.mResultList.size();
			}
			
			// The indicator shows only when there are two or more pages.
			if (PopupActivity.mPageTotal < 2) {
				activity.setSectionPageVisible(false);
			} else {
				activity.setSectionPageVisible(true);
			}
			
			// A new adapter is needed because getCount() reads the updated mPageTotal.
			activity.mSectionsPagerAdapter = new SectionsPagerAdapter(activity, activity.getSupportFragmentManager());
			activity.mViewPager.setAdapter(activity.mSectionsPagerAdapter);
			activity.initPageIcon();
			activity.setCurrentPageIcon(0);
			
			// One flag per banner in mResultList, all false until a count succeeds.
			activity.mCheckViewCountFlags = new Boolean[PopupActivity.mResultList.size()];
			Arrays.fill(activity.mCheckViewCountFlags, false);
			
			// 첫 페이지 상품 View Count API 연결
			activity.onConnectViewCountAPI(0);
			
			LogPrint.d("팝업배너: 노출 완료! ----------------------------------------------");
		} catch (Exception e) {
			LogPrint.e("connectBannerInfo() Exception!", e);
		}
	}
}
