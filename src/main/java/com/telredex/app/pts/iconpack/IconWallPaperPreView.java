/*
 * Shows an image file as a preview whose height fills the screen and which scrolls sideways when
 * it is wider than the screen. onCreate reads the "path" argument, decodes the file through
 * FileCoder.crypt into a Bitmap, and computes a display size: the height equals the screen height
 * and the width keeps the bitmap's aspect ratio. onCreateView then puts an ImageView of that size
 * inside a FrameLayout and adds the frame to the layout's HorizontalScrollView.
 */
package com.telredex.app.pts.iconpack;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.FileCoder;

import java.io.File;

public class IconWallPaperPreView extends BaseFragment {
	private String mPath;
	private int mWidth, mHeight;

	private HorizontalScrollView mScrollView;
	private DisplayMetrics mDisplayMetrics;
	private Bundle bundle;
	private View view;
	private ImageView mImageView;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
		bundle = getArguments();
		if (bundle != null) {
			mPath = bundle.getString("path");
			try {
				bitmap = FileCoder.crypt(new File(mPath));
				mHeight = mDisplayMetrics.heightPixels;
				// The width is scaled by the same factor as the height. For example, a 1000x2000
				// bitmap on a 1920-pixel-tall screen gets 1920/2000*1000 = 960 pixels. If decoding
				// throws, mWidth and mHeight stay 0.
				mWidth = (int) (((float) mHeight / (float) bitmap.getHeight()) * bitmap.getWidth());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_icon_preview_layout, container, false);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollViewImage);
		mImageView = new ImageView(getActivity());
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
		imageLayoutParams.setMargins(0, 0, 0, 0);
		mImageView.setLayoutParams(imageLayoutParams);
		try {
			mImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FrameLayout layout = new FrameLayout(getActivity());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
		// When the scaled image is narrower than the screen, the frame fills its parent and is
		// centered. Otherwise addView gives the frame the scroll view's default params, so it can
		// take the image's full width.
		if (mDisplayMetrics.widthPixels > mWidth)
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		layout.addView(mImageView, layoutParams);
		try {
			mScrollView.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
