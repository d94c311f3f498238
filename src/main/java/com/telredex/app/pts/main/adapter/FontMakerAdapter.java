/*
 * Lists a fixed editor row followed by the fonts found in one folder, each showing the editor's
 * current text in its own typeface. Typing updates the sample and rebinds only the font rows. The
 * refresh button and the constructor both rescan the folder and rebind everything. Position 0 is
 * always the editor, so font i sits at position i + 1.
 */
package com.telredex.app.pts.main.adapter;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.fragment.FontMakeFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The font list of FontMakeFragment: the editor row first (the text typed there is the sample),
 * then each font file of FontMakeFragment.DEFAULT_TTF_PATH showing the sample in that font. The
 * editor's refresh button reads the folder again.
 */
public class FontMakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_EDITOR = 0;
	private static final int TYPE_FONT = 1;

	private final BaseActivity mActivity;
	/**
	 * Given by the host and returned as the one holder for position 0, so the editor is never
	 * rebuilt or rebound and keeps what the user typed.
	 */
	private final View mEditorView;
	private final List<File> mFonts = new ArrayList<>();
	private String mSample = "";

	public FontMakerAdapter(BaseActivity activity, View editorView) {
		mActivity = activity;
		mEditorView = editorView;
		EditText editor = (EditText) editorView.findViewById(R.id.font_editor_text);
		mSample = editor.getText().toString();
		editor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSample = s.toString();
				// Starts at 1 so the editor row is not rebound while the user types; with 3 fonts
				// this refreshes positions 1 to 3.
				notifyItemRangeChanged(1, mFonts.size());
			}
		});
		editorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFonts();
			}
		});
		loadFonts();
	}

	private void loadFonts() {
		mFonts.clear();
		// listFiles gives null when the folder is missing or unreadable, leaving only the editor
		// row.
		File[] files = new File(FontMakeFragment.DEFAULT_TTF_PATH).listFiles();
		if (files != null) {
			// Sorted by path; the extension test is case-insensitive, so FONT.TTF counts too.
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (name.endsWith(".ttf") || name.endsWith(".otf")) {
					mFonts.add(f);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mFonts.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_EDITOR : TYPE_FONT;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = viewType == TYPE_EDITOR ? mEditorView
				: LayoutInflater.from(mActivity).inflate(R.layout.adapter_font_maker_item, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (position == 0) {
			return;
		}
		// Position 3 shows mFonts index 2, the one-place shift for the editor row.
		File font = mFonts.get(position - 1);
		((TextView) holder.itemView.findViewById(R.id.font_name)).setText(font.getName());
		TextView sample = (TextView) holder.itemView.findViewById(R.id.font_sample);
		sample.setText(mSample);
		try {
			sample.setTypeface(Typeface.createFromFile(font));
		} catch (RuntimeException e) {
			sample.setTypeface(Typeface.DEFAULT);
		}
	}
}
