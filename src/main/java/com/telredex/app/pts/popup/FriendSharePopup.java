/*
 * Two separate share popups. showShareImagePopup shows an image-share layout through BottomPopup:
 * tapping the text copies a fixed tag to the clipboard, the image opens a web page, and each app
 * button sends the image Uri with ACTION_SEND, either pinned to one package or through a chooser.
 * showPopup instead shows a BottomSheetDialog whose buttons go to this class's onClick. That
 * method turns the view id into one of the 900–907 codes and hands it to the IEventListener saved
 * at show time, which does the sharing. After reporting, it hides BottomPopup and dismisses the
 * sheet.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.ShareApps;

@SuppressLint("ValidFragment")
public class FriendSharePopup implements View.OnClickListener {

	/**
	 * Codes passed to IEventListener.onIEvent by onClick; the receiver tells the targets apart by
	 * these values, so they must stay distinct.
	 */
	public static final int FACEBOOK = 900;
	public static final int KAKAOTALK = 901;
	public static final int MESSAGE = 902;
	public static final int SMS = 903;
	public static final int KAKAOSTORY = 904;
	public static final int ETC = 905;
	public static final int CLIPBOARD = 906;

	public static final int INSTAGRAM = 907;
	//BottomSheetDialog
	BottomSheetDialog bottomSheetDialog;


	/**
	 * Layout used only by showPopup; showShareImagePopup inflates its own layout.
	 */
	private final int resource = R.layout.popup_friend_share_layout;

	
	public FriendSharePopup() {}
	
	public void showShareImagePopup(final BaseActivity activity, final Uri imagePath) {
		View v = LayoutInflater.from(activity).inflate(R.layout.popup_share_image_layout, null);

		TextView txt = (TextView)v.findViewById(R.id.txt_content);
		txt.setText(Html.fromHtml(activity.getString(R.string.share_event_image)));
		txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies a fixed tag through ShareApps; the popup stays open so the user can still
				// pick an app.
				ShareApps.copyClipboard(activity, "#폰테마샵짤");
			}
		});
		v.findViewById(R.id.img_event_manual).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BrowserUtil.openBrowser(activity, "http://goo.gl/fuqsIV");
				
				BottomPopup.hidePopup();
			}
		});
		
		// One listener serves all six app buttons by switching on the view id. The "etc" button
		// passes a null package, so shareImage shows a chooser.
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.btn_share_etc:
					shareImage(activity, imagePath, null);
					break;
				case R.id.btn_share_facebook:
					shareImage(activity, imagePath, PACKAGE_FACEBOOK);
					break;
				case R.id.btn_share_instagram:
					shareImage(activity, imagePath, PACKAGE_INSTRAGRAM);
					break;
				case R.id.btn_share_kakaotalk:
					shareImage(activity, imagePath, PACKAGE_KAKAOTALK);
					break;
				case R.id.btn_share_ks:
					shareImage(activity, imagePath, PACKAGE_KS);
					break;
				case R.id.btn_share_line:
					shareImage(activity, imagePath, PACKAGE_LINE);
					break;
				}
			}
		};
		v.findViewById(R.id.btn_share_kakaotalk).setOnClickListener(onclick);
		v.findViewById(R.id.btn_share_line).setOnClickListener(onclick);
		v.findViewById(R.id.btn_share_instagram).setOnClickListener(onclick);
		v.findViewById(R.id.btn_share_facebook).setOnClickListener(onclick);
		v.findViewById(R.id.btn_share_ks).setOnClickListener(onclick);
		v.findViewById(R.id.btn_share_etc).setOnClickListener(onclick);
		
		BottomPopup.showPopup(v, activity.getAdHeight(), null, null);
	}
	
	/**
	 * A null package shows a chooser; otherwise the intent is pinned to that package. When that
	 * app is absent, the chooser is shown instead. Any other exception is swallowed before
	 * hidePopup, so the popup stays open.
	 */
	private void shareImage(Activity activity, Uri uri, String packageName) {
		
		try {
			
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/*");
			
			if(packageName == null) {
				activity.startActivity(Intent.createChooser(intent, ""));
			} else {
				intent.setPackage(packageName);
				try {
					activity.startActivity(intent);
				} catch(ActivityNotFoundException e) {
					// Clearing the package lets the chooser list every app that can take the
					// intent, not just the missing one.
					intent.setPackage(null);
					activity.startActivity(Intent.createChooser(intent, ""));
				}
			}
			
			BottomPopup.hidePopup();
		} catch(Exception e) {}
		
	}

	private IEventListener iEventListener;

	/**
	 * The listener is kept in a field because onClick calls it without a null check; this method
	 * must run before any button is tapped.
	 */
	public void showPopup(BaseActivity activity, String slotId, IEventListener iEventlistener) {
		iEventListener = iEventlistener;
		View v = LayoutInflater.from(activity).inflate(resource, null);

		mHandler = new Handler();

		v.findViewById(R.id.btn_share_fb).setOnClickListener(this);
		v.findViewById(R.id.btn_share_kakaotalk).setOnClickListener(this);
		v.findViewById(R.id.btn_share_message).setOnClickListener(this);
		v.findViewById(R.id.btn_share_etc).setOnClickListener(this);
		v.findViewById(R.id.btn_share_clipboard).setOnClickListener(this);
		v.findViewById(R.id.btn_share_instagram).setOnClickListener(this);
		// The sheet is kept in a field so onClick can dismiss it and then drop it.
		bottomSheetDialog = new BottomSheetDialog(activity);
		bottomSheetDialog.setContentView(v);
		bottomSheetDialog.show();
	}

	public static void closePopup(FragmentActivity activity) {
		// Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. Posting with a 1 ms delay runs the hide on a later pass of the message
		// loop rather than inside the caller.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BottomPopup.hidePopup();
			}
		}, 1);
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked id to its event code. An id with no case reports nothing, but the popup
		// still closes below.
		switch(v.getId()) {
		case R.id.btn_share_clipboard:
			iEventListener.onIEvent(CLIPBOARD,null);
			break;
		case R.id.btn_share_etc:
			iEventListener.onIEvent(ETC,null);
			break;
		case R.id.btn_share_fb:
			iEventListener.onIEvent(FACEBOOK,null);
			break;
		case R.id.btn_share_instagram:
			iEventListener.onIEvent(INSTAGRAM,null);
			break;
		case R.id.btn_share_kakaotalk:
			iEventListener.onIEvent(KAKAOTALK, null);
			break;
		case R.id.btn_share_ks:
			iEventListener.onIEvent(KAKAOSTORY, null);
			break;
		case R.id.btn_share_message:
			iEventListener.onIEvent(MESSAGE, null);
			break;
		case R.id.btn_share_sms:
			iEventListener.onIEvent(SMS,null);
			break;
		}
		// Both closes run after the event is reported. The field is set to null whether or not the
		// sheet was showing, so a second click finds null and skips the dismiss.
		BottomPopup.hidePopup();
		if (bottomSheetDialog!=null)
		{
			if(bottomSheetDialog.isShowing()) {
				bottomSheetDialog.dismiss();
				bottomSheetDialog = null;
			}

			bottomSheetDialog=null;
		}
	}
	
	private static Handler mHandler;

	private static String PACKAGE_LINE = "jp.naver.line.android";
	private static String PACKAGE_INSTRAGRAM = "com.instagram.android";
	private static String PACKAGE_FACEBOOK = "com.facebook.katana";
	private static String PACKAGE_KAKAOTALK = "com.kakao.talk";
	private static String PACKAGE_KS = "com.kakao.story";
	@SuppressWarnings("unused")
	private static String PACKAGE_TWITTER = "com.twitter.android";
}
