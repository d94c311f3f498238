/*
 * Lists coupon names in a dialog that reuses the phone-case chooser layout under a coupon title.
 * It hands the tapped coupon object back to the listener after closing. Names are built in array
 * order, so a list position indexes straight back into the coupons array.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.packet.pts.CouponItem;

/**
 * The coupons of the case order to choose one from.
 */
public class CouponPopup {

	public interface ICouponListener {
		void getCoupon(CouponItem couponItem);
	}

	public static void showPopup(Activity activity, final CouponItem[] coupons, final ICouponListener listener) {
		final Dialog dlg = new Dialog(activity);
		dlg.setContentView(R.layout.popup_phone_case_select);
		((TextView) dlg.findViewById(R.id.phone_case_select_title)).setText(R.string.store_coupon);
		// names[i] always comes from coupons[i], which is what lets onItemClick use position as
		// the array index. An empty array shows an empty list where no callback can ever fire.
		String[] names = new String[coupons.length];
		for (int i = 0; i < coupons.length; i++) {
			names[i] = coupons[i].coupon_nm;
		}
		ListView list = (ListView) dlg.findViewById(R.id.phone_case_select_list);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before getCoupon runs, and each tap delivers exactly one
				// coupon.
				dlg.dismiss();
				listener.getCoupon(coupons[position]);
			}
		});
		dlg.show();
	}
}
