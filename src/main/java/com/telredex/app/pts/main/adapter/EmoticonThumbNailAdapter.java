/*
 * Shows emoticon icons four across, taken either from a given list of stamp rows that may span
 * packages or, with no list, from the numbered icons of one theme package. The shared
 * EThemeManager is switched to each row's package as it binds and again on tap. A tap passes the
 * shown drawable to the OnIconClickListener and records the icon in StampDB as recently used.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.StampDB;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.EThemeManager;

import java.util.ArrayList;

public class EmoticonThumbNailAdapter extends BaseAdapter {
	private Context mContext;
	public OnIconClickListener mClickListener;
	private String mPkgName;
	private EThemeManager mThemeManager;
	private ArrayList<StampDB.StampRow> mStampList;
	
	
	public interface OnIconClickListener {
		void onIconClicked(Drawable drawable);
	}
	
	public void setOnIconClickListener(OnIconClickListener listener) {
		mClickListener = listener;
	}
	
	public EmoticonThumbNailAdapter(Context context, String pkgName, ArrayList<StampDB.StampRow> stampList) {
		mContext = context;
		mPkgName = pkgName;
		mStampList = stampList;
		mThemeManager = new EThemeManager(mContext);
		mThemeManager.setCurrentTheme(mPkgName);
	}
	
	@Override
	public int getCount() {
		// With no stamp list, the count comes from the theme package, whose icons are named icon0,
		// icon1 and so on.
		return mStampList != null ? mStampList.size() : mThemeManager.getStampIconCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (null == view) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.view_emoticon, null);
		}
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_emoticon);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgIcon.getLayoutParams();
		// Each side of a cell is (device width minus 10 dp) / 4, recomputed on every bind.
		params.width = (DisplayHelper.getDeviceWidth(mContext) - (DisplayHelper.PxFromDp(mContext, 10))) / 4;
		params.height = (DisplayHelper.getDeviceWidth(mContext) - (DisplayHelper.PxFromDp(mContext, 10))) / 4;
		imgIcon.setLayoutParams(params);
		
		if(mStampList != null) {
			StampDB.StampRow stampRow = mStampList.get(position);
			mThemeManager.setCurrentTheme(stampRow.pkg);
			// The tag carries the row or icon name to the click handler, which reads it back
			// instead of using the position.
			imgIcon.setTag(stampRow);
			imgIcon.setImageDrawable(mThemeManager.getDrawable(stampRow.nameNum, true));
		}else {
			String iconName = "icon" + position;
			imgIcon.setTag(iconName);
			imgIcon.setImageDrawable(mThemeManager.getDrawable(iconName, true));
		}
		
		imgIcon.setClickable(true);
		imgIcon.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mStampList != null) {
					StampDB.StampRow stampRow = (StampDB.StampRow) view.getTag();
					// The theme is reset to the tapped row's package because later binds may have
					// switched it; mClickListener must be set before any tap.
					mThemeManager.setCurrentTheme(stampRow.pkg);
					mClickListener.onIconClicked(((ImageView)view).getDrawable());
					saveRecentlyUsedIcon(stampRow.pkg, stampRow.nameNum);
				}else {
					String iconName = (String) view.getTag();
					mClickListener.onIconClicked(((ImageView)view).getDrawable());
					saveRecentlyUsedIcon(mPkgName, iconName);
				}
			}
		});

		return view;
	}
	
	private void saveRecentlyUsedIcon(String pkgName, String iconName) {
		StampDB stampDB = new StampDB(mContext);
		stampDB.open();
		StampDB.StampRow stampRow = stampDB.new StampRow();
		stampRow.pkg = pkgName;
		stampRow.nameNum = iconName;
		// An existing entry for the same package and name is deleted before the insert, so
		// repeated use leaves a single row rather than duplicates.
		long iconPos = stampDB.getIconIdx(stampRow.pkg, stampRow.nameNum);
		
		if(iconPos != -1) {
			stampDB.delete(iconPos);
		}
		stampDB.insert(stampRow);
		stampDB.close();
	}
	
}
