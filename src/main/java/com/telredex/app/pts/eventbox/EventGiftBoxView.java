/*
 * Shows the gift log of an AttendEventResponse in a ListView through an inner BaseAdapter over a
 * plain array, with an empty label when there are no gifts. setEventGiftBox replaces the array and
 * refreshes the list; taps open BoastPopup only once a listener is set.
 */
package com.telredex.app.pts.eventbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFrameLayout;
import com.telredex.app.pts.popup.BoastPopup;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.GiftItem;

/**
 * The gift box page of the event box: the gifts won (name, date, picture); a tap on one opens
 * the boast popup for it.
 */
public class EventGiftBoxView extends BaseFrameLayout {
	private final FragmentActivity mActivity;
	private final ListView mList;
	private final TextView mEmpty;
	private BoastPopup.BoastListener mBoastListener;
	/**
	 * Never null: it starts empty, and a missing log or item array also becomes an empty array, so
	 * getCount can read its length.
	 */
	private GiftItem[] mGifts = new GiftItem[0];

	public EventGiftBoxView(FragmentActivity activity) {
		super(activity);
		mActivity = activity;
		LayoutInflater.from(activity).inflate(R.layout.view_event_gift_box, this);
		mList = (ListView) findViewById(R.id.gift_box_list);
		mEmpty = (TextView) findViewById(R.id.gift_box_empty);
		mList.setAdapter(mAdapter);
	}

	@Override
	public String getTitle() {
		return mActivity.getString(R.string.event_gift_box);
	}

	public void setOnBoastListener(BoastPopup.BoastListener listener) {
		mBoastListener = listener;
	}

	public void setEventGiftBox(AttendEventResponse.ResponseGiftLogList giftLog) {
		mGifts = giftLog == null || giftLog.gitem == null ? new GiftItem[0] : giftLog.gitem;
		mEmpty.setVisibility(mGifts.length == 0 ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private final BaseAdapter mAdapter = new BaseAdapter() {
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
			// A recycled row is filled again with the current item, image included.
			View view = convertView != null ? convertView
					: LayoutInflater.from(mActivity).inflate(R.layout.adapter_gift_box_item, parent, false);
			final GiftItem item = mGifts[position];
			((TextView) view.findViewById(R.id.gift_name)).setText(item.name);
			((TextView) view.findViewById(R.id.gift_date)).setText(item.wdate);
			ImageManager3.getInstance(mActivity).displayImage(item.img, (ImageView) view.findViewById(R.id.gift_image));
			// The click listener is set anew on each bind, so a recycled row boasts of its current
			// item, not the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener a tap does nothing.
					if (mBoastListener != null) {
						BoastPopup.showPopup(mActivity, item, mBoastListener);
					}
				}
			});
			return view;
		}
	};
}
