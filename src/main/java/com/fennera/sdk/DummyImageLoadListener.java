/*
 * Runs when a product image finishes loading. On success it schedules a DummyLogoShowRunnable on
 * the main thread half a second later, passing the page index, the loaded view, its height minus
 * width and the logo view held since construction.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fennera.manager.ImageLoader;

/**
 * 상품 이미지 로드 완료 후 로고 이미지 표시 처리 리스너
 */
class DummyImageLoadListener implements ImageLoader.OnImageLoaderListener {

	final DummySectionFragment fragment;
	private final int 		   index;
	private final ImageView    logoView;
	DummyImageLoadListener(DummySectionFragment context, int i, ImageView iv) {
		super();
		this.fragment = context;
		this.index = i;
		this.logoView = iv;
	}

	@Override
	public void onCallback(ImageView view, boolean state, String path,
			String imgFile, int width, int height) {
		
		// A failed load schedules nothing, so the logo view keeps whatever state it already had.
		if (state) {
			Handler handler = new Handler(Looper.getMainLooper());
			// For example, an image 300 high and 250 wide passes 50, and a square image passes 0.
			Runnable runnable = new DummyLogoShowRunnable(DummyImageLoadListener.this, index, view, (height - width), logoView);
			handler.postDelayed(runnable, 500);
		}
	}
}
