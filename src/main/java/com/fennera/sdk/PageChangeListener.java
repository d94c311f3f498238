package com.fennera.sdk;

import android.support.v4.view.ec;

/**
 * ViewPager OnPageChangeListener
 */
class PageChangeListener implements ec {

	/**
	 * Each selected page reports its view count and moves the indicator. Scroll callbacks are
	 * ignored.
	 */
	final PopupActivity activity;
	
	PageChangeListener(PopupActivity context) {
		this.activity = context;
	}
	/**
	 * ViewPager 페이지가 Touch Scroll에 의해서 움직이는 경우
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * ViewPager 페이지가 선택된 경우
	 */
	@Override
	public void onPageSelected(int position) {
		/*
		 * 선택된 페이지 상품의 View Count API 연결
		 */
		activity.onConnectViewCountAPI(position);
		
		/*
		 * 페이지 인디케이터 아이콘 처리 함수
		 */
		activity.setCurrentPageIcon(position);
	}

	/**
	 * ViewPager 페이지 스크롤 상태 변할경우
	 * 
	 * 0 : 드래깅 중이 아닐 때 
	 * 1 : 손가락으로 드래깅 중일 때 
	 * 2 : 드래깅 중 손가락을 놓을 때 
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
