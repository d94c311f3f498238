/*
 * A RelativeLayout item that inflates stamp_prev_icon into itself and keeps its icon ImageView, so
 * callers can set a drawable and turn a grayscale filter on or off.
 */
package com.telredex.app.pts.iconpack;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telredex.app.pts.a.R;

public class StampIconTopItem extends RelativeLayout {
	private ImageView mImageView;

	public StampIconTopItem(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.stamp_prev_icon, this);
		mImageView = (ImageView)findViewById(com.cocos.lib.R.id.icon);
	}

	public void setItemDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setGrayScale(boolean enabled) {
		// A saturation of 0 removes all color and 1 leaves colors unchanged. The else branch
		// therefore replaces an earlier gray filter with an identity filter rather than clearing
		// the filter.
		ColorMatrix matrix = new ColorMatrix();
		if (enabled) { // black and white color 
			matrix.setSaturation(0); 
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix); 
			mImageView.setColorFilter(cf); 
		} else { 
			matrix.setSaturation(1); 
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix); 
			mImageView.setColorFilter(cf); 
		} 
	}
}
