/*
 * Holds either a song list or an alarm list, chosen by the constructor, and shows the one that
 * mode picks. A header row comes first when a header view is given, and offset() shifts every data
 * position by one for it. With a header and 5 songs, getItemCount is 6 and position 3 binds song
 * 2. Buttons and taps call RingBellListener with the bound item; a tap with no listener does
 * nothing.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.ThemeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ringtone lists, under an optional header row: mode 0 the bell store's songs (BellInfo), each
 * with a ringtone and a ring-back tone button (RingBellListener.OnRingInfo with true / false);
 * mode 1 the shop's alarm sounds (ThemeItem), a tap on which is OnAlramInfo(0, item).
 */
public class RingBellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_BELL = 1;
	private static final int TYPE_ALARM = 2;

	public interface RingBellListener {
		void OnRingInfo(BellInfo bellInfo, boolean bell);
		void OnAlramInfo(int type, ThemeItem themeItem);
	}

	private final Context mContext;
	private final int mMode;
	private final List<BellInfo> mBells;
	private final List<ThemeItem> mAlarms;
	private final View mHeader;
	private RingBellListener mListener;

	public RingBellAdapter(Context context, int mode, ArrayList<BellInfo> bells, View header) {
		mContext = context;
		mMode = mode;
		// The song constructor leaves the alarm list empty, so pairing it with a mode other than 0
		// shows only the header.
		mBells = bells == null ? new ArrayList<BellInfo>() : bells;
		mAlarms = new ArrayList<>();
		mHeader = header;
	}

	public RingBellAdapter(Context context, int mode, ThemeItem[] alarms, View header) {
		mContext = context;
		mMode = mode;
		mBells = new ArrayList<>();
		// Arrays.asList wraps the given array without copying it, so the adapter sees later
		// changes to that array.
		mAlarms = alarms == null ? new ArrayList<ThemeItem>() : Arrays.asList(alarms);
		mHeader = header;
	}

	public void setRingBellListener(RingBellListener listener) {
		mListener = listener;
	}

	private int offset() {
		return mHeader == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		// Any mode other than 0 counts the alarm list.
		return offset() + (mMode == 0 ? mBells.size() : mAlarms.size());
	}

	@Override
	public int getItemViewType(int position) {
		if (position < offset()) return TYPE_HEADER;
		return mMode == 0 ? TYPE_BELL : TYPE_ALARM;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		if (viewType == TYPE_HEADER) {
			// The header view passed in is used as is, and it is never bound.
			view = mHeader;
		} else {
			view = LayoutInflater.from(mContext).inflate(viewType == TYPE_BELL ? R.layout.adapter_ringbell_item
					: R.layout.adapter_alarm_sound_item, parent, false);
		}
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		View v = holder.itemView;
		if (getItemViewType(position) == TYPE_BELL) {
			// Listeners are set on each bind, so a recycled row always reports the song it now
			// shows.
			final BellInfo info = mBells.get(position - offset());
			((TextView) v.findViewById(R.id.bell_item_song)).setText(info.song);
			((TextView) v.findViewById(R.id.bell_item_singer)).setText(info.singer);
			ImageManager3.getInstance(mContext).displayImage(info.imgurl, (ImageView) v.findViewById(R.id.bell_item_image));
			v.findViewById(R.id.bell_item_bell).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) mListener.OnRingInfo(info, true);
				}
			});
			v.findViewById(R.id.bell_item_ring).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) mListener.OnRingInfo(info, false);
				}
			});
		} else if (getItemViewType(position) == TYPE_ALARM) {
			// Same header offset as for songs: without a header, position 0 is alarm 0.
			final ThemeItem item = mAlarms.get(position - offset());
			((TextView) v.findViewById(R.id.alarm_item_title)).setText(item.title);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The first argument is always 0 from this list.
					if (mListener != null) mListener.OnAlramInfo(0, item);
				}
			});
		}
	}
}
