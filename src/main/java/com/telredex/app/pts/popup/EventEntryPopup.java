package com.telredex.app.pts.popup;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.a.R;

/**
 * Tells the user that the entry into the black kong ranking event was taken.
 */
public class EventEntryPopup extends Dialog {

	public EventEntryPopup(FragmentActivity activity) {
		super(activity);
		setContentView(R.layout.popup_event_entry);
		findViewById(R.id.btn_event_entry_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
