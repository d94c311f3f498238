package com.telredex.app.pts.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.telredex.app.pts.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the progress dialog, the bottom ad area, the bottom menu that
 * fragments slide away, the views recycled on destroy and the screen transitions.
 */
public class BaseActivity extends AppCompatActivity
{
	private Dialog mProgressDialog;
	private FrameLayout mBottomAdLayout;
	private View mBottomMenuLayout;
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	/**
	 * Height of the bottom ad area that popups and lists keep free; 0 while no ad shows.
	 */
	public int getAdHeight() {
		if (mBottomAdLayout == null || mBottomAdLayout.getVisibility() != View.VISIBLE) {
			return 0;
		}
		return mBottomAdLayout.getHeight();
	}

	/**
	 * Takes the container of the bottom banner. It stays hidden until an ad view is put in it.
	 */
	public void showBottomAd(FrameLayout adContainer) {
		mBottomAdLayout = adContainer;
		if (mBottomAdLayout != null) {
			setBottomAd(mBottomAdLayout.getChildCount() > 0);
		}
	}

	public void setBottomAd(boolean bShow) {
		if (mBottomAdLayout != null) {
			mBottomAdLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setBottomMenuLayout(View bottomMenu) {
		mBottomMenuLayout = bottomMenu;
	}

	public View getBottomMenuLayout() {
		return mBottomMenuLayout;
	}

	public void showProgressDialog() {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this);
			mProgressDialog.setContentView(new ProgressBar(this));
			mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mProgressDialog.setCancelable(false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * True when another app started this screen to pick an image (ACTION_PICK / GET_CONTENT).
	 */
	public boolean isPickIntent(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null) {
			return false;
		}
		return Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
	}

	public static ArrayList<String> getDummyData() {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 1; i <= 100; i++) {
			items.add("Item " + i);
		}
		return items;
	}

	public void addRecycleView(View view) {
		mRecycleList.add(new WeakReference<View>(view));
	}

	public void onCreateAnimation() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void onBackPressedAnimation() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Closes the screen with the back transition (the detail screens' home button).
	 */
	public void actFinish() {
		finish();
		onBackPressedAnimation();
	}

	/**
	 * Recycles the views registered with addRecycleView (on destroy; a screen with views of its own
	 * to recycle overrides it).
	 */
	public void recycle() {
		for (WeakReference<View> v : mRecycleList) {
			RecycleUtils.recursiveRecycle(v.get());
		}
		mRecycleList.clear();
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		recycle();
		super.onDestroy();
	}
}
