/*
 * Builds bottom popups from one shared layout with a title, a message, a choices container and a
 * cancel control, then hands the finished view to BottomPopup. The package helpers inflate,
 * addButton and setCancel are the building blocks, and the other popups in this package reuse
 * them. A type code picks a button set through choicesOf and a fallback message through messageOf.
 * Every button handler hides the shared BottomPopup before it calls its listener.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

/**
 * The app's confirm popup, shown at the bottom through BottomPopup. The type code picks the
 * choices: each choice button hands its code to onConfirm (a plain confirm hands the type itself),
 * the cancel button calls onCancel.
 */
public class CustomPopup {

	public interface OnCustomPopupListener {
		void onConfirm(int type);

		void onCancel();
	}

	public interface OnPurchasePopupListener {
		void onPurchase(int jelly);

		void onAd();
	}

	public interface OnPurchasePopupNoJellyListener {
		void onAd();

		void Go_ChargeShop();
	}

	/**
	 * Delegates with a null serverType and keeps the caller's title, message and ad height.
	 */
	public static void showPopup(Activity activity, int type, String title, String message, int adHeight, OnCustomPopupListener listener) {
		showPopup(activity, type, title, message, null, adHeight, listener);
	}

	public static void showPopup(Activity activity, int type, String title, String message, String serverType, int adHeight,
								 final OnCustomPopupListener listener) {
		// A null or empty message falls back to the type's default; for example type 148 with ""
		// shows browse_popup_choose_icon.
		View v = inflate(activity, title, message != null && message.length() > 0 ? message : activity.getString(messageOf(type)));
		int[][] choices = choicesOf(type);
		// Buttons are appended in array order, and each click listener captures its own choice
		// pair.
		for (final int[] choice : choices) {
			addButton(v, activity.getString(choice[1]), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BottomPopup.hidePopup();
					// Code -1 stands for the popup's own type. For type 102, the uninstall button
					// sends onConfirm(102) and the keep button sends onConfirm(0); an unlisted
					// type such as 5 sends onConfirm(5). A null listener just closes the popup.
					if (listener != null) listener.onConfirm(choice[0] == -1 ? type : choice[0]);
				}
			});
		}
		setCancel(v, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				if (listener != null) listener.onCancel();
			}
		});
		// No header or footer views are passed; adHeight goes through unchanged.
		BottomPopup.showPopup(v, adHeight, null, null);
	}

	public static void showBasicPopup(Activity activity, int type, OnCustomPopupListener listener) {
		// Passes no title and no message, so the title view is hidden and the message comes from
		// messageOf(type).
		showPopup(activity, type, null, null, 0, listener);
	}

	public static void showMemberWelcomePopup(Activity activity, int type, String text, OnCustomPopupListener listener) {
		// An empty text falls back to the type's default message, while the welcome title stays.
		showPopup(activity, type, activity.getString(R.string.browse_popup_welcome), text, 0, listener);
	}

	/** The handler gets what 0 for confirm and 1 for cancel. */
	public static void showCenterPopup(Activity activity, int type, String message, final Handler handler) {
		// Every confirm choice maps to message 0, so for type 141 the codes 1, 2 and 3 all arrive
		// as 0. For type 102, the keep button also sends 0.
		showPopup(activity, type, null, message, 0, new OnCustomPopupListener() {
			@Override
			public void onConfirm(int t) {
				if (handler != null) handler.sendEmptyMessage(0);
			}

			@Override
			public void onCancel() {
				if (handler != null) handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * The jellies count is formatted into the message and passed back to onPurchase. Unlike
	 * showPopup, the listener is called without a null check, so callers must pass one.
	 */
	public static void showPurchasePopup(Activity activity, final int jellies, int type, final OnPurchasePopupListener listener) {
		View v = inflate(activity, activity.getString(R.string.browse_popup_purchase_title),
				activity.getString(R.string.browse_popup_purchase_message, jellies));
		addButton(v, activity.getString(R.string.browse_popup_purchase), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.onPurchase(jellies);
			}
		});
		addButton(v, activity.getString(R.string.browse_popup_watch_ad), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.onAd();
			}
		});
		// A null listener gives a cancel that only hides the popup and reports nothing.
		setCancel(v, null);
		BottomPopup.showPopup(v, 0, null, null);
	}

	/**
	 * A purchase popup variant with a charge-shop button and an ad button. As in
	 * showPurchasePopup, the listener must be non-null.
	 */
	public static void showPurchasePopup_noJelly(Activity activity, int jellies, int type, final OnPurchasePopupNoJellyListener listener) {
		View v = inflate(activity, activity.getString(R.string.browse_popup_purchase_title),
				activity.getString(R.string.browse_popup_no_jelly_message));
		addButton(v, activity.getString(R.string.browse_popup_charge), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.Go_ChargeShop();
			}
		});
		addButton(v, activity.getString(R.string.browse_popup_watch_ad), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
				listener.onAd();
			}
		});
		setCancel(v, null);
		BottomPopup.showPopup(v, 0, null, null);
	}

	/** {code handed to onConfirm (-1: the popup's type), label}. */
	private static int[][] choicesOf(int type) {
		// Type 141, for example, yields three buttons sending 1, 2 and 3. Only type 102 and the
		// default case use -1.
		switch (type) {
			case 140:
				return new int[][]{{1, R.string.browse_popup_hd_theme}, {3, R.string.browse_popup_basic_theme}};
			case 141:
				return new int[][]{{1, R.string.browse_popup_hd_theme}, {2, R.string.browse_popup_custom_theme}, {3, R.string.browse_popup_basic_theme}};
			case 142:
				return new int[][]{{2, R.string.browse_popup_custom_theme}, {3, R.string.browse_popup_basic_theme}};
			case 148:
				return new int[][]{{1, R.string.browse_popup_icon_shortcut}, {2, R.string.browse_popup_icon_gallery}};
			case 157:
				return new int[][]{{1, R.string.browse_popup_download}, {2, R.string.browse_popup_report}};
			case 102:
				return new int[][]{{-1, R.string.browse_popup_uninstall}, {0, R.string.browse_popup_keep}};
			default:
				return new int[][]{{-1, R.string.browse_popup_confirm}};
		}
	}

	/**
	 * Gives the message used only when the caller passes none; 140 to 142 share one message.
	 */
	private static int messageOf(int type) {
		switch (type) {
			case 140:
			case 141:
			case 142:
				return R.string.browse_popup_choose_theme;
			case 148:
				return R.string.browse_popup_choose_icon;
			default:
				return R.string.browse_popup_default_message;
		}
	}

	/**
	 * The title view is removed from the layout when the title is null or empty. The message is
	 * set as given, even if it is null.
	 */
	static View inflate(Activity activity, String title, String message) {
		View v = LayoutInflater.from(activity).inflate(R.layout.popup_custom_layout, null);
		TextView titleView = v.findViewById(R.id.popup_title);
		if (title == null || title.length() == 0) titleView.setVisibility(View.GONE);
		else titleView.setText(title);
		((TextView) v.findViewById(R.id.popup_message)).setText(message);
		return v;
	}

	/**
	 * Each call appends a new full-width button to popup_choices, so the call order is the
	 * on-screen order. All calls must happen before BottomPopup.showPopup.
	 */
	static void addButton(View v, String text, View.OnClickListener listener) {
		LinearLayout choices = v.findViewById(R.id.popup_choices);
		Button button = new Button(v.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		choices.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * With a null listener, cancel falls back to a handler that only hides BottomPopup and calls
	 * back nothing.
	 */
	static void setCancel(View v, final View.OnClickListener listener) {
		v.findViewById(R.id.popup_cancel).setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BottomPopup.hidePopup();
			}
		});
	}
}
