package com.telredex.app.pts.popup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.eventbox.EventGiftBoxMain;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.BannerItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.VipHelper;

import java.io.File;

/**
 * All state is static and shared across calls and screens. Each showBoxBanner call overwrites it.
 */
public class BoxBannerManager {

	private static ImageView mAnimationImageView;
	private static AnimationDrawable mAnimationDrawable;
	public static String mLinkUrl;

	/**
	 * Detaches the drawables and drops the static view reference.
	 */
	public static void clearBoxBanner() {
		if (mAnimationImageView != null) {
			mAnimationImageView.clearAnimation();
			mAnimationImageView.setBackgroundDrawable(null);
			mAnimationImageView.setImageDrawable(null);
			mAnimationImageView =null;
		}
	}

	/**
	 * Shows a banner only when the show counter is 0. Every call advances the counter, which wraps
	 * to 0 once it exceeds pref_int_box_banner_count. With a count of 2, the counter runs 0, 1, 2,
	 * then back to 0, so the banner is tried on every third call.
	 */
	public static void showBoxBanner(final BaseActivity activity, View v) {
		int showSlotPopupCount = (Integer)Pref.load(activity, "pref_int_show_slot_popup_count");
		View slotView = v.findViewById(R.id.popup_move_slot);		
		mAnimationImageView = (ImageView) slotView.findViewById(R.id.btn_move_slot);
		final ImageView btnClose = (ImageView) slotView.findViewById(R.id.btn_close);
		
		int bannerCount = 0;
		mAnimationDrawable = new AnimationDrawable();
		mLinkUrl = null;
		mAnimationImageView.setBackgroundResource(R.drawable.roulette_popup);
		
		if (showSlotPopupCount == 0) {
			int currentPosition = (Integer)Pref.load(activity, "pref_int_box_banner_current_position");

			Packet boxBannerInfoPacket = (Packet)Pref.load(activity, "pref_str_box_banner_info");
			if (boxBannerInfoPacket != null) {
				BannerItem [] bannerItems = (BannerItem [])boxBannerInfoPacket.getData();

				if (bannerItems != null) {
					int selectedPosition = currentPosition;
					// Move past banners whose app is already installed; entries without a package name are passed over without moving the selection
					while (currentPosition < bannerItems.length) {
						// A package name of three characters or fewer is treated as absent.
						if (bannerItems[currentPosition].packageName == null || bannerItems[currentPosition].packageName.length() <= 3) {
							currentPosition++;
						} else if (VipHelper.isAppExist(activity, bannerItems[currentPosition].packageName)) {
							selectedPosition = currentPosition + 1;
							currentPosition++;
						} else {
							break;
						}
					}

					// If every remaining banner's app is installed, selectedPosition reaches the
					// array length. The stored position then becomes -1, and the next call starts
					// at 0.
					if (selectedPosition < bannerItems.length) {

						File cacheDir = activity.getCacheDir();
						for (int i = 0; i < bannerItems[selectedPosition].animUrl.length; i++) {
							// Frames are read from the cache dir, for example
							// boxbanner_2_num_0.png for banner 2, frame 0. Missing or undecodable
							// files are skipped, so bannerCount counts only frames actually
							// loaded.
							String filename = "boxbanner_" + selectedPosition + "_num_" + i + ".png";
							File file =  new File(cacheDir, filename);
							if (file.exists()) {
								Bitmap bm = BitmapHelper.bitmapFromOriginalFile(activity, file.getAbsolutePath());
								if (bm != null) {
									Drawable drawable = BitmapHelper.bitmaoTodrawable(activity, bm);
									// showtime is parsed as each frame's duration in milliseconds.
									// A non-numeric value throws NumberFormatException.
									mAnimationDrawable.addFrame(drawable, Integer.valueOf(bannerItems[selectedPosition].showtime));
									bannerCount++;
								}
							}
						}

						// Several frames loop forever, while a single frame plays once. Either
						// way, playback starts one second later through animationHandler.
						if (bannerCount > 1) {
							mAnimationDrawable.setOneShot(false);
							mAnimationImageView.setImageDrawable(null);
							mAnimationImageView.setBackgroundDrawable(mAnimationDrawable);
							animationHandler.sendEmptyMessageDelayed(0, 1000);
							mLinkUrl = bannerItems[selectedPosition].link_url;
						} else if (bannerCount == 1) {
							mAnimationImageView.setImageDrawable(null);
							mAnimationDrawable.setOneShot(true);
							mAnimationImageView.setBackgroundDrawable(mAnimationDrawable);
							animationHandler.sendEmptyMessageDelayed(0, 1000);
							mLinkUrl = bannerItems[selectedPosition].link_url;
						} else {
							mLinkUrl = null;
						}
						currentPosition = selectedPosition;
					} else {
						currentPosition = -1;
					}
				}
			}

			// The return below skips the shared counter update at the end, so this branch updates
			// the counter itself.
			if (mLinkUrl == null) {
				showSlotPopupCount++;
				if (showSlotPopupCount > ((Integer)Pref.load(activity, "pref_int_box_banner_count"))) {
					Pref.save(activity, "pref_int_show_slot_popup_count", 0);
				} else {
					Pref.save(activity, "pref_int_show_slot_popup_count", showSlotPopupCount);
				}
				slotView.setVisibility(View.INVISIBLE);
				return;
			} else {

				mAnimationImageView.findViewById(R.id.btn_move_slot).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							btnClose.setVisibility(View.INVISIBLE);
							mAnimationImageView.setVisibility(View.INVISIBLE);
							if (mLinkUrl != null) {
								if (!PTSSchemeParser.parseAndRunFromActivity(activity, Uri.parse(mLinkUrl))) {
									BrowserUtil.openBrowser(activity, mLinkUrl);
								}
							} else {
								
								Bundle bundle = new Bundle();	
								Intent intent = new Intent(activity, DefaultFragmentActivity.class);
								intent.putExtra("clsName", EventGiftBoxMain.class.getName());
								intent.putExtra("bundle", bundle);

								activity.startActivity(intent);
								Analytics.send(activity, "move_gameslot_from_content", "theme");
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});

				btnClose.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {				
					public void onClick(View v) {
						btnClose.setVisibility(View.INVISIBLE);
						if(mAnimationImageView != null) {
							mAnimationImageView.setVisibility(View.INVISIBLE);
						}
						if(mAnimationDrawable != null) {
							mAnimationDrawable.stop();
							mAnimationDrawable.selectDrawable(0);
							mAnimationDrawable = null;
						}
					}
				});

				// Slides the slot up from 500 px below into place over one second. setFillAfter
				// keeps it at the end position.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 0);  
				animation.setDuration(1000);
				animation.setFillAfter(true);
				slotView.startAnimation(animation);


				slotView.setVisibility(View.VISIBLE);
				// The next showing starts after this banner. For example, after showing position
				// 2, this stores 3.
				Pref.save(activity, "pref_int_box_banner_current_position", currentPosition + 1);
			}
		} else {
			slotView.setVisibility(View.INVISIBLE);
		}		
		
		showSlotPopupCount++;
		if (showSlotPopupCount > ((Integer)Pref.load(activity, "pref_int_box_banner_count"))) {
			Pref.save(activity, "pref_int_show_slot_popup_count", 0);
		} else {
			Pref.save(activity, "pref_int_show_slot_popup_count", showSlotPopupCount);
		}
	}

	/**
	 * Created when the class loads, so it uses the looper of the thread that first touches
	 * BoxBannerManager.
	 */
	private static Handler animationHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			// The close button may already have released the drawable
			if (mAnimationDrawable != null) {
				mAnimationDrawable.start();
			}
			return false;
		}
	});
}
