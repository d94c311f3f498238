/*
 * Lists the rows of a media store audio cursor below an optional header view; each row shows its
 * title and artist plus the same edit label. The adapter does not own the cursor's position,
 * because each bind moves it. So a tap moves it back to the tapped row before calling the
 * listener, which reads the current row from getCursor().
 */
package com.telredex.app.pts.main.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;

/**
 * The sound files of a media store cursor under an optional header row (the recorder): a tap moves
 * the cursor to that file and tells the listener (which reads the file from getCursor()), a long
 * tap hands its position and path.
 */
public class RingBellMakeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_SOUND = 1;

	public interface OnAdapterClickListener {
		void onItemClickListener();
		void onItemLongClickListener(int position, String filePath);
	}

	private final BaseActivity mActivity;
	private final Cursor mCursor;
	private final String mEditLabel;
	private final View mHeader;
	private OnAdapterClickListener mListener;

	public RingBellMakeAdapter(BaseActivity activity, Cursor cursor, int mode, String editLabel, View header) {
		mActivity = activity;
		mCursor = cursor;
		mEditLabel = editLabel;
		mHeader = header;
	}

	public void setOnAdapterClickListener(OnAdapterClickListener listener) {
		mListener = listener;
	}

	public Cursor getCursor() {
		return mCursor;
	}

	private int offset() {
		return mHeader == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		// A null or closed cursor counts no rows, leaving just the header if any.
		return offset() + (mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position < offset() ? TYPE_HEADER : TYPE_SOUND;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = viewType == TYPE_HEADER ? mHeader
				: LayoutInflater.from(mActivity).inflate(R.layout.adapter_ringbell_make_item, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The header test comes first, so a null cursor is never touched when only the header is
		// shown; a position the cursor cannot reach is left unbound.
		if (getItemViewType(position) == TYPE_HEADER || !mCursor.moveToPosition(position - offset())) {
			return;
		}
		final int row = position - offset();
		// The path is read now and kept for the long tap; getColumnIndexOrThrow throws if the
		// cursor lacks the column.
		final String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		View v = holder.itemView;
		((TextView) v.findViewById(R.id.make_item_title)).setText(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		((TextView) v.findViewById(R.id.make_item_artist)).setText(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
		((TextView) v.findViewById(R.id.make_item_edit)).setText(mEditLabel);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Other binds may have moved the cursor since, so it is moved back to this row; if
				// that fails the listener is not called.
				if (mListener != null && mCursor.moveToPosition(row)) mListener.onItemClickListener();
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (mListener != null) mListener.onItemLongClickListener(row, path);
				// Returning true consumes the long tap, so no plain tap follows.
				return true;
			}
		});
	}
}
