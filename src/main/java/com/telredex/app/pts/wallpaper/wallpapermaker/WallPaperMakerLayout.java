/*
 * Wraps a GridView inflated into this frame and fills it with a three-column WallPaperMakerAdapter
 * for types 0 and 1. It registers itself as the adapter's GetTheme listener and passes each tapped
 * item on to the listener given to setOnGetTheme.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFrameLayout;
import com.telredex.packet.pts.ThemeItem;

public class WallPaperMakerLayout extends BaseFrameLayout implements WallPaperMakerAdapter.GetTheme {
	private final int resource = R.layout.view_with_gridview;
	private Context mContext;
	private LayoutInflater mInflater;
	private View view;
	private GridView m_GridView;

	private float mWidth;
	private float mHeight;
	private DisplayMetrics m_DisplayMetrics;

	private WallPaperMakerAdapter.GetTheme m_GetThemeTheme;

	private WallPaperMakerAdapter makerAdapter;

	private String mTitle = "";

	public WallPaperMakerLayout(Context context){
		super(context);

		mContext = context;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to this frame, so view is the frame
		// itself.
		view = mInflater.inflate(resource, this);

		m_GridView = (GridView)view.findViewById(R.id.gridView);
	}

    @Override
    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

	/**
	 * Any other mctype leaves the grid's current adapter in place.
	 */
	public void setBaseWallpaperView(ThemeItem[] items, int mctype){

		if(mctype == 0) { //음양사각형 top
			m_GridView.setNumColumns(3);
			makerAdapter = new WallPaperMakerAdapter(mContext, items ,mctype);
			makerAdapter.setOnGetTheme(this);
			m_GridView.setAdapter(makerAdapter);

		} else if (mctype == 1) { //음양정사각형
			m_GridView.setNumColumns(3);
			makerAdapter = new WallPaperMakerAdapter(mContext, items ,mctype);
			makerAdapter.setOnGetTheme(this);
			m_GridView.setAdapter(makerAdapter);

		}
	}

	public void initUI(int type){

		m_DisplayMetrics = mContext.getResources().getDisplayMetrics();

		if(type == 0) {
			mWidth = m_DisplayMetrics.widthPixels / 3;
			// E.g. 1080 px wide at density 3: width 360, height (360 - 6) / 3 * 5 = 590.
			mHeight = ((mWidth - PxFromDp(2)) / 3) * 5;
		} else if(type == 1){
			mWidth = m_DisplayMetrics.widthPixels / 4;
			mHeight = mWidth;
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
		lp.setMargins(0,0,0,0);
	}

	/**
	 * Truncates dp times density, e.g. 2 dp at density 3 gives 6.
	 */
	public int PxFromDp(final float dp) {
		return (int) (dp * mContext.getResources().getDisplayMetrics().density);
	}

	public void setOnGetTheme(WallPaperMakerAdapter.GetTheme listener){
		m_GetThemeTheme = listener;
	}

	@Override
	public void onGetTheme(ThemeItem themeItem) {
		// setOnGetTheme must have run before a thumbnail tap, since the forward has no null check.
		m_GetThemeTheme.onGetTheme(themeItem);
	}

}
