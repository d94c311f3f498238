/*
 * Wraps a focusable PopupWindow holding a text field, a search button and a close button, shown
 * below an anchor view. showPopup clears the previous text before dropping down each time. Search
 * trims the text, keeps the window open with a toast when the text is empty, and otherwise closes
 * the window and passes the keyword on. isOpened reflects whether the window is showing.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

/**
 * A search field that drops down under the anchor view (the title bar). The keyword goes to the
 * listener; an empty keyword is refused with a toast.
 */
public class SearchPoupWindow {

	public interface OnSearchItemListener {
		void onSearchItem(String keyword);
	}

	private final Activity mActivity;
	private final View mAnchor;
	private final PopupWindow mPopup;
	private final EditText mEdit;
	private OnSearchItemListener mListener;

	public SearchPoupWindow(Activity activity, View anchor) {
		mActivity = activity;
		mAnchor = anchor;
		View v = LayoutInflater.from(activity).inflate(R.layout.popup_search_window, null);
		mEdit = v.findViewById(R.id.search_edit);
		// The last argument makes the window focusable, which the EditText needs to take typed
		// input.
		mPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		v.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String keyword = mEdit.getText().toString().trim();
				if (keyword.length() == 0) {
					Toast.makeText(mActivity, R.string.browse_search_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				mPopup.dismiss();
				// With no listener set, the window still closes and the keyword is dropped.
				if (mListener != null) mListener.onSearchItem(keyword);
			}
		});
		v.findViewById(R.id.search_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopup.dismiss();
			}
		});
	}

	public void setOnSearchItemListener(OnSearchItemListener listener) {
		mListener = listener;
	}

	public void showPopup() {
		// Clearing here means each opening starts empty, even after a search was refused.
		mEdit.setText("");
		mPopup.showAsDropDown(mAnchor);
	}

	public boolean isOpened() {
		return mPopup.isShowing();
	}
}
