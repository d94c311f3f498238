/*
 * Makes one ImageView per URL as a pager page and loads the URL into it. Weak references to every
 * page made are kept, so recycle() can later free their images in one pass.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager of a phone-case theme's preview images, each the given height.
 */
public class PhoneCaseThemePreviewPagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final String[] mUrls;
	private final int mHeight;
	private final List<WeakReference<View>> mRecycleList = new ArrayList<>();

	public PhoneCaseThemePreviewPagerAdapter(Context context, String[] urls, int height) {
		mContext = context;
		mUrls = urls;
		mHeight = height;
	}

	@Override
	public int getCount() {
		return mUrls.length;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// The object returned by instantiateItem is the page view itself, so identity is the
		// match.
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Full width and a fixed height of mHeight pixels; the image is fitted inside without
		// cropping.
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
		ImageManager3.getInstance(mContext).displayImage(mUrls[position], image, true);
		container.addView(image);
		// The reference is weak so the list does not keep removed pages alive; destroyItem leaves
		// the entry in the list.
		mRecycleList.add(new WeakReference<View>(image));
		return image;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	public void recycle() {
		for (WeakReference<View> ref : mRecycleList) {
			RecycleUtils.recursiveRecycle(ref.get());
		}
		// Emptied afterwards, so pages made later start a new list.
		mRecycleList.clear();
	}
}
