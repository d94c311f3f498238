/*
 * An Activity that creates a FenneraSDK in onCreate and forwards its lifecycle, key and
 * activity-result events to it. It also passes configuration setters through, and each setter does
 * nothing while the SDK is null. A static instance is set in onCreate and cleared in onDestroy,
 * but only if it still refers to the activity being destroyed. When no instance exists,
 * getInstance builds one with new, which the framework has not started and on which onCreate has
 * not run.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

public class FenneraSDKActivity extends Activity {

	private static FenneraSDKActivity instance;
	private FenneraSDK mFenneraSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogPrint.d("Fennera SDK Run");
		super.onCreate(savedInstanceState);
		// Set before the SDK is created, so getInstance returns this activity even during SDK
		// construction.
		instance = this;
		mFenneraSDK = new FenneraSDK(this);
	}

	public static FenneraSDKActivity getInstance() {
		if (instance == null) {
			instance = new FenneraSDKActivity();
		}
		return instance;
	}

	public FenneraSDK getFenneraSDK() {
		if(mFenneraSDK == null){
			mFenneraSDK = new FenneraSDK(this);
		}
		return mFenneraSDK;
	}
	
	/**
	 * The context is used only when no SDK exists yet; otherwise it is ignored and the existing
	 * SDK is returned.
	 */
	public FenneraSDK getFenneraSDK(Context context) {
		if(mFenneraSDK == null){
			mFenneraSDK = new FenneraSDK(context);
		}
		return mFenneraSDK;
	}

	@Override
	protected void onRestart() {
		// Clears the stored flag but keeps the activity open, while the FenneraSDKFragment version
		// also finishes.
		if (SpManager.getBrowserSendReciever(this)) {
			SpManager.setBrowserSendReciever(this, false);
		}

		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * This and the setters below are no-ops until onCreate or getFenneraSDK has created the SDK.
	 */
	public void setIntroPopupTodayClosedVisibility(boolean isVisibility) {
		if (mFenneraSDK != null) {
			mFenneraSDK.setIntroPopupTodayClosedVisibility(isVisibility);
		}
	}

	public void setFullEndingPopupVisibility(boolean isVisibility) {
		if (mFenneraSDK != null) {
			mFenneraSDK.setFullEndingPopupVisibility(isVisibility);
		}
	}

	public void setIntroPopupVisibility(boolean isVisibility) {
		if (mFenneraSDK != null) {
			mFenneraSDK.setIntroPopupVisibility(isVisibility);
		}
	}

	public void setEndingPopupVisibility(boolean isVisibility) {
		if (mFenneraSDK != null) {
			mFenneraSDK.setEndingPopupVisibility(isVisibility);
		}
	}

	public void setEndingPopupAlpha(float dimAlpah) {
		if (mFenneraSDK != null) {
			mFenneraSDK.setEndingPopupAlpha(dimAlpah);
		}
	}
	public void setFenneraSDKLog(boolean isLog) {
		if (mFenneraSDK != null) {
			mFenneraSDK.setLog(isLog);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This and the other lifecycle forwards assume onCreate has already created mFenneraSDK.
		mFenneraSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFenneraSDK.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFenneraSDK.onDestroy();
		// Leaves the static field alone when a newer instance has already replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {// instance state is deliberately not saved
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The SDK sees each key first, and a true result consumes the key so the default handling
		// never runs.
		if(mFenneraSDK.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogPrint.d("requestCode", requestCode);
		LogPrint.d("resultCode", resultCode);

		// The SDK receives the result before the framework's default handling.
		mFenneraSDK.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setChildContext(Context context){
		// Unlike the setters above, this has no null check and needs the SDK to exist.
		mFenneraSDK.setChildContext(context);
	}

}
