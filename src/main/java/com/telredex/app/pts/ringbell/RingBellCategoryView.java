/*
 * Lists the songs of one category. onCreateView shows a progress dialog and starts a loader.
 * onCreateLoader builds a RingBellLoader from the category code in the arguments, and
 * onLoadFinished hides the dialog and fills the list. Taps on a row's buttons come back through
 * the RingBellListener methods.
 */
package com.telredex.app.pts.ringbell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.RingBellAdapter;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.popup.RingBellDownloadPopup;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.ThemeItem;

import java.util.ArrayList;

/**
 * The songs of one bell store category (args "bell_extra" = its code "01".., "title"); a song's
 * ringtone or ring-back tone button opens the purchase popup.
 */
public class RingBellCategoryView extends BaseFragment implements RingBellAdapter.RingBellListener {
	private ObsRecyclerView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ringbell_category, container, false);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(getArguments() == null ? null : getArguments().getString("title"));
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) view.findViewById(R.id.title_layout)).addView(titleBar);
		mList = (ObsRecyclerView) view.findViewById(R.id.scroll);
		mList.setLayoutManager(new LinearLayoutManager(getActivity()));
		showProgressDialog();
		// The fragment's own arguments are handed to the loader so that onCreateLoader can read
		// "bell_extra". initLoader reuses a loader that already has this id instead of creating a
		// new one.
		getLoaderManager().initLoader(RingBellLoader.REQ_BELL_CATEGORY, getArguments(), this);
		return view;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The id parameter is ignored: the loader always gets REQ_BELL_DECO and REQ_BELL_CATEGORY,
		// plus the category code, or null when there are no arguments.
		return new RingBellLoader(getActivity(), RingBellLoader.REQ_BELL_DECO, RingBellLoader.REQ_BELL_CATEGORY,
				args == null ? null : args.getString("bell_extra"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// The dialog is hidden for every result. Anything other than an ArrayList, such as a
		// failed load, leaves the list without an adapter.
		hideProgressDialog();
		if (data instanceof ArrayList) {
			RingBellAdapter adapter = new RingBellAdapter(getActivity(), 0, (ArrayList<BellInfo>) data, null);
			adapter.setRingBellListener(this);
			mList.setAdapter(adapter);
		}
	}

	@Override
	public void OnRingInfo(BellInfo bellInfo, boolean bell) {
		// The adapter's flag is passed through unchanged and picks which of the two purchases the
		// popup offers.
		RingBellDownloadPopup.showPopup(getActivity(), bellInfo, bell);
	}

	/**
	 * This screen takes no action on alarm callbacks.
	 */
	@Override
	public void OnAlramInfo(int type, ThemeItem themeItem) {
	}
}
