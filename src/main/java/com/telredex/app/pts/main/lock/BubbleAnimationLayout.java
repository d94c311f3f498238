/*
 * Plain RelativeLayout subclass; its three constructors chain to the three-argument super
 * constructor and add no behavior.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BubbleAnimationLayout extends RelativeLayout{

	public BubbleAnimationLayout(Context context) {
		this(context, null);
	}

	public BubbleAnimationLayout(Context context, AttributeSet at){
		this(context, at, 0);
	}
	
	public BubbleAnimationLayout(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
	}
}
