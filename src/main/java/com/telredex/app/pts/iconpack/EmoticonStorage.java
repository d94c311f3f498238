/*
 * onCreateView prunes StampDB, then builds one tab for recent stamps plus one tab per theme
 * package, and addTab binds each tab's click to select. select repaints the state of every tab in
 * mTabs, reads StampDB rows only for the recent tab, and swaps in a fresh EmoticonThumbNailAdapter
 * whose icon taps go to send. send renders the tapped drawable into a PNG in the cache directory
 * and offers it through a FileProvider share chooser. mTabs is the state the tab clicks share, and
 * select walks it on each tap.
 */
package com.telredex.app.pts.iconpack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.StampDB;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.adapter.EmoticonThumbNailAdapter;
import com.telredex.app.pts.util.EThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon storage: the stamp packs installed on the phone as a row of tabs (the pack's
 * first stamp; the other tabs grey), "recent" first (the stamps used last, from StampDB), and the
 * chosen pack's stamps in a grid. A tapped stamp is sent to another app as a picture.
 */
public class EmoticonStorage extends BaseFragment {
	/**
	 * A null package key marks the recent tab. select tests it by reference, so no theme package
	 * string can match it.
	 */
	private static final String RECENT = null;

	private View mView;
	private GridView mGrid;
	private TextView mEmpty;
	private final List<View> mTabs = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.view_emoticon_storage_layout, container, false);
		mGrid = (GridView) mView.findViewById(R.id.emoticon_grid);
		mEmpty = (TextView) mView.findViewById(R.id.emoticon_empty);
		LinearLayout tabs = (LinearLayout) mView.findViewById(R.id.emoticon_tab_layout);

		StampDB stampDB = new StampDB(getActivity());
		stampDB.open();
		stampDB.checkAndDeleteIcons();
		stampDB.close();

		EThemeManager themeManager = new EThemeManager(getActivity());
		TextView recentTab = (TextView) inflater.inflate(R.layout.view_emoticon_recent_tab, tabs, false);
		addTab(tabs, recentTab, RECENT);
		for (String pkg : themeManager.getThemePackageList()) {
			// getDrawable takes no package, so each package has to be made current before its
			// first stamp is read for the tab icon.
			themeManager.setCurrentTheme(pkg);
			StampIconTopItem item = new StampIconTopItem(getActivity());
			item.setItemDrawable(themeManager.getDrawable("icon0", true));
			addTab(tabs, item, pkg);
		}
		// The screen opens on the recent tab.
		select(RECENT, recentTab);
		return mView;
	}

	private void addTab(LinearLayout tabs, final View tab, final String pkg) {
		mTabs.add(tab);
		tabs.addView(tab);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(pkg, tab);
			}
		});
	}

	private void select(String pkg, View selected) {
		for (View tab : mTabs) {
			// Theme tabs show the unselected state as grayscale, while the recent text tab uses
			// the view's selected state instead.
			if (tab instanceof StampIconTopItem) {
				((StampIconTopItem) tab).setGrayScale(tab != selected);
			} else {
				tab.setSelected(tab == selected);
			}
		}
		ArrayList<StampDB.StampRow> recent = null;
		// Only the recent tab opens the database; for a theme tab the adapter gets a null list.
		if (pkg == RECENT) {
			StampDB stampDB = new StampDB(getActivity());
			stampDB.open();
			recent = stampDB.getAll();
			stampDB.close();
		}
		EmoticonThumbNailAdapter adapter = new EmoticonThumbNailAdapter(getActivity(), pkg, recent);
		adapter.setOnIconClickListener(new EmoticonThumbNailAdapter.OnIconClickListener() {
			@Override
			public void onIconClicked(Drawable drawable) {
				send(drawable);
			}
		});
		mGrid.setAdapter(adapter);
		// The empty message shows only when the new adapter has zero items, for example a recent
		// tab with no stamps used yet.
		mEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void send(Drawable drawable) {
		if (drawable == null || getActivity() == null) {
			return;
		}
		try {
			// A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below
			// 1, so -1 by -1 becomes a 1 by 1 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			// Every send writes to the same file name, so each tap overwrites the previous
			// picture.
			File file = new File(getActivity().getCacheDir(), "stamp.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The authority must match a FileProvider entry declared as the package name plus
			// ".provider", or getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// Without this grant, the receiving app could not open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.emoticon_send)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
