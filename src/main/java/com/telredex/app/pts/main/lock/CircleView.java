/*
 * View whose background can be set to a filled oval of one color; its constructors chain to the
 * three-argument super constructor.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet at){
		this(context, at, 0);
	}
	
	public CircleView(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
	}
	
	
	public void setColor(int color){
		// Both gradient stops use the same color, so the oval is solid; the view's bounds decide
		// whether it shows as a circle or an ellipse.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, 
				new int[] {color,color});
		gd.setShape(GradientDrawable.OVAL);
		setBackgroundDrawable(gd);
	}
}
