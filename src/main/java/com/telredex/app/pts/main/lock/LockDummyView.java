/*
 * Container layout that takes a touch gesture away from its children, when the touch-protect
 * preference is on, once the finger moves more than 10 dp from where it went down. The down
 * position is recorded in onInterceptTouchEvent and compared on each move.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;

public class LockDummyView extends RelativeLayout {

	public LockDummyView(Context context) {
		super(context);
	}
	
	public LockDummyView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public LockDummyView(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	private float mTouchDownX;
	private float mTouchDownY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN and ACTION_MOVE are inspected; up, cancel and other actions never
		// intercept.
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:{
				mTouchDownX = ev.getX();
				mTouchDownY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:{
				if(isPossibleTouchProtect()){
					float nowX = ev.getX();
					float nowY = ev.getY();
					double dis = getDistance(mTouchDownX, mTouchDownY, nowX, nowY);
					// Returning true sends the rest of the gesture to this view's onTouchEvent and
					// cancels it for the child.
					if(dis > DisplayHelper.PxFromDp(getContext(), 10.0f)) return true;
				}
			}
			break;
		}
		return false;
	}
	
	double getDistance(float startX, float startY, float endX, float endY){
		// Euclidean distance in pixels; for example, a move of 6 px across and 8 px down gives 10.
		return Math.sqrt(Math.pow(Math.abs(startX - endX), 2) + Math.pow(Math.abs(startY - endY), 2));
	}

	private boolean isPossibleTouchProtect(){
		// The result is unboxed, so the preference must hold a Boolean; a null value throws.
		return (Boolean) Pref.load(getContext(), "pref_key_bool_charge_lock_use_touch_lock_protect");
	}
}
