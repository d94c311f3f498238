package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

/**
 * The bottom popup that starts a phone case from a wallpaper: the phone model (1) and the case
 * type (2) rows open their lists, the button (3) goes on; the caller shows the chosen names with
 * setPhoneTypeName / setCaseName.
 */
public class PhoneCaseSelectBottomPopup {

	public interface OnPhoneCasePopupClickListener {
		void onConfirm(int type);
	}

	private final Activity mActivity;
	private final View mView;
	private OnPhoneCasePopupClickListener mListener;

	public PhoneCaseSelectBottomPopup(Activity activity) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.popup_phone_case_bottom, null);
		click(R.id.phone_case_phone_row, 1);
		click(R.id.phone_case_case_row, 2);
		click(R.id.phone_case_confirm, 3);
	}

	private void click(int id, final int type) {
		mView.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onConfirm(type);
				}
			}
		});
	}

	public void setPhoneCasePopupListener(OnPhoneCasePopupClickListener listener) {
		mListener = listener;
	}

	public void setPhoneTypeName(String name) {
		((TextView) mView.findViewById(R.id.phone_case_phone_name)).setText(name);
	}

	public void setCaseName(String name) {
		((TextView) mView.findViewById(R.id.phone_case_case_name)).setText(name);
	}

	public void showPopup() {
		BottomPopup.showPopup(mView, 0, null, null);
	}
}
