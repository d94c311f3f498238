/*
 * Shows a bottom popup for choosing falling-effect settings: five radio groups (size, speed,
 * rotation on/off, rotation speed, direction) and a number picker for the count. On show, it loads
 * the stored settings through SharePref, or uses defaults when none are stored, and presets each
 * control from them. The right button copies every control's state back into that same data
 * object, saves it and starts the effect service; the left button only hides the popup. mContext
 * must be set before any label is read, because getStringFromResource reads it.
 */
package com.telredex.app.pts.popup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.snoweffect.SnowEffectHelper;
import com.telredex.app.pts.util.SharePref;
import com.telredex.app.pts.viewhelper.NumberPick;
import com.telredex.app.pts.viewhelper.TitleAndRadioView;

public class FallEffectSettingPopup {

	private Context mContext;
	
	private TitleAndRadioView mBoxSize;
	private TitleAndRadioView mBoxSpeed;
	private TitleAndRadioView mBoxRotate;
	private TitleAndRadioView mBoxRotateSpeed;
	private TitleAndRadioView mBoxDirection;
	private NumberPick mNumberPick;
	
	private SharePref.FallEffectData mSharePref = null;
	
	public void showFallEffectSettingPopup(final BaseActivity activity, final BaseFragment fragment) {
		// mContext is set first because every getStringFromResource call below reads it; moved
		// later, the label lookups would hit a null context.
		mContext = fragment.getActivity();
		
		View v = LayoutInflater.from(activity).inflate(R.layout.popup_fall_effect_setting, null);
		
		((TextView)v.findViewById(R.id.popupTitle)).setText(R.string.popup_title_fall_effect_setting);
		
		LinearLayout content = (LinearLayout)v.findViewById(R.id.layout_content);
		
		// Label order defines the saved index: for size, 0 is small, 1 normal and 2 large, and the
		// stored value selects that position.
		String[] sizeRes = {getStringFromResource(R.string.small),
								getStringFromResource(R.string.normal),
								getStringFromResource(R.string.large)};
		String[] speedRes = {getStringFromResource(R.string.slow),
								getStringFromResource(R.string.normal),
								getStringFromResource(R.string.fast)};
		String[] rotateRes = {getStringFromResource(R.string.rotate),
								getStringFromResource(R.string.no_rotate)};
		String[] directionRes = {getStringFromResource(R.string.direction_down),
									getStringFromResource(R.string.direction_up),
									getStringFromResource(R.string.direction_left),
									getStringFromResource(R.string.direction_right)};
		
		mBoxSize = new TitleAndRadioView(fragment.getActivity(), sizeRes.length, sizeRes, getStringFromResource(R.string.fall_effect_size));
		mBoxSpeed = new TitleAndRadioView(fragment.getActivity(), speedRes.length, speedRes, getStringFromResource(R.string.fall_effect_speed));
		mBoxRotate = new TitleAndRadioView(fragment.getActivity(), rotateRes.length, rotateRes, getStringFromResource(R.string.fall_effect_rotate));
		// Rotation speed reuses the speed labels, so its index also runs 0 to 2.
		mBoxRotateSpeed = new TitleAndRadioView(fragment.getActivity(), speedRes.length, speedRes, getStringFromResource(R.string.fall_effect_rotate_speed));
		mBoxDirection = new TitleAndRadioView(fragment.getActivity(), directionRes.length, directionRes, getStringFromResource(R.string.fall_effect_direction));
		
		mSharePref = SharePref.loadPref();
		// Defaults when nothing is stored: index 1 ("normal") for size, speed and rotation speed;
		// useRotate 0, which selects the first rotate label; direction 0, which is down; and a
		// count of 10.
		if(mSharePref == null) {
			Log.d("tag","널이여");
			mSharePref = new SharePref.FallEffectData();
			mSharePref.imageSize = 1;
			mSharePref.fallSpeed = 1;
			mSharePref.useRotate = 0;
			mSharePref.rotateSpeed = 1;
			mSharePref.direction = 0;
			mSharePref.imageCount = 10;
		}
		
		mBoxSize.setSelectNumber(mSharePref.imageSize);
		mBoxSpeed.setSelectNumber(mSharePref.fallSpeed);
		mBoxRotate.setSelectNumber(mSharePref.useRotate);
		mBoxRotateSpeed.setSelectNumber(mSharePref.rotateSpeed);
		mBoxDirection.setSelectNumber(mSharePref.direction);
		mNumberPick = new NumberPick(mContext, mSharePref.imageCount);
		
		// The order of addView sets the order of the controls inside the content layout.
		content.addView(mBoxSize);
		content.addView(mBoxSpeed);
		content.addView(mBoxRotate);
		content.addView(mBoxRotateSpeed);
		content.addView(mBoxDirection);
		content.addView(mNumberPick);
		
		// Only this button saves; the left button hides without writing, so the stored settings
		// stay as they were.
		v.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savedata();
				BottomPopup.hidePopup();
			}
		});
		v.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BottomPopup.hidePopup();
			}
		});

		BottomPopup.showPopup(v, activity.getAdHeight(), null, null);
		
	}
	
	/**
	 * getText returns a CharSequence, and toString drops any styling so the labels are plain
	 * Strings.
	 */
	private String getStringFromResource(int res) {
		return mContext.getResources().getText(res).toString();
	}
	
	/**
	 * Overwrites each field of the object loaded in showFallEffectSettingPopup, which must run
	 * first. It then persists the object and starts the service through SnowEffectHelper.
	 */
	private void savedata() {
		mSharePref.imageSize = mBoxSize.getSelectedNumber();
		mSharePref.fallSpeed = mBoxSpeed.getSelectedNumber();
		mSharePref.useRotate = mBoxRotate.getSelectedNumber();
		mSharePref.rotateSpeed = mBoxRotateSpeed.getSelectedNumber();
		mSharePref.direction = mBoxDirection.getSelectedNumber();
		mSharePref.imageCount = mNumberPick.getCount();
		
		SharePref.savePref(mSharePref);
		
		SnowEffectHelper.startService(mContext);
	}
	

	
}
