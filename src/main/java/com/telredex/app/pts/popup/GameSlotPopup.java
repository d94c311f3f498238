/*
 * Shows a slot-machine dialog in which the player spends coupons to spin a cyclic wheel of gift
 * images and then sees the prize. Creating the view sizes the frame from the screen. A background
 * thread then fetches the gift list and coupon count and caches gift images in AttendDB, and the
 * UI thread builds the wheel and calls slotGameStart. Each spin result arrives through a
 * LoaderManager callback, and mixWheel scrolls the wheel to stop on the won index and stores the
 * result. When the scroll ends, the listener hands that result to getWheelNumber, which opens
 * GameSlotWinPopup. These steps share the coupon count in mHaveKongCount, the gift order common to
 * mGiftItem, mGiftIdxList and mRoulletImage, and the isContinue flag, and outcomes are reported to
 * the caller's IEventListener.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.AttendDB;
import com.telredex.app.pts.eventbox.EventBoxLoader;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.app.pts.wheel.AbstractWheelAdapter;
import com.telredex.app.pts.wheel.OnWheelChangedListener;
import com.telredex.app.pts.wheel.OnWheelScrollListener;
import com.telredex.app.pts.wheel.WheelView;
import com.telredex.packet.pts.AttendEventRequest;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.AttendEventResponse.ResponseGift;
import com.telredex.packet.pts.AttendEventResponse.ResponseGiftList;
import com.telredex.packet.pts.AttendEventResponse.ResponseMyCoupon;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket.VIP_TOTAL_AD_ITEM;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class GameSlotPopup extends DialogFragment implements
		LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {
	/**
	 * Event codes handed to the IEventListener; this class sends REQ_BLACK_KONG_SOP when the
	 * player is short of coupons or taps the shop, and REQ_FISNISH when the view is destroyed.
	 */
	public static final int REQ_APP = 333;
	public static final int REQ_VIP = 222;
	public static final int REQ_BLACK_KONG_SOP = 444;
	public static final int REQ_FRIEND = 111;
	public static final int REQ_FISNISH = 555;

	/**
	 * Values of the server's result_set: RESULT_NOT_ENOUGH_COUPON sends the player to the shop,
	 * RESULT_LOSE_COUPON shows a toast and refreshes the count, and each of the six item types
	 * maps to its own GameSlotWinPopup code in getWheelNumber.
	 */
	public final static String RESULT_NOT_ENOUGH_COUPON = "-222";
	public final static String RESULT_ITEM_TYPE_1 = "001";
	public final static String RESULT_ITEM_TYPE_2 = "002";
	public final static String RESULT_ITEM_TYPE_3 = "003";
	public final static String RESULT_ITEM_TYPE_4 = "004";
	public final static String RESULT_ITEM_TYPE_5 = "005";
	public final static String RESULT_ITEM_TYPE_6 = "006";
	public final static String RESULT_LOSE_COUPON = "-111";
	private static final int POPUP_VIP_INSTALLCOMPLETE = 0;
	private static final int POPUP_VIP_TYPE_RUN_APK_DOWNLOAD_COMPLETE = 1;
	/**
	 * Loader id for every spin after the first; the first spin uses loader id 4, which also sets
	 * isContinue.
	 */
	private static final int ROULETTE_USE_KONG = 5;
	/**
	 * Card and gift sizes in pixels, computed in initSlotImageSize before the wheel adapter is
	 * built, since the adapter scales every bitmap to mGiftItemSize.
	 */
	private int mCardMargin;
	private int mGiftItemSize;
	private int mCardImageWidth;
	private int mCardImageHeight;

	private final int resource = R.layout.popup_slotgame_layout;
	private View view;
	private LinearLayout mRootLayout;
	private Button startButton;
	private ImageView restartIcon;
	private TextView giftText;
	private TextView winListText;
	private WheelView slotWheel;
	private TextView kongState;
	private ImageView blackKongalShop;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * True between onScrollingStarted and onScrollingFinished, so changedListener ignores the item
	 * changes a spin produces.
	 */
	private boolean wheelScrolleFlag = false;
	private ImageView todayImg;
	LinearLayout.LayoutParams mainParams;
	
	private int mWidth;
	private int mHeight;

	/**
	 * Gift list from the server; its order matches mGiftIdxList and the first entries of
	 * mRoulletImage, so an index into it is also a wheel position.
	 */
	private GiftItem[] mGiftItem;
	private ArrayList<String> mGiftIdxList = new ArrayList<String>();
	/**
	 * -1 means the count has not been loaded yet, and slotGameStart does nothing while it is
	 * negative.
	 */
	private int mHaveKongCount = -1;
	/**
	 * Becomes true once the first spin result (loader 4) arrives; from then on the start button
	 * requests loader 5 directly, skipping the coupon threshold and the ready countdown.
	 */
	private boolean isContinue = false;
	/**
	 * Static, so it is shared by all instances and replaced on each showPopup or closePopup call.
	 */
	private static Handler mHandler;
	private IEventListener iEventListener;
	  AnimationDrawable frameAnimation ;
	public GameSlotPopup() {
		super();
	}

	/**
	 * Scaled wheel bitmaps, one per gift in list order plus the fixed image last; filled by
	 * SlotAdapter and recycled in onDestroyView, after which the adapter's images can no longer be
	 * drawn.
	 */
	private ArrayList<Bitmap> mRoulletImage = new ArrayList<Bitmap>();
	/**
	 * The listener is kept only in this field, so an instance made through the no-argument
	 * constructor has none; every call on it is null-checked.
	 */
	public GameSlotPopup(IEventListener iEventListener) {
		this.iEventListener = iEventListener;
	}

	public static GameSlotPopup newInstance(IEventListener iEventListener){
		
		GameSlotPopup fragment = new GameSlotPopup(iEventListener);
		return fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	@Override
	public void onDestroyView() {
		Log.d("tag", "gameSlot destroy View");
		// Notifies the caller with REQ_FISNISH on every view teardown, whether the popup closed
		// through the shop, the back button or closePopup.
		if(iEventListener != null){
			iEventListener.onIEvent(REQ_FISNISH, null);
		}
		// Recycles each wheel bitmap; an entry left null by a failed load throws here and is
		// caught per item, so the remaining bitmaps are still recycled.
		for(Bitmap bmp : mRoulletImage) {
			try {
					bmp.recycle();
				} catch(Exception e) {
					e.printStackTrace();
				}	
		}	
		try {
			mRoulletImage.clear();
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}
	/**
	 * Shows the popup under the tag "slotGame", first dismissing any instance already under that
	 * tag so only one is present.
	 */
	public static void showPopup(final FragmentActivity activity, IEventListener iEventListener) {
		
		mHandler = new Handler();
		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("slotGame");
		if (prev != null) {
			try{
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}catch(Exception e){}
		}
		ft.addToBackStack(null);

		final DialogFragment newFragment = GameSlotPopup.newInstance(iEventListener);
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		// The add and commit run 1 ms later on the calling thread's looper;
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved, at the cost of the transaction not being restored.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ft.add(newFragment, "slotGame");
				ft.commitAllowingStateLoss();
			}}, 1);
	}
	
	/**
	 * Dismisses the "slotGame" popup on a 1 ms delay; if none is found nothing happens and the
	 * static handler is kept.
	 */
	public static void closePopup(final FragmentActivity activity) {
		
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("slotGame");

				if (prev != null) {
					DialogFragment df = (DialogFragment) prev;
					df.dismiss();
					mHandler = null;	
				}
				
				
			}}, 1);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Sets the window animation style on the host activity's window attributes, not on the
		// dialog window.
		this.getActivity().getWindow().getAttributes().windowAnimations = R.style.slot_dialog_test;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_slot);
		setCancelable(true);
		
		// mWidth and mHeight make a square a fifth of the screen width, e.g. 216 by 216 on a
		// 1080-pixel-wide screen.
		mDisplayMetrics = this.getActivity().getResources().getDisplayMetrics();
		mWidth = mDisplayMetrics.widthPixels / 5;
		mHeight = mWidth;
		mainParams = new LinearLayout.LayoutParams(mWidth, mHeight);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(resource, container, false);
		mRootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
		// Hidden until the gift list has loaded and the wheel is built in initGifImage.
		mRootLayout.setVisibility(View.GONE);
		winListText = (TextView) view.findViewById(R.id.winlist_text);
		winListText.setSelected(true);
		winListText.setSingleLine(true);
		winListText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		slotWheel = (WheelView) view.findViewById(R.id.slot_wheel);
		restartIcon = (ImageView) view.findViewById(R.id.restart_kong_icon);
		restartIcon.bringToFront();
		startButton = (Button) view.findViewById(R.id.btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slotGameStart();
			}
		});
		blackKongalShop = (ImageView) view.findViewById(R.id.kongal_shop);
		blackKongalShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBlackKongShop();
			}
		});
		giftText = (TextView) view.findViewById(R.id.slot_gitf_text);
		kongState = (TextView) view.findViewById(R.id.txt_kong_state);
		
		// Must run after the views are found because it resizes them, and it starts the gift list
		// load at its end.
		initSlotImageSize();

		return view;
	}
	
	/**
	 * Needs the gift list loaded; while the count is still -1 it returns without doing anything.
	 * The first spin needs at least 3 coupons: with fewer, the player is sent to the shop and the
	 * popup closes; with 3 or more, a ready popup shows for 3 seconds before loader 4 is
	 * requested. After the first spin, isContinue makes both branches request loader 5 at once.
	 */
	public void slotGameStart() {
		if (mHaveKongCount >= 0) {
			if (mHaveKongCount < 3) {

				if (isContinue) {
					requestLoader(ROULETTE_USE_KONG);
				} else {
					if (iEventListener != null) {
						iEventListener.onIEvent(REQ_BLACK_KONG_SOP, null);
					}
					this.dismiss();
				}

			} else {
				if (isContinue) {
					requestLoader(ROULETTE_USE_KONG);
				} else {
					// Disabled during the countdown so a second tap cannot queue another spin;
					// onLoadFinished enables it again.
					startButton.setEnabled(false);
					ReadyGoPopup.show(getActivity());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The fragment may have been dismissed during the 3 second wait, so
							// nothing is done once it is detached.
							if (!isAdded()) return;
							ReadyGoPopup.close(getActivity());
							requestLoader(4);
						}
					}, 3000);
				}
			}
		}
	}

	/**
	 * Used by the shop button and, after a short delay, by mixWheel when the server reports too
	 * few coupons.
	 */
	public void callBlackKongShop() {
		if (iEventListener != null) {
			iEventListener.onIEvent(REQ_BLACK_KONG_SOP, null);
		}
		this.dismiss();
	}

	/**
	 * Prepares the share title, link and text first, then shows FriendSharePopup, whose codes 900
	 * to 906 each open one sharing target.
	 */
	public void requestFriendRecommend() {
		FriendSharePopup popup = new FriendSharePopup();
		
		ShareApps.setThemeTitleUrl(getString(R.string.share_facebook_title));
		ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
		ShareApps.shareText(getActivity().getString(R.string.share_pts_desc), ShareApps.SHARE_RECOMMAND_ROULLET);
		
		popup.showPopup((BaseActivity) getActivity(), getActivity().getString(R.string.friend_recommend_content), new IEventListener() {
			@Override
			public void onIEvent(int what, GiftItem arg) {
				switch(what) {
					case 900:
						Intent fb = new Intent(getActivity(), DefaultFragmentActivity.class);
						fb.putExtra("clsName", FacebookShareFragment.class.getName());
						startActivity(fb);
						break;
					case 901:
						ShareApps.shareKakaoTalk(getActivity());
						break;
					case 903:
						ShareApps.shareTwitter(getActivity());
						break;
					case 902:
						ShareApps.shareMessage(getActivity());
						break;
					case 904:
						ShareApps.shareKakaoStory(getActivity());
						break;
					case 905:
						ShareApps.shareBand(getActivity());
						break;
					case 906:
						ShareApps.copyClipboard(getActivity());
						break;					
					default:
						break;
				}
			}
		});
		
	}

	/**
	 * Sizes the slot frame to 55% of the screen height and derives everything else from it by
	 * fixed ratios. For a 1920-pixel-high screen the frame is 1056 by about 851 pixels and the
	 * wheel 455 wide and about 1025 high, with margins 193 and 21. Each card is 455 by 324 with 10
	 * pixels of vertical padding, and mGiftItemSize is 455 * 312 / 512 = 277 after integer
	 * division.
	 */
	private void initSlotImageSize() {
		
		float imageHeight = (((float)mDisplayMetrics.heightPixels / 10f) * 5.5f);
		// Width keeps the frame's 957 to 1187 width-to-height ratio.
		float imageWidth = (imageHeight * (float) 957 / (float) 1187);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)imageWidth, (int)imageHeight);
		view.findViewById(R.id.img_slot_frame).setLayoutParams(params);
		
		// The wheel sits inside the frame, offset by the scaled left and top margins below.
		float wheelHeight = (imageHeight * (float) 1153 / (float) 1187);
		int wheelWidth = (int)(imageWidth * (float) 512 / (float) 957);
		params = new RelativeLayout.LayoutParams(wheelWidth, (int)wheelHeight);
		params.leftMargin = (int)((218 * imageWidth) / (float) 957);
		params.topMargin = (int)((24 * imageHeight) / (float) 1187);
		slotWheel.setLayoutParams(params);
		
		mCardImageWidth =  wheelWidth;
		mCardImageHeight = (int)((float)mCardImageWidth * (float)365 / (float)512);
		mCardMargin = (int) ((wheelHeight * 12) / (float)1187);
		mGiftItemSize = mCardImageWidth * 312 /512;
		
		// The remaining-coupon label and the coupon-state label share one height; the state label
		// is 393/957 of the frame wide.
		int kongWidth = (int)(imageWidth * 253 / (float) 957);
		int kongHeight = (int)(kongWidth * 115 / (float) 253);
		LinearLayout.LayoutParams kongParams = new LinearLayout.LayoutParams(kongWidth, kongHeight);
		LinearLayout.LayoutParams kongHaveParams = new LinearLayout.LayoutParams( (int)((393 * imageWidth) / (float) 957), kongHeight);
		view.findViewById(R.id.txt_remain_kong).setLayoutParams(kongParams);
		view.findViewById(R.id.txt_kong_state).setLayoutParams(kongHaveParams);
		
		int todayWidth = (int)(imageWidth * 765 / (float) 957);
		int todayPadding = (int)(imageWidth * 120 / (float) 957);
		// Integer arithmetic truncates twice, e.g. a 106-pixel horizontal padding gives 106 * 44 /
		// 120 = 38.
		int todayVerticalPadding = todayPadding * 44 / 120;
		int todayHeight = (int)(todayWidth * 214 / (float) 765);
		LinearLayout.LayoutParams todayParams = new LinearLayout.LayoutParams(todayWidth, todayHeight);
		view.findViewById(R.id.layout_today_item).setLayoutParams(todayParams);
		view.findViewById(R.id.layout_today_item).setPadding(todayPadding, todayVerticalPadding, todayPadding, todayVerticalPadding);

		// Started last so mGiftItemSize and the card sizes are already set when the loaded data
		// builds the adapter.
		initGifImage();
	}

	private void oneMoreStartRoulette(AttendEventResponse.ResponseGift arg) {
		mixWheel(arg);
	}

	/**
	 * Fetches a spin result off the UI thread and passes it to mixWheel on the UI thread; a null
	 * result leaves the wheel still.
	 */
	private void startRoulette() {
		
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final AttendEventResponse.ResponseGift res = checkAndGetGiftState();
					
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgressDialog();
							mixWheel(res);
						}
					});						 
				}catch(Exception e){}
			}
		}).start();
	}

	/**
	 * Runs on a worker thread because it blocks on the network call. It sends the device and user
	 * ids, whether VIP service time is active, and the current time in milliseconds; a missing
	 * response or result_set yields null.
	 */
	private ResponseGift checkAndGetGiftState() throws Exception {

		
		AttendEventRequest packet = new AttendEventRequest();
		packet.getParams.put("req", "request_get_gift");
		packet.getParams.put("device_id", AdvertisingHelper.getDeviceID(getActivity()));
		packet.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getActivity(), false));
		packet.getParams.put("user_idx", AccountManager.getUserId(getActivity()));

		if(VipHelper.isVipServiceTime(getActivity()))
			packet.getParams.put("vip_ck", "true");
		else {
			packet.getParams.put("vip_ck", "false");
		}
		
		long wdate = Calendar.getInstance().getTimeInMillis();
		packet.getParams.put("wdate", String.valueOf(wdate));
	
		ResponseGift mResGift = (ResponseGift) PTSSession
				.sendPacket("https://app.slot-service.example:201/sns/attend_event", new Packet<>(packet)).getData();
		
		if (mResGift == null || mResGift.result_set == null)
			return null;
		
		return mResGift;
	}

	/**
	 * Shows the loading overlay and loads the gift list on a new thread. Then, on the UI thread,
	 * it hides the overlay, builds the wheel, reveals the layout and calls slotGameStart. The two
	 * steps sit in separate try blocks, so a failed load still builds the wheel and shows the
	 * layout with whatever data was already present.
	 */
	private void initGifImage() {
		
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
					getGiftList();
				}catch(Exception e){}
				
				try {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgressDialog();
							initWheel(R.id.slot_wheel);	
							mRootLayout.setVisibility(View.VISIBLE);
							slotGameStart();
						}
					});
				}catch(Exception e){}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread from initGifImage. It updates mHaveKongCount from the coupon field
	 * and replaces mGiftIdxList and mGiftItem with the server list in the same order. It downloads
	 * and caches in AttendDB any gift image not already stored, and posts the winner board text to
	 * the marquee. A null response returns with all fields unchanged.
	 */
	private void getGiftList() throws Exception{
	
		AttendEventRequest packet = new AttendEventRequest();
		packet.getParams.put("req", "request_gift_list");

		packet.getParams.put("device_id", AdvertisingHelper.getDeviceID(getActivity()));
		packet.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getActivity(), false));
		packet.getParams.put("user_idx", AccountManager.getUserId(getActivity()));
		
		ResponseGiftList data = (ResponseGiftList) PTSSession
				.sendPacket("https://app.slot-service.example:201/sns/attend_event", new Packet<>(packet)).getData();

		if (data == null)
			return;
		
		// Integer.parseInt throws on a non-numeric count, which ends this load before the gift
		// list is read.
		if(data.coupon != null) {
			mHaveKongCount = Integer.parseInt(data.coupon);
		}
		// Cleared before refilling so the index list stays in step with data.glist, whose order
		// mixWheel and SlotAdapter rely on.
		mGiftIdxList.clear();
		if (data.glist != null) {
			mGiftItem = data.glist;
			
			AttendDB aDB = new AttendDB(getActivity());
			for(GiftItem item : data.glist) {
				mGiftIdxList.add(item.gift_idx);	
				// Only missing images are fetched, so a gift idx whose image was cached once is
				// not downloaded again here.
				if (!aDB.isGiftImageExist(item.gift_idx)) {
					if (item.img != null) {
						Bitmap bitmap =  ImageManager3.getInstance(getActivity()).getBitmap(item.img, true);
						if (bitmap != null) {
							aDB.insertGiftImage(item.gift_idx, BitmapHelper.bitmapToByteArray(bitmap));
						}
					}
				}
				
				// Each gift flagged as today's main item overwrites the label, so with several
				// flagged the last one is shown.
				if(item.today_main.equals("1") || item.today_main == "1") {
					setTodayGiftItem(item.name, aDB.getGiftImage(item.idx), aDB.getGiftImage(item.today_main), item.img);
				}
			}
			
			// Messages are padded with spaces and joined into one line for the scrolling marquee.
			String listText = "";
			for (String msg : data.board) {
				listText += "  " + msg + "   ";
			}
			final String boardText = listText;
			// Posted because this method runs on the worker thread, and views may only be changed
			// on the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					winListText.setText(boardText);
					winListText.setSelected(true);
				}
			});
		}
	}

	/**
	 * Called from the worker thread; the label, image and coupon count are set on the UI thread,
	 * e.g. a count of 5 is shown as "5" followed by the a_few string.
	 */
	private void setTodayGiftItem(final String name, Bitmap image, Bitmap todayImage, final String img) {
		todayImg = (ImageView)view.findViewById(R.id.today_gift_item);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The fragment may have been dismissed while the list was loading.
				if (!isAdded()) return;
				giftText.setText(name);
				ImageManager3.getInstance(getActivity()).displayImage(img, todayImg, true);			
				kongState.setText(String.valueOf(mHaveKongCount) + getString(R.string.a_few));
			}
		});
	}

	/**
	 * Type 1 gets one fixed label and any other type gets the other.
	 */
	public void giftType(int type) {
		giftText = (TextView) view.findViewById(R.id.slot_gitf_text);
		if (type == 1) {
			giftText.setText("문화 상품권");
		} else {
			giftText.setText("이것저것");
		}

	}

	/**
	 * Builds the adapter from the loaded list and makes the wheel cyclic, which mixWheel's long
	 * backward scroll needs so it can wrap around past item 0.
	 */
	public void initWheel(int id) {

		SlotAdapter adapter = new SlotAdapter(getActivity());
		
		slotWheel.setViewAdapter(adapter);
		slotWheel.setCurrentItem(0);

		slotWheel.addChangingListener(changedListener);
		slotWheel.addScrollingListener(scrollListener);
		slotWheel.setCyclic(true);
		slotWheel.setEnabled(false);
		slotWheel.refreshDrawableState();

	}

	/**
	 * Does nothing for a null result. noData is the stop position: it starts at mGiftItem.length,
	 * the fixed image SlotAdapter appends last, and becomes the index of the gift whose idx equals
	 * arg.gitem.idx, taking the last match if several share it. Needs mGiftItem to be loaded.
	 */
	public void mixWheel(ResponseGift arg) {

		if (arg == null)
			return;

	
		int noData =mGiftItem.length;

		if (arg.gitem != null)
			for (int i = 0; i < mGiftItem.length; i++) {
				if (arg.gitem.idx.equals(mGiftItem[i].idx)) {
					noData = i;
				}
			}

		// Posted 100 ms later through a Handler on this thread's looper; the callback sends the
		// player to the shop and closes the popup.
		if (arg.result_set.equals(RESULT_NOT_ENOUGH_COUPON)) {
			Handler handler = new Handler(new android.os.Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					callBlackKongShop();
					return false;
				}
			});

			handler.sendEmptyMessageDelayed(0, 100);
		} else if (arg.result_set.equals(RESULT_LOSE_COUPON)
				|| arg.result_set.equals(RESULT_ITEM_TYPE_1)
				|| arg.result_set.equals(RESULT_ITEM_TYPE_2)
				|| arg.result_set.equals(RESULT_ITEM_TYPE_3)
				|| arg.result_set.equals(RESULT_ITEM_TYPE_4)
				|| arg.result_set.equals(RESULT_ITEM_TYPE_5)
				|| arg.result_set.equals(RESULT_ITEM_TYPE_6)) {

			// Spin back through several whole cycles so the wheel stops on the won item
			int position = slotWheel.getCurrentItem();
			// With 6 gifts there are 7 wheel items, so 400 % 7 = 1 and temp = 400 - 1 - 7 = 392 =
			// 56 * 7. With the wheel at item 3 and a won index of 2, the scroll is -(392 + 3) + 2
			// = -393: 56 full turns back, then one step from 3 to 2.
			int number = 400;
			int modulUseFine = number % (mGiftItem.length + 1);
			int temp = (number - modulUseFine) - (mGiftItem.length + 1);
			position = temp + position;
			// Kept so onScrollingFinished can pass it to getWheelNumber once the wheel stops.
			mResultGift = arg;
			// The scroll takes 4000 ms, and the scroll listener locks the buttons and cancellation
			// for that time.
			slotWheel.scroll(-position + noData, 4000);
		}

	}
	
	private ResponseGift mResultGift;		
	/**
	 * Turns the stored result into feedback. A loss shows toast type 2 and refreshes the count
	 * through loader 8, and each item type opens GameSlotWinPopup with its own code, e.g. 002
	 * gives 105 and 006 gives 107. RESULT_NOT_ENOUGH_COUPON does nothing here because mixWheel
	 * already routed it to the shop. Always returns false.
	 */
	public boolean getWheelNumber(ResponseGift arg) {

		if (arg.result_set.equals(RESULT_NOT_ENOUGH_COUPON)) {
			
		} else if (arg.result_set.equals(RESULT_LOSE_COUPON)) {

			CustomToast.show(getActivity(), 2);
			requestLoader(8);
		} else if (arg.result_set.equals(RESULT_ITEM_TYPE_1)) {
			stateTypeShow(101, arg);
		} else if (arg.result_set.equals(RESULT_ITEM_TYPE_2)) {
			stateTypeShow(105, arg);
		} else if (arg.result_set.equals(RESULT_ITEM_TYPE_3)) {
			stateTypeShow(104, arg);
		} else if (arg.result_set.equals(RESULT_ITEM_TYPE_4)) {
			stateTypeShow(102, arg);
		} else if (arg.result_set.equals(RESULT_ITEM_TYPE_5)) {
			stateTypeShow(103, arg);
		} else if (arg.result_set.equals(RESULT_ITEM_TYPE_6)) {
			stateTypeShow(107, arg);
		}
		return false;
	}

	public void stateTypeShow(final int result, final ResponseGift arg) {
		// Only code 101 resets the wheel before the win popup opens.
		if(result == 101)
			slotWheel.resetState();
		
		// Inside the callback, arg is the GiftItem passed back by the win popup, which hides the
		// outer ResponseGift. Codes 1, 102, 104, 105 and 107 refresh the count through loader 8;
		// 101, 102, 106 and 107 are forwarded to the caller; 0 and 100 do nothing.
		GameSlotWinPopup.showPopup(getActivity(), result, arg, new IEventListener() {
			@Override
			public void onIEvent(int what, GiftItem arg) {
				switch (what) {
				case 0:
					break;
				case 1:
					requestLoader(8);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				case 100:
					break;
				case 101:
					if (iEventListener != null) iEventListener.onIEvent(101, arg);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				case 102:
					if (iEventListener != null) iEventListener.onIEvent(102, null);
					requestLoader(8);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				case 104:
					VipHelper.setVipServiceTime(getActivity(), false);					
					requestLoader(8);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				case 105:
					// Loader 6 starts another spin, whose result onLoadFinished passes to
					// mixWheel, while loader 8 refreshes the coupon count.
					requestLoader(6);
					requestLoader(8);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				case 106:
					if (iEventListener != null) iEventListener.onIEvent(106, arg);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				case 107:
					if (iEventListener != null) iEventListener.onIEvent(107, null);
					requestLoader(8);
					GameSlotWinPopup.closePopup(getActivity());
					break;
				default:
					break;
				}
			}

		});

	}

	/**
	 * Acts only on item changes outside a spin, since wheelScrolleFlag is true while the wheel
	 * scrolls; any such change re-runs getWheelNumber on the last stored result.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolleFlag) {
				updateState();
			}
		}
	};


	private void updateState() {
		getWheelNumber(mResultGift);
	}
	
	/**
	 * Wheel adapter whose items are the shared mRoulletImage bitmaps; building it appends to that
	 * list, so it is created once, after the gift list is loaded.
	 */
	private class SlotAdapter extends AbstractWheelAdapter {
		private Context aContext;
		
		public SlotAdapter(Context context) {
			this.aContext = context;

			for (String idx : mGiftIdxList) {
				mRoulletImage.add(loadImages(idx));
			}

			// Appended last, so its index equals mGiftIdxList.size(), the stop position mixWheel
			// uses when no gift matches.
			mRoulletImage.add(loadImages(R.drawable.roulette_fixed_00));
		}

		/**
		 * Reads the cached image from AttendDB, scales it to a mGiftItemSize square and recycles
		 * the unscaled copy. A missing image makes createScaledBitmap throw; both that case and an
		 * OutOfMemoryError return null, and getItem retries null entries when they are drawn.
		 */
		private Bitmap loadImages(String giftIdx) {

			AttendDB aDB = new AttendDB(getActivity());
			Bitmap bitmap = aDB.getGiftImage(giftIdx);

			if(bitmap == null) {
				Log.d("tag", "db file error");
			}
			try {

				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, mGiftItemSize, mGiftItemSize, true);
				bitmap.recycle();
				
				return scaleBitmap; 

			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			} catch (Exception e) {
				e.printStackTrace();				
				return null;
			}

		}

		/**
		 * Same scaling for a drawable resource, used for the fixed last item.
		 */
		private Bitmap loadImages(int id) {

			try {
				Bitmap bitmap = BitmapFactory.decodeResource(aContext.getResources(), id);
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, mGiftItemSize, mGiftItemSize, true);
				bitmap.recycle();
				return scaleBitmap;
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}catch(Exception e) {
				return  null;
			}
		}

		@Override
		public int getItemsCount() {
			return mRoulletImage.size();
		}

		/**
		 * Reuses views through a ViewHolder tag, and layout sizes are set only when a view is
		 * first inflated. Even positions get the red card background and odd ones the yellow.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.slot_card_item, null);

				holder = new ViewHolder();
				
				holder.backGround = (ImageView)convertView.findViewById(R.id.img_background);
				holder.gift = (ImageView)convertView.findViewById(R.id.img_gift_item);

				RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(mCardImageWidth, mCardImageHeight);
				backParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				holder.backGround.setLayoutParams(backParams);
				
				RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(mGiftItemSize, mGiftItemSize);
				giftParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				holder.gift.setLayoutParams(giftParams);

				convertView.setPadding(0, mCardMargin, 0, mCardMargin);
				convertView.setTag(holder);
				
			} else {

				holder = (ViewHolder) convertView.getTag();


				// Reused views are passed to RecycleUtils before being rebound to another index;
				// failures are ignored.
				try {
					RecycleUtils.recursiveRecycle(holder.backGround);
					RecycleUtils.recursiveRecycle(holder.gift);
				} catch(Exception e){}
			}
				
			Bitmap giftItem = mRoulletImage.get(index);
			if (index % 2 == 0)
				holder.backGround.setImageResource(R.drawable.roulette_frame_bg_red);
			else
				holder.backGround.setImageResource(R.drawable.roulette_frame_bg_yel);

			// Retries an image that failed earlier and stores it back, so a success is kept for
			// later draws; the position equal to the gift count is the fixed image.
			if (giftItem == null) {
				Log.d("tag", "bitmap null " + index);
				if (index == mGiftIdxList.size()) {
					giftItem = loadImages(R.drawable.roulette_fixed_00);
					mRoulletImage.set(index, giftItem);
				} else {
					giftItem = loadImages(mGiftIdxList.get(index));
					mRoulletImage.set(index, giftItem);
				}
			}
			holder.gift.setImageBitmap(giftItem);

				
			return convertView;
		}
		
		private class ViewHolder {
			public ImageView backGround;
			public ImageView gift;
		}
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		// Locks the start button, the shop button and cancellation while the wheel spins, so the
		// dialog cannot close mid-spin.
		public void onScrollingStarted(WheelView wheel) {

			wheelScrolleFlag = true;
			startButton.setClickable(false);
			startButton.setText(getString(R.string.which_gift));
			restartIcon.setVisibility(View.INVISIBLE);
			blackKongalShop.setClickable(false);
			setCancelable(false);

		}

		// Restores the controls, then calls updateState, so the result stored by mixWheel is shown
		// only after the wheel has stopped.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolleFlag = false;
			startButton.setClickable(true);
			startButton.setText(getString(R.string.game_rechallenge));
			setCancelable(true);
			restartIcon.setVisibility(View.VISIBLE);
			restartIcon.setImageResource(R.drawable.roulette_restart_kong);
			blackKongalShop.setClickable(true);
			updateState();

		}
	};

	/**
	 * Starts the frame animation on the loading overlay; frameAnimation is kept so
	 * hideProgressDialog can stop it.
	 */
	public void showProgressDialog() {

		view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_loading);
		imageView.setBackgroundResource(R.drawable.loding_animation);
		frameAnimation = (AnimationDrawable) imageView.getBackground();
		frameAnimation.start();
	}

	/**
	 * Errors are ignored, e.g. when it is called before showProgressDialog has set frameAnimation.
	 */
	public void hideProgressDialog() {
		try {
		view.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
		frameAnimation.stop();
		frameAnimation.selectDrawable(0);
		} catch(Exception e) {}
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * initLoader reuses a loader that already has this id and may redeliver its old result. That
	 * is why onLoadFinished destroys each loader after use, so the next call with the same id
	 * starts a new load.
	 */
	public void requestLoader(int aRequest) {

		getLoaderManager().initLoader(aRequest, null, this);
	}

	/**
	 * EventBoxLoader receives the request id, which onLoadFinished also uses to choose how to read
	 * the result.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle arg1) {

		return new EventBoxLoader(getActivity(), id, arg1);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	@Override
	public void onLoadFinished(Loader<Object> loader, final Object data) {

		// Re-enabled for every result, including null ones, undoing the disable done before the
		// ready countdown.
		startButton.setEnabled(true);

		try {
			getLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {
		}

		// A null result only shows a network toast; the loader has already been destroyed, so the
		// request can be repeated.
		if (data == null) {
				Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();				
			return;
		}
		
		int rType = loader.getId();
		Log.d("tag", "rType " + rType);
		switch (rType) {
		// Coupon count: the label is updated through a post on its own view, and mHaveKongCount
		// and the saved preference are updated from the same value.
		case 8:

			final ResponseMyCoupon couponState = (ResponseMyCoupon) data;
			try {
				if(kongState != null)
				kongState.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							kongState.setText(couponState.coupon+ getString(R.string.a_few));
						} catch(Exception e) {}
					}
				});
			} catch(Exception e){}
			if(couponState.coupon != null){
				mHaveKongCount = Integer.parseInt(couponState.coupon);
				Pref.save(getContext(), "pref_str_black_kong_point", couponState.coupon);
			}
			Log.d("tag", "kong state " + mHaveKongCount);
			break;
		// The result is a String here, and "0" triggers a coupon count refresh.
		case 3:
			if(((String)data).equals("0")){
				requestLoader(8);
			}
			break;
		// First spin: the wheel starts and isContinue is set, so later starts use loader 5.
		case 4:
			res = (ResponseGift) data;
			oneMoreStartRoulette(res);
			isContinue = true;
			break;

		case ROULETTE_USE_KONG:
			res = (ResponseGift) data;
			oneMoreStartRoulette(res);
			break;

		// Extra spin requested from the win popup with code 105.
		case 6:
			res = (ResponseGift) data;
			oneMoreStartRoulette(res);
			break;

		}

	}

	/**
	 * Holds the last spin result read in onLoadFinished.
	 */
	private ResponseGift res;

	/**
	 * Fetches a recommended ad list. A null list or null ad item shows a toast and resets the
	 * wheel, a valid one opens VipPopup with code 900, and any exception shows the network toast.
	 */
	public void requestRecommendApp() {

		showProgressDialog();
		VipHelper.requestRecommandAdList(getActivity(), 0, new Handler() {
			
			@Override
			public void handleMessage(final Message msg) {

				hideProgressDialog();
				try {
					VIP_TOTAL_AD_ITEM item = (VIP_TOTAL_AD_ITEM) msg.obj;
					
					if (item == null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), R.string.recommand_app_not_exist, Toast.LENGTH_SHORT).show();
								slotWheel.resetState();
							}
						});
					} else {
						if (item.vipAdItem == null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getActivity(), R.string.recommand_app_not_exist, Toast.LENGTH_SHORT).show();
									slotWheel.resetState();
								}
							});
						} else {
							VipPopup vipPopup = new VipPopup();
							vipPopup.showVipRelationPopup(getActivity(), item.vipAdItem, 900, 0);	
						}
					}
					
				} catch (Exception e) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Fetches the ad list and opens VipPopup with code 100 for the returned item.
	 */
	public void requestVip() {

		showProgressDialog();
		VipHelper.requestAdList(getActivity(), 0, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {

				hideProgressDialog();
				VIP_TOTAL_AD_ITEM item = (VIP_TOTAL_AD_ITEM) msg.obj;
				VipPopup vipPopup = new VipPopup();
				vipPopup.showVipRelationPopup(getActivity(), item.vipAdItem, 100, 0);
			}
		});

	}

}
