/*
 * Loads the effect themes with a CommonLoader and shows them in a three-column grid. onCreateView
 * starts the loader, onLoadFinished installs the adapter, and a tapped cell hands that theme's
 * URLs and title to SnowEffectPreView through open. The progress dialog shown at the start is
 * hidden whenever the load returns.
 */
package com.telredex.app.pts.snoweffect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.ThemeItem;

/**
 * The falling-icon effects of the collections menu: the newest "fall_effect" themes (CommonLoader
 * 902); a tap opens SnowEffectPreView with the theme's thumbnail, its four icons (image1..4) and
 * its wallpaper (image5).
 */
public class SnowEffectItemListView extends BaseFragment {
	private static final String SERVER_TYPE = "fall_effect";
	/**
	 * This value is the loader id, and it also reaches the CommonLoader as the request through
	 * onCreateLoader's id argument.
	 */
	private static final int LOADER_RECENT = 902;

	private RecyclerView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_snow_effect_list, container, false);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(getString(R.string.snow_effect));
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) view.findViewById(R.id.title_layout)).addView(titleBar);
		mList = (RecyclerView) view.findViewById(R.id.snow_list);
		mList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		showProgressDialog();
		// No arguments are needed, because the theme type is fixed. initLoader reuses the loader
		// if one with this id already exists.
		getLoaderManager().initLoader(LOADER_RECENT, null, this);
		return view;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new CommonLoader(getActivity(), id, SERVER_TYPE);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		hideProgressDialog();
		// Only a ThemeItem array sets an adapter; any other result leaves the grid without one.
		if (data instanceof ThemeItem[]) {
			mList.setAdapter(new EffectAdapter((ThemeItem[]) data));
		}
	}

	private void open(ThemeItem item) {
		Bundle args = new Bundle();
		// Only strings are passed, so the preview gets the theme's URLs and title but not the
		// ThemeItem itself.
		args.putString("thumb", item.thumbUrl);
		args.putString("icon1", item.image1Url);
		args.putString("icon2", item.image2Url);
		args.putString("icon3", item.image3Url);
		args.putString("icon4", item.image4Url);
		args.putString("wallpaper", item.image5Url);
		args.putString("title", item.title);
		startFragment(SnowEffectPreView.class, args);
	}

	/**
	 * Wraps the loaded array without copying it; the array's length is the number of cells.
	 */
	private class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final ThemeItem[] mItems;

		EffectAdapter(ThemeItem[] items) {
			mItems = items;
		}

		@Override
		public int getItemCount() {
			return mItems.length;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The cell's
			// views are looked up again on every bind.
			return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.adapter_snow_effect_item, parent, false)) {
			};
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			final ThemeItem item = mItems[position];
			((TextView) holder.itemView.findViewById(R.id.snow_item_title)).setText(item.title);
			ImageManager3.getInstance(getActivity()).displayImage(item.thumbUrl, (ImageView) holder.itemView.findViewById(R.id.snow_item_thumb));
			// The listener is replaced on every bind and captures this position's item, so a
			// recycled cell opens the theme it currently shows.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(item);
				}
			});
		}
	}
}
