/*
 * Shows the installed lock screen themes from LockScreenThemeManager as a three-column grid of
 * thumbnails. It marks the applied theme in normal mode and the checked themes in delete mode. A
 * tap either toggles a selection kept in a map keyed by theme name or applies the theme and
 * notifies an OnThumbClickListener. Every data or mode change calls notifyDataSetChanged and then
 * recycle, which releases the thumbnail views tracked through weak references since the last bind;
 * getView re-registers each thumb as it binds.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.lock.LockScreenThemeManager;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeLockThemeStoreAdapter extends BaseAdapter {
	private Context mContext;

	private float DEFAULT_MARGIN_TOP = 12.33f;
	private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;

	private int mGabTop;
	private int mGabLeftRight;
	private int mGabTopBottom;
	private int mGabImage;

	private float mWidth;
	private float mHeight;

	public interface OnThumbClickListener {
		void onThumbClicked(String themeName);
	}

	private OnThumbClickListener mClickListener;

	public void setOnThumbClickListener(OnThumbClickListener listener) {
		mClickListener = listener;
	}

	private LockScreenThemeManager mLockScreenThemeManager;
	private String[] mThemeFolderList;//테마 폴더 리스트
	private boolean mbDeleteMode = false;

	public class ViewHolder {
		public ImageView thumb;
		public ImageView imgCheck;
		public TextView applyTheme;
	}


	private HashMap<String, String> mSelectThemeMap = new HashMap<String, String>();
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	public ChargeLockThemeStoreAdapter(Context context) {
		super();
		mContext = context;
		mLockScreenThemeManager = new LockScreenThemeManager(mContext);
		mThemeFolderList = mLockScreenThemeManager.getInstalledThemeName();

		mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
		mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
		mGabLeftRight = DisplayHelper.PxFromDp(mContext, 3);
		mGabTopBottom = DisplayHelper.PxFromDp(mContext, 2);

		// The two image gaps and two edge gaps are taken from the device width before splitting it
		// three ways, and height is five thirds of width. For example, a width of 1080 px with
		// gaps of 20 and 37 px gives (1080-40-74)/3 = 322 px wide and about 536.7 px high,
		// truncated to int when applied.
		mWidth = (DisplayHelper.getDeviceWidth(mContext)
				- (mGabImage * 2) - (mGabTop * 2)) / 3;
		mHeight = (mWidth / 3) * 5;

	}

	@Override
	public int getCount() {
		return mThemeFolderList != null ? mThemeFolderList.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void reloadThemeList() {
		mThemeFolderList = mLockScreenThemeManager.getInstalledThemeName();
		notifyDataSetChanged();
		recycle();
	}

	public void setDeleteMode(boolean bDeleteMode) {
		mbDeleteMode = bDeleteMode;
		// Entering delete mode starts with no themes selected; leaving it keeps the map, but
		// getView ignores selections outside delete mode.
		if (mbDeleteMode) {
			mSelectThemeMap.clear();
		}
		notifyDataSetChanged();
		recycle();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == v) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.charge_lock_theme_item, null);

			holder = new ViewHolder();
			holder.thumb = (ImageView) v.findViewById(R.id.thumb);
			holder.imgCheck = (ImageView) v.findViewById(R.id.img_check);
			holder.applyTheme = (TextView) v.findViewById(R.id.txt_applied);
			v.setTag(holder);

			// Width and height are written once to the inflated view's existing layout params, and
			// recycled rows keep these sizes.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.thumb
					.getLayoutParams();
			holder.thumb.setPadding(1, 1, 1, 1);

			param.width = (int) mWidth;
			param.height = (int) mHeight;

		} else {
			holder = (ViewHolder) v.getTag();

		}

		final String themeName = mThemeFolderList[position];
		if (mbDeleteMode) {
			String selectTheme = mSelectThemeMap.get(themeName);
			if (selectTheme != null) {
				holder.imgCheck.setVisibility(View.VISIBLE);
			} else {
				holder.imgCheck.setVisibility(View.INVISIBLE);
			}
			holder.applyTheme.setVisibility(View.INVISIBLE);
		} else {
			if (themeName.equals(mLockScreenThemeManager
					.getCurrentApplyThemeName())) {
				holder.applyTheme.setVisibility(View.VISIBLE);
			} else {
				holder.applyTheme.setVisibility(View.INVISIBLE);
			}
			holder.imgCheck.setVisibility(View.INVISIBLE);
		}

		// A missing thumbnail falls back to a bundled drawable, so a recycled row always gets a
		// new image set.
		Bitmap bitmap = mLockScreenThemeManager.getThemeThumbNail(themeName);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.thumb
				.getLayoutParams();
		if (null != bitmap) {
			holder.thumb.setImageBitmap(bitmap);
		} else {
			holder.thumb.setImageResource(R.drawable.charge_lock_theme_thumb1);
		}
		// Registered so the next recycle call can release this thumbnail.
		addRecycleView(holder.thumb);

		param.bottomMargin = mGabImage;

		// The column is position modulo three, so position 7 gives 1 and is centered. All three
		// rules are cleared first because a recycled view may still carry another column's rule.
		int nIdx = position % 3;
		param.leftMargin = 0;
		param.rightMargin = 0;
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		if (nIdx == 0) {
			param.leftMargin = mGabLeftRight;
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else if (nIdx == 1) {
			param.leftMargin = 0;
			param.rightMargin = 0;
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else if (nIdx == 2) {
			param.rightMargin = mGabLeftRight;
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}

		holder.thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In delete mode a tap toggles the theme in the selection map. Otherwise the theme
				// is applied before the listener is told, so the listener sees it already applied.
				if (mbDeleteMode) {
					String selectTheme = mSelectThemeMap.get(themeName);
					if (selectTheme == null) {
						mSelectThemeMap.put(themeName, themeName);
					} else {
						mSelectThemeMap.remove(themeName);
					}
				} else {
					mLockScreenThemeManager.setApplyTheme(themeName);
					if (mClickListener != null) {
						mClickListener.onThumbClicked(themeName);
					}
				}
				notifyDataSetChanged();
				recycle();
			}
		});

		return v;
	}

	public void addRecycleView(View v) {
		try {
			// A weak reference keeps the list from holding views alive; any exception here is
			// ignored.
			mRecycleList.add(new WeakReference<View>(v));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the selected theme names in HashMap iteration order, not grid order, or an empty
	 * array when none are selected.
	 */
	public String[] getDeleteThemeList() {
		ArrayList<String> listDeleteTheme = new ArrayList<String>();

		for (Map.Entry<String, String> entry : mSelectThemeMap.entrySet()) {
			listDeleteTheme.add(entry.getKey());
		}

		return listDeleteTheme.toArray(new String[listDeleteTheme.size()]);
	}

	public void recycle() {
		try {
			// Each tracked view still reachable goes to RecycleUtils.recursiveRecycle, then the
			// list is cleared; if anything throws, the error is swallowed and the list is not
			// cleared.
			for (WeakReference<View> w : mRecycleList) {
				RecycleUtils.recursiveRecycle(w.get());
			}
			mRecycleList.clear();
		} catch (Exception e) {
		}
	}

}
