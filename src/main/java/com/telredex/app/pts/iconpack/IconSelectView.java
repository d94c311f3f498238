/*
 * onCreate reads the arguments, asks the package manager for launcher activities, drops those
 * whose package is in the taken list, and sorts the rest by display name into mApps. onCreateView
 * binds mApps to a list through an inline adapter that loads each app's icon and label per row. A
 * tap packs the chosen entry into a bundle and hands it to setResult with the caller's result
 * code. mApps is filled once in onCreate, and both the adapter and the click handler read it.
 */
package com.telredex.app.pts.iconpack;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks the app that an icon of the pack goes to (arguments: "idx" the icon's row, "sapp" the
 * packages already taken by other rows, "result" the result code). The apps with a launcher
 * entry are listed by name; a tap returns activityName, appName, pkgName, idx and the app's
 * ResolveInfo ("test") to IconChangeView.
 */
public class IconSelectView extends BaseFragment {
	private final List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
	private PackageManager mPackageManager;
	private int mIdx;
	private int mResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// An empty default lets the contains check run when no "sapp" array was passed.
		List<String> taken = new ArrayList<String>();
		if (args != null) {
			// A missing key reads as 0, so without arguments both the index and the result code
			// are 0.
			mIdx = args.getInt("idx");
			mResult = args.getInt("result");
			if (args.getStringArray("sapp") != null) {
				taken = Arrays.asList(args.getStringArray("sapp"));
			}
		}
		mPackageManager = getActivity().getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// Each launcher activity gives one entry, so an app with two launcher activities is listed
		// twice.
		for (ResolveInfo info : mPackageManager.queryIntentActivities(main, 0)) {
			if (!taken.contains(info.activityInfo.packageName)) {
				mApps.add(info);
			}
		}
		// The comparator loads each app's label to compare, so sorting cost grows with the number
		// of installed apps.
		Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(mPackageManager));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_icon_select_layout, container, false);
		ListView list = (ListView) view.findViewById(R.id.icon_select_listview);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mApps.size();
			}

			@Override
			public Object getItem(int position) {
				return mApps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and both the icon and the label are reset for the new
				// position.
				View row = convertView != null ? convertView
						: LayoutInflater.from(getActivity()).inflate(R.layout.adapter_icon_select_layout, parent, false);
				ResolveInfo info = mApps.get(position);
				((ImageView) row.findViewById(R.id.icon_select_img)).setImageDrawable(info.loadIcon(mPackageManager));
				((TextView) row.findViewById(R.id.icon_select_text)).setText(info.loadLabel(mPackageManager));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ResolveInfo info = mApps.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("activityName", info.activityInfo.name);
				// The label is a CharSequence and is flattened to a String for the bundle.
				bundle.putString("appName", info.loadLabel(mPackageManager).toString());
				bundle.putString("pkgName", info.activityInfo.packageName);
				bundle.putInt("idx", mIdx);
				bundle.putParcelable("test", info);
				setResult(mResult, bundle);
			}
		});
		return view;
	}
}
