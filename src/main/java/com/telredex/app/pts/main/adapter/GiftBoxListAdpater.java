/*
 * Adapts the gift array of a gift-log response to list rows inflated from
 * adapter_gift_box_list_item, reusing old rows when given.
 */
package com.telredex.app.pts.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.GiftItem;

/**
 * Rows of the gift box (GiftBoxFragment): each gift won, with its picture, name and date.
 */
public class GiftBoxListAdpater extends BaseAdapter {
	private final FragmentActivity mActivity;
	private final GiftItem[] mGifts;

	public GiftBoxListAdpater(FragmentActivity activity, AttendEventResponse.ResponseGiftLogList giftList) {
		mActivity = activity;
		// A missing response or gift array becomes an empty array, so the list shows no rows
		// rather than failing.
		mGifts = giftList == null || giftList.gitem == null ? new GiftItem[0] : giftList.gitem;
	}

	@Override
	public int getCount() {
		return mGifts.length;
	}

	@Override
	public Object getItem(int position) {
		return mGifts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their old views, and every field is set again below, so none keeps
		// showing the previous gift.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.adapter_gift_box_list_item, parent, false);
		GiftItem item = mGifts[position];
		((TextView) view.findViewById(R.id.txt_gift_name)).setText(item.name);
		((TextView) view.findViewById(R.id.txt_gift_date)).setText(item.wdate);
		// The picture is fetched from item.img through the shared ImageManager3 loader.
		ImageManager3.getInstance(mActivity).displayImage(item.img, (ImageView) view.findViewById(R.id.img_gift));
		return view;
	}
}
