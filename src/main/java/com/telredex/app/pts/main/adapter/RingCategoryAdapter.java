/*
 * Lists the category names from a string array behind an optional header view. A position maps to
 * an array index by subtracting one slot when a header exists. View type 0 reuses the given header
 * view as it is. Type 1 inflates a title row and binds the category name, plus a click that
 * reports the index and name to the listener.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;

/**
 * The bell store's song categories (res array ringbell_categories, in the store's order) under a
 * header row; a tap tells the listener the category's index and name.
 */
public class RingCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnRingBellCategory {
		void onEvent(int position, String title);
	}

	private final Context mContext;
	private final View mHeader;
	private final String[] mCategories;
	private OnRingBellCategory mListener;

	public RingCategoryAdapter(Context context, View header) {
		mContext = context;
		mHeader = header;
		mCategories = context.getResources().getStringArray(R.array.ringbell_categories);
	}

	public void setOnRingBellCate(OnRingBellCategory listener) {
		mListener = listener;
	}

	/**
	 * One slot when a header was given, none otherwise; every position calculation goes through
	 * this.
	 */
	private int offset() {
		return mHeader == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return offset() + mCategories.length;
	}

	@Override
	public int getItemViewType(int position) {
		// With a header, position 0 is type 0; without one, every position is type 1, so a null
		// header is never used as a row.
		return position < offset() ? 0 : 1;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = viewType == 0 ? mHeader
				: LayoutInflater.from(mContext).inflate(R.layout.adapter_alarm_sound_item, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (position < offset()) return;
		// Example: with a header, position 3 shows mCategories[2] and reports index 2 when tapped.
		final int index = position - offset();
		((TextView) holder.itemView.findViewById(R.id.alarm_item_title)).setText(mCategories[index]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onEvent(index, mCategories[index]);
			}
		});
	}
}
