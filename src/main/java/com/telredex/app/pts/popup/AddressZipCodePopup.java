/*
 * Shows a modal dialog with a postcode field and an address field, and reports both to the
 * listener only when neither is empty after trimming. On success the dialog closes first, and the
 * listener then gets the whole address before the postcode.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telredex.app.pts.a.R;

/**
 * The delivery address of the case order: postcode and address, handed back on confirm.
 */
public class AddressZipCodePopup {

	public interface AddressListener {
		void onAddressInfo(String wholeAddress, String postCode);
	}

	public static void showPopup(final Activity activity, final AddressListener listener) {
		final Dialog dlg = new Dialog(activity);
		dlg.setContentView(R.layout.popup_address_zipcode);
		final EditText postCode = (EditText) dlg.findViewById(R.id.zipcode_post_code);
		final EditText address = (EditText) dlg.findViewById(R.id.zipcode_address);
		dlg.findViewById(R.id.zipcode_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = postCode.getText().toString().trim();
				String whole = address.getText().toString().trim();
				// Trimming comes first, so a field holding only spaces counts as empty; the dialog
				// then stays open behind the toast so the user can fix it.
				if (code.isEmpty() || whole.isEmpty()) {
					Toast.makeText(activity, R.string.check_input_zipcode, Toast.LENGTH_SHORT).show();
					return;
				}
				dlg.dismiss();
				listener.onAddressInfo(whole, code);
			}
		});
		dlg.show();
	}
}
