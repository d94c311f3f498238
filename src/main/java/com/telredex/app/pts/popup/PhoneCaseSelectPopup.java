/*
 * Shows a list dialog whose rows are either the item objects passed in or a fixed menu chosen by
 * type. A tapped row is routed to a callback according to its runtime class. The names and items
 * lists are filled in lockstep, so one list position indexes both. Every way the dialog closes,
 * including after a row tap, ends in onDismiss.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.packet.pts.CaseItem;
import com.telredex.packet.pts.PhoneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser of the phone-case shop: type 0 the phone models (PhoneItem[]), 1 the case types
 * (CaseItem[]), and the make screen's menus without data: 2 what to add (201 sticker, 202
 * background), 3 the sticker's source (301 recommended, 302 gallery), 4 the background's source
 * (401 recommended, 402 gallery, 403 PTS wallpaper) — a menu choice comes back as selectNumber.
 * It opens over the shop's bottom popup, so it is a dialog of its own.
 */
public class PhoneCaseSelectPopup {

	public interface PhoneCaseListener {
		void selectNumber(int select);
		void onPhoneInfomation(PhoneItem item);
		void onCaseInfomation(CaseItem item);
		void onDismiss();
	}

	/**
	 * Row r of MENUS is used for type r + 2. MENU_NAMES must match MENUS element by element, with
	 * equal row lengths, or the label lookup goes out of range.
	 */
	private static final int[][] MENUS = {
			{201, 202}, {301, 302}, {401, 402, 403}
	};
	private static final int[][] MENU_NAMES = {
			{R.string.store_sticker, R.string.store_background},
			{R.string.store_recommend_sticker, R.string.store_gallery},
			{R.string.select_image_recommend, R.string.store_gallery, R.string.store_pts_wallpaper}
	};

	public static void showPopup(Activity activity, final int type, final Object[] data, boolean cancelable, final PhoneCaseListener listener) {
		final Dialog dlg = new Dialog(activity);
		dlg.setContentView(R.layout.popup_phone_case_select);
		// When cancelable is false, back does not close the dialog, and a row tap becomes the way
		// out.
		dlg.setCancelable(cancelable);
		final List<String> names = new ArrayList<>();
		final List<Object> items = new ArrayList<>();
		int title;
		if (type == 0 || type == 1) {
			title = type == 0 ? R.string.select_phone_type : R.string.select_phone_case_type;
			// A null data array gives an empty list. Entries that are neither PhoneItem nor
			// CaseItem are skipped in both lists together, so positions stay aligned. The type
			// picks only the title, not which class is accepted.
			if (data != null) {
				for (Object o : data) {
					if (o instanceof PhoneItem) {
						names.add(((PhoneItem) o).model_nm);
						items.add(o);
					} else if (o instanceof CaseItem) {
						names.add(((CaseItem) o).case_nm);
						items.add(o);
					}
				}
			}
		} else {
			title = R.string.phone_case_make;
			// Any type other than 0 or 1 is clamped into the menu rows. Type 3 gives row 1 (301,
			// 302), type 7 gives min(5, 2) = 2, and type -4 gives max(0, -6) = 0.
			int menu = Math.max(0, Math.min(type - 2, MENUS.length - 1));
			for (int i = 0; i < MENUS[menu].length; i++) {
				names.add(activity.getString(MENU_NAMES[menu][i]));
				// Menu codes are stored boxed as Integer; that is how the click handler tells them
				// apart from data items.
				items.add(MENUS[menu][i]);
			}
		}
		((TextView) dlg.findViewById(R.id.phone_case_select_title)).setText(title);
		ListView list = (ListView) dlg.findViewById(R.id.phone_case_select_list);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Because this dismiss also triggers the dismiss listener, onDismiss fires after a
				// selection too, not only on cancel.
				dlg.dismiss();
				Object item = items.get(position);
				if (item instanceof PhoneItem) {
					listener.onPhoneInfomation((PhoneItem) item);
				} else if (item instanceof CaseItem) {
					listener.onCaseInfomation((CaseItem) item);
				} else {
					// Only menu codes reach this branch, since data rows are always PhoneItem or
					// CaseItem.
					listener.selectNumber((Integer) item);
				}
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onDismiss();
			}
		});
		dlg.show();
	}
}
