/*
 * A non-cancelable dialog that shows a won gift's image and name in a layout chosen by a type code
 * (101–107), and reports button taps to an IEventListener. showPopup dismisses any dialog tagged
 * "gameWin" and adds the new one 1 ms later; closePopup dismisses it the same way. For a mobile
 * coupon, the entered phone number is checked against a pattern and sent through EventBoxLoader
 * under loader id 7. A "0" answer posts FINISH_DISMISS, which shows a toast and reports
 * MOBILE_COUPONE with the gift item. The arguments hold the type and the gift item, so a dialog
 * rebuilt by the system can still draw, though its listener then only dismisses.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.eventbox.EventBoxLoader;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.GiftItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class GameSlotWinPopup extends DialogFragment implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {

	private int mType;
	private View view;
	
	private DisplayMetrics mDisplayMetrics;
	private float mHeight;
	private float mWidth;
	
	private EditText mEditText;
	
	private LinearLayout.LayoutParams params;

	private IEventListener iEventListener;
	
	public GameSlotWinPopup() {
		
	}
	
	/**
	 * Type, gift and listener are kept in fields; newInstance also keeps the type and the gift in
	 * the arguments, which onCreate reads back when the system makes the dialog again.
	 */
	public GameSlotWinPopup(int type, AttendEventResponse.ResponseGift mrGift, IEventListener iEventListener1) {
		mType = type;
		rGift=mrGift;
		iEventListener=iEventListener1;
	}
	
	public static GameSlotWinPopup newInstance(int type, AttendEventResponse.ResponseGift mrGift, IEventListener iEventListener1) {
		GameSlotWinPopup fragment = new GameSlotWinPopup(type, mrGift, iEventListener1);
		Bundle args = new Bundle();
		args.putInt("type", type);
		// Only gitem goes into the arguments, so a rebuilt dialog gets a new ResponseGift holding
		// just that item; putSerializable requires GiftItem to be Serializable.
		args.putSerializable("gitem", mrGift.gitem);
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private AttendEventResponse.ResponseGift rGift;

	/**
	 * Handler() binds to the caller's Looper, so this must be called on a thread that has one,
	 * normally the main thread.
	 */
	public static void showPopup(FragmentActivity activity, int type, AttendEventResponse.ResponseGift mrGift, IEventListener iEventlistener) {
		mHandler = new Handler();
		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("gameWin");
		// Dismissing the earlier dialog under the same tag keeps at most one win dialog in play; a
		// failing dismiss is ignored.
		if(prev != null) {
			try {
				((DialogFragment) prev).dismiss();
			} catch(Exception e) {}
		}
		ft.addToBackStack(null);
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// Create and show the dialog.
		final DialogFragment newFragment = newInstance(type,mrGift, iEventlistener);
		
		// The add and commit are deferred by 1 ms. commitAllowingStateLoss lets the commit go
		// through even after the activity has saved its state, but the dialog may then be missing
		// after a restore.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ft.add(newFragment, "gameWin");
				ft.commitAllowingStateLoss();
			}
		}, 1);
	}
	
	public static void closePopup(FragmentActivity activity) {
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The tag lookup runs when the Runnable runs, not when closePopup is called; if no
				// dialog is found, nothing is dismissed and mHandler is kept.
				Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("gameWin");
				if(prev != null) {
					((DialogFragment) prev).dismiss();
					mHandler = null;
				}
			}
		}, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.dialog;
		setStyle(style, theme);
		// Back presses and outside touches do not close the dialog; only a button's listener or
		// closePopup does.
		setCancelable(false);
		if(rGift == null) {
			// Made again by the system: type and gift come from the arguments; the listener is lost,
			// so what a button reports only closes the dialog.
			mType = getArguments().getInt("type");
			rGift = new AttendEventResponse.ResponseGift();
			rGift.gitem = (GiftItem) getArguments().getSerializable("gitem");
			iEventListener = new IEventListener() {
				@Override
				public void onIEvent(int what, GiftItem arg) {
					dismiss();
				}
			};
		}

		mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
		// The image is a square half the screen width, and the integer division runs before the
		// cast: a 1081-pixel-wide screen gives 540 by 540.
		mWidth = (float)(mDisplayMetrics.widthPixels / 2);
		mHeight = mWidth;
		params = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each type selects a layout and wires its own buttons; GIFT_CARD and COUPON share one
		// layout. CLOSE or any other value inflates nothing, so view stays null and null is
		// returned.
		if(mType == MOBILE_COUPONE) {
			view = inflater.inflate(R.layout.popup_slot_win_layout, container, false);
			view.findViewById(R.id.confirm_btn).setOnClickListener(this);
			
			mEditText = (EditText)view.findViewById(R.id.phonenumber_edit);
			
			ImageView img = (ImageView)view.findViewById(R.id.mobile_coupon_img);
			img.setLayoutParams(params);
			ImageManager3.getInstance(getActivity()).displayImage(rGift.gitem.img, img);
			((TextView)view.findViewById(R.id.win_name)).setText(rGift.gitem.name);
		} else if(mType == GIFT_CARD) {
			view = inflater.inflate(R.layout.popup_slotwin_two_layout, container, false);
			view.findViewById(R.id.confirm_gift_box_button).setOnClickListener(this);
			view.findViewById(com.igaworks.ssp.R.id.close_button).setOnClickListener(this);

			ImageView img = (ImageView)view.findViewById(R.id.gift_card_img);
			img.setLayoutParams(params);
			ImageManager3.getInstance(getActivity()).displayImage(rGift.gitem.img, img);
			((TextView)view.findViewById(R.id.win_name)).setText(rGift.gitem.name);
			
		} else if(mType == KONGAL) {
			view = inflater.inflate(R.layout.popup_slot_win_kong_layout, container, false);
			view.findViewById(R.id.confirm_button).setOnClickListener(this);

			ImageView img = (ImageView)view.findViewById(R.id.kongal_img);
			img.setLayoutParams(params);
			ImageManager3.getInstance(getActivity()).displayImage(rGift.gitem.img, img);
			((TextView)view.findViewById(R.id.win_name)).setText(rGift.gitem.name);
		} else if(mType == VIP) {
			view = inflater.inflate(R.layout.popup_slot_win_vip_layout, container, false);
			view.findViewById(R.id.use_vip_button).setOnClickListener(this);

			ImageView img = (ImageView)view.findViewById(R.id.vip_img);
			img.setLayoutParams(params);
			ImageManager3.getInstance(getActivity()).displayImage(rGift.gitem.img, img);
			((TextView)view.findViewById(R.id.win_name)).setText(rGift.gitem.name);
		} else if(mType == ONE_MORE) {
			view = inflater.inflate(R.layout.popup_slot_win_onemore_layout, container, false);
			view.findViewById(R.id.use_pick_button).setOnClickListener(this);

			ImageView img = (ImageView)view.findViewById(R.id.onemore_img);
			img.setLayoutParams(params);
			ImageManager3.getInstance(getActivity()).displayImage(rGift.gitem.img, img);
			((TextView)view.findViewById(R.id.win_name)).setText(rGift.gitem.name);
		} else if(mType == COUPON) {
			view = inflater.inflate(R.layout.popup_slotwin_two_layout, container, false);
			view.findViewById(R.id.confirm_gift_box_button).setOnClickListener(this);
			view.findViewById(com.igaworks.ssp.R.id.close_button).setOnClickListener(this);

			
			ImageView img = (ImageView)view.findViewById(R.id.gift_card_img);
			img.setLayoutParams(params);
			ImageManager3.getInstance(getActivity()).displayImage(rGift.gitem.img, img);
			((TextView)view.findViewById(R.id.win_name)).setText(rGift.gitem.name);
		}
		
		
		return view;
		
	}
	
	private static Handler mHandler;
	
	
	private String str;
	/**
	 * The handler is built when the fragment is constructed, so it runs on that thread's Looper.
	 * Returning false leaves the message marked as unhandled, so the Handler's own no-op
	 * handleMessage also runs.
	 */
	private Handler eventHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message m) {
			switch(m.what) {
			case FINISH_DISMISS:
				Toast.makeText(getActivity(), getString(R.string.input_mobile_coupon_phone_number), Toast.LENGTH_SHORT).show();
				iEventListener.onIEvent(MOBILE_COUPONE,rGift.gitem);
				break;
			}
			return false;
		}
	});
	
	public static final int FINISH_DISMISS = 1;
	
	public static final int MOBILE_COUPONE = 101;
	public static final int GIFT_CARD = 102;
	public static final int KONGAL = 103;
	public static final int VIP = 104;
	public static final int ONE_MORE = 105;
	public static final int CLOSE = 106;
	public static final int COUPON = 107;

	@Override
	public void onClick(View v) {
		// Each button reports its own code, all with a null item except close_button, which passes
		// the gift item with CLOSE. confirm_button reports the literal 1. Apart from the
		// rebuilt-dialog listener, nothing here dismisses the dialog, so closing is left to the
		// listener.
		switch(v.getId()) {
		case R.id.confirm_gift_box_button:
			iEventListener.onIEvent(GIFT_CARD,null);
			break;
		case R.id.confirm_btn:
			// Appending "" turns the Editable into a String. The pattern check then rejects empty
			// input too, with the same toast.
			String phoneNumber = mEditText.getText() + "";
			if(phoneNumber != null && phoneNumber != "") {
				if(isPhoneNumber(phoneNumber)) {
					Bundle b = new Bundle();

					// The request Bundle carries the gift's log_idx and the typed number under the
					// keys the loader reads.
					b.putString("log_idx", rGift.gitem.log_idx);
					b.putString("tel", phoneNumber);

					requestLoader(7, b);
				} else {
					Toast.makeText(getActivity(), getString(R.string.input_phone_number), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.input_phone_number), Toast.LENGTH_SHORT).show();
				return;
			}

			break;
		case R.id.confirm_button:
			iEventListener.onIEvent(1,null);
			break;
		case R.id.use_vip_button:
			iEventListener.onIEvent(VIP,null);
			break;
		case R.id.use_pick_button:
			iEventListener.onIEvent(ONE_MORE,null);
			break;
		case com.igaworks.ssp.R.id.close_button:
			iEventListener.onIEvent(CLOSE, rGift.gitem);
			break;
		}
	}

	public boolean isPhoneNumber(String phoneNumber) {
		boolean returnValue = false;

		// The pattern needs 3 digits, then 3 or 4, then 4, with no separators. matches() checks
		// the whole string, so "01012345678" passes and "010-1234-5678" fails because of the
		// hyphens.
		String regex = "(\\d{3})(\\d{3,4})(\\d{4})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phoneNumber);
		if(m.matches()) {
			returnValue = true;
		}

		return returnValue;
	}
	
	public void requestLoader(int type, Bundle b) {
		// initLoader reuses a live loader with the same id instead of starting a new request. That
		// is why onLoadFinished destroys loader 7, so the next confirm sends a fresh one.
		getLoaderManager().initLoader(type, b, this);
	}
	
	@Override
	public Loader<Object> onCreateLoader(int type, Bundle b) {
		return new EventBoxLoader(getActivity(), type, b);
	}
	
	/**
	 * data is cast to String. "0" means success; "-1" or no answer (null) shows a failure toast; any
	 * other value is ignored.
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		int type = loader.getId();
		try {
			// A failure to destroy the loader is ignored, and the result is still handled below.
			getLoaderManager().destroyLoader(loader.getId());
		} catch(Exception e) {}
		if(type == 7) {
			
			String result = (String)data;
			// Success goes through eventHandler rather than a direct call. The equals call is made
			// on the literal so a null result cannot throw here.
			if("0".equals(result)) {
				eventHandler.sendEmptyMessage(FINISH_DISMISS);
			} else if(result == null || result.equals("-1")) {
				Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		
	}
}
