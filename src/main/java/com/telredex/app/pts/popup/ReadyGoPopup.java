package com.telredex.app.pts.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.a.R;

/**
 * The roulette's start signal over the wheel. The roulette shows it when a spin starts and closes
 * it when the spin is asked of the server (3 seconds later).
 */
public class ReadyGoPopup extends DialogFragment {
	private static final String TAG = "readygo";

	public static void show(FragmentActivity activity) {
		if (activity == null || activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
			return;
		}
		activity.getSupportFragmentManager().beginTransaction().add(new ReadyGoPopup(), TAG).commitAllowingStateLoss();
	}

	public static void close(FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		Fragment popup = activity.getSupportFragmentManager().findFragmentByTag(TAG);
		if (popup instanceof DialogFragment) {
			((DialogFragment) popup).dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_ready_go, container, false);
		((TextView) view.findViewById(R.id.txt_ready_go)).setText(R.string.ready_go);
		return view;
	}
}
