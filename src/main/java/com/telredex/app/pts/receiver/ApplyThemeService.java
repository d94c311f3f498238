/*
 * Shows a full-screen, dimmed two-button popup as a system overlay window. When the user confirms,
 * it opens a theme settings deep link for the package name saved in Pref. The window parameters
 * are built once in onCreate. onStartCommand inflates and adds the view only when none exists, so
 * repeated starts do not stack popups, and onDestroy removes it. Both buttons stop the service,
 * and the apply button also clears the saved package name.
 */
package com.telredex.app.pts.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Pref;

public class ApplyThemeService extends Service {

	/**
	 * Main-thread handler, used only to post the fallback toast.
	 */
	private Handler mHandler = new Handler();

	private WindowManager.LayoutParams mDlgLayoutParam;
	private View mDlgView = null;

	private static final String KAKAOTALK_SETTINGS_THEME_URI = "kakaotalk://settings/theme/";

	@Override
	public void onCreate() {
		super.onCreate();
		
		// FLAG_NOT_FOCUSABLE keeps key input away from the overlay, and FLAG_DISMISS_KEYGUARD lets
		// it appear over a non-secure lock screen.
		mDlgLayoutParam = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				PixelFormat.TRANSLUCENT);
		
		mDlgLayoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		mDlgLayoutParam.windowAnimations = 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check keeps one overlay per service instance; onDestroy resets the field to
		// null.
		if (mDlgView == null) {
			final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mDlgView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_two_button_dim_layout, null);
			
			((TextView) mDlgView.findViewById(R.id.popup_msg)).setText(R.string.ask_run_katalk_after_install30);
			
			mDlgView.findViewById(R.id.left_btn).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.send( getApplicationContext(), "download_from_google_kakaotalk", "cancel" );
					stopSelf();
				}
			});
			
			((Button) mDlgView.findViewById(R.id.right_btn)).setText(R.string.apply);
			mDlgView.findViewById(R.id.right_btn).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.send( getApplicationContext(), "download_from_google_kakaotalk", "apply" );
					
					// Read before it is cleared below. A missing name is appended as the text
					// "null" to the URI.
					final String pkgName = (String) Pref.load( getApplicationContext(), "pref_str_apply_kt30_pkgname" );

					moveToApplyKakaoTheme(pkgName);
					
					Pref.save( getApplicationContext(), "pref_str_apply_kt30_pkgname", null );
					stopSelf();
				}
			});
			
			windowManager.addView(mDlgView, mDlgLayoutParam);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The getParent check skips removeView when the view was never attached to a window.
		if (mDlgView != null && mDlgView.getParent() != null) {
			windowManager.removeView(mDlgView);
			mDlgView = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 카카오톡 테마정보로 이동한다.
	 */
	private void moveToApplyKakaoTheme(final String pkgName) {
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The link is the settings URI constant with the package name appended, e.g. package
			// "x.y" yields the constant followed by "x.y".
			final String uri = KAKAOTALK_SETTINGS_THEME_URI + pkgName;
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// If no activity handles the link, the exception lands here and a toast is posted to
			// the main handler; any error while showing that toast is swallowed.
			mHandler.post(new Runnable() {
				public void run() {
					try {
						Toast.makeText( getApplicationContext(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT ).show();
					} catch (Exception e2) {}
				}
			});
		}
	}
}
