/*
 * onCreateView stacks a KTMView list and a hidden SlidingThemeDetailView in one frame, then starts
 * a loader whose id picks the store. onLoadFinished feeds a ThemeItem array to the list, or shows
 * a failure toast for any other result. A thumbnail tap fills the detail view and slides it in.
 * Its close button slides it out, and its download button builds a target path on external storage
 * for DownloadPopup. handleOnBackPressed closes an open detail before back leaves the screen.
 */
package com.telredex.app.pts.interwork;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.app.pts.popup.DownloadPopup;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;

/**
 * The theme maker's template shop in KTMActivity (args "rType": "kuramee_store" for the character
 * templates, else the templates): the list from KTMStoreLoader, a tap slides the item's detail up,
 * and its download button saves the template where the theme maker app reads it.
 */
public class KTMShopView extends BaseFragment implements IThumbItemClickListener {
	/**
	 * Only this exact string selects the character store; a null or any other value loads the
	 * templates.
	 */
	private static final String KTM_KURAMEE_STORE = "kuramee_store";

	private KTMView mListView;
	private SlidingThemeDetailView mDetailView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ktm_shop, container, false);
		if (getActivity() instanceof KTMActivity) {
			((KTMActivity) getActivity()).initTitle();
		}
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.ktm_shop_layout);
		mListView = new KTMView(getActivity());
		mListView.setThumbItemClickListener(this);
		layout.addView(mListView);

		// The detail view is added after the list, so it draws over the list when it slides in.
		mDetailView = new SlidingThemeDetailView(getActivity());
		mDetailView.setVisibility(View.GONE);
		mDetailView.setOnClickListener(new SlidingThemeDetailView.OnClickListener() {
			@Override
			public void onClose() {
				mDetailView.slideOut();
			}

			@Override
			public void onDownload(ThemeItem theme) {
				download(theme);
			}
		});
		layout.addView(mDetailView);

		String rType = getArguments() == null ? null : getArguments().getString("rType");
		// The loader id doubles as the store type, and onCreateLoader passes the id on to
		// KTMStoreLoader.
		int type = KTM_KURAMEE_STORE.equals(rType) ? KTMActivity.KTM_KURAMEE : KTMActivity.KTM_TEMPLETE;
		showProgressDialog();
		// initLoader reuses a loader that already exists with this id rather than starting a new
		// load.
		getLoaderManager().initLoader(type, null, this);
		return view;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new KTMStoreLoader(getActivity(), id);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object o) {
		hideProgressDialog();
		// A null or non-array result, such as a failed load, falls to the toast. The progress
		// dialog is hidden in both cases.
		if (o instanceof ThemeItem[]) {
			mListView.init((ThemeItem[]) o);
		} else {
			Toast.makeText(getActivity(), R.string.ktm_load_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onThumbClicked(ThemeItem item, String type, int position, ThemeItem[] item2arr) {
		mDetailView.setType(SlidingThemeDetailView.TYPE_TEMPLATE);
		mDetailView.setThemeItem(item);
		mDetailView.init();
		mDetailView.slideIn();
	}

	@Override
	public void onMoveInnerFragment(String title) {
	}

	private void download(ThemeItem theme) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.KakaoThemeMakerPts/Templates/");
		// mkdirs creates any missing parent folders and returns false when they already exist.
		dir.mkdirs();
		// The file is named after the theme id, so a theme with id 42 is saved as 42.zip.
		String target = new File(dir, theme.id + ".zip").getPath();
		new DownloadPopup().showPopup(getActivity(), DownloadPopup.DOWNLOAD_KTM, theme, theme.serverType, target,
				false, false, false, false, getAdHeight(), null);
	}

	@Override
	public Boolean handleOnBackPressed() {
		if (mDetailView != null && mDetailView.isOpened()) {
			mDetailView.slideOut();
			// Returning true tells the activity that back was consumed.
			return true;
		}
		return false;
	}
}
