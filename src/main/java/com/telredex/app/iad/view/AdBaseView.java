package com.telredex.app.iad.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.telredex.packet.iad.Packet;

/**
 * One step of an ad in AdProgressActivity's tabs (video, image, download, survey, sign-in, action,
 * point claim). The step tells its listener when it is completed.
 */
public abstract class AdBaseView extends FrameLayout {

	public interface OnAdCompletedListener {
		void onAdCompleted(AdBaseView v);
	}

	private final Packet.Ad mAdData;
	private OnAdCompletedListener mOnAdCompletedListener;

	public AdBaseView(Context context, Packet.Ad adData) {
		super(context);
		mAdData = adData;
	}

	public Packet.Ad getAdData() {
		return mAdData;
	}

	public void setOnAdCompletedListener(OnAdCompletedListener listener) {
		mOnAdCompletedListener = listener;
	}

	public OnAdCompletedListener getOnAdCompletedListener() {
		return mOnAdCompletedListener;
	}

	/** Called when the step's tab is created. */
	public void startAd() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
