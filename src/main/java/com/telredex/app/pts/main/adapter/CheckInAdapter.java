/*
 * Fills a grid of square check-in cells, each a quarter of the screen width, with bitmaps from a
 * list. Positions listed as checked days get the ic_launcher drawable instead. All three
 * constructors compute the same cell size. Only the bitmap list sets the row count, so the
 * String[] constructor yields an empty adapter.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;

import java.util.ArrayList;

public class CheckInAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Bitmap> mArray;
	private ArrayList<Integer> mCheckDay;
	private LayoutInflater mInflater;
	private View view;
	private CheckHolder holder;
	private final int resource = R.layout.adapter_check_in_layout;
	private String[] mStr;
	private DisplayMetrics mDisplayMetrics;
	private float mWidth, mHeight;
	/**
	 * One LayoutParams instance is given to every inflated cell, so a change to it affects all of
	 * them.
	 */
	private LinearLayout.LayoutParams param;

	private class CheckHolder {
		private ImageView checkImage;
	}

	public CheckInAdapter(Context context, ArrayList<Bitmap> array) {
		this.mContext = context;
		this.mArray = array;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		// widthPixels is divided by four as an integer before widening to float, so 1081 px gives
		// 270 px cells. Height equals width to keep cells square.
		mWidth = mDisplayMetrics.widthPixels / 4;
		mHeight = mWidth;
		param = new LinearLayout.LayoutParams((int) mHeight, (int) mHeight);
		param.setMargins(1, 0, 1, 0);
	}

	public CheckInAdapter(Context context, ArrayList<Bitmap> array,
			ArrayList<Integer> checkDay) {
		this.mContext = context;
		this.mArray = array;
		this.mCheckDay = checkDay;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		mWidth = mDisplayMetrics.widthPixels / 4;
		mHeight = mWidth;
		param = new LinearLayout.LayoutParams((int) mHeight, (int) mHeight);
		param.setMargins(1, 0, 1, 0);
	}

	public CheckInAdapter(Context context, String[] str) {
		this.mContext = context;
		this.mStr = str;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		mWidth = mDisplayMetrics.widthPixels / 4;
		mHeight = mWidth;
		param = new LinearLayout.LayoutParams((int) mHeight, (int) mHeight);
		param.setMargins(1, 0, 1, 0);
	}

	@Override
	public int getCount() {
		return this.mArray == null ? 0 : this.mArray.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			view = mInflater.inflate(resource, null);
			view.setLayoutParams(param);
			holder = new CheckHolder();
			holder.checkImage = (ImageView) view
					.findViewById(R.id.check_in_image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CheckHolder) view.getTag();
		}
		// A null bitmap leaves the image view as it was, which for a recycled cell is the previous
		// position's image.
		if (mArray.get(position) != null) {
			BitmapDrawable resultDrawable = new BitmapDrawable(
					mContext.getResources(), mArray.get(position));
			holder.checkImage.setImageDrawable(resultDrawable);
			// Each listed day is compared to the position after unboxing, so check days [0, 2] put
			// the stamp on the first and third cells. The loop runs only when check days were
			// given, and the stamp replaces the bitmap just set.
			for (int i = 0; mCheckDay != null && i < mCheckDay.size(); i++) {
				if (position == mCheckDay.get(i)) {
					holder.checkImage.setImageResource(R.drawable.ic_launcher);
				}
			}
		}
		return view;
	}
}
