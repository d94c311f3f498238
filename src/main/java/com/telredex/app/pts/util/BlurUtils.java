/*
 * Produces a blurred, shrunken copy of a view or bitmap with RenderScript's intrinsic blur. The
 * view overload first draws the view into a new ARGB_8888 bitmap and hands it to the bitmap
 * overload. That overload scales it to 40%, blurs it and returns the small bitmap, so callers get
 * an image smaller than the source.
 */
package com.telredex.app.pts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurUtils {
	private static final float BLUR_RADIUS = 7.5f;
	private static final float BITMAP_SCALE = 0.4f;
	
	public static Bitmap blur(View v) {
		return blur(v.getContext(), getScreenshot(v));
	}
	
	public static Bitmap blur(Context context, Bitmap sentBitmap) {
		// Scaling down first makes the blur cheaper and wider in effect; for example, a 1080×1920
		// source becomes 432×768.
		int width = Math.round(sentBitmap.getWidth() * BITMAP_SCALE);
		int height = Math.round(sentBitmap.getHeight() * BITMAP_SCALE);
		Bitmap inputBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
		RenderScript rs = RenderScript.create(context);
		// Below API 17 the blur is skipped, so the caller gets the scaled image without any blur.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
			Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
			theIntrinsic.setRadius(BLUR_RADIUS);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			tmpIn.destroy();
			tmpOut.destroy();
			theIntrinsic.destroy();
		}
		rs.destroy();
		
		return outputBitmap;
	}

	private static Bitmap getScreenshot(View v) {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		
		return b;
	}
	
}
