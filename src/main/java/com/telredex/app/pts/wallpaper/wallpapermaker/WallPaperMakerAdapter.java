/*
 * Backs a grid of ThemeItem thumbnails, sizing each cell from the screen width by a type code and
 * badging items modified within a day before the adapter was built. Outside type 2 a thumbnail tap
 * hands its ThemeItem to the GetTheme listener; in type 2 a check box mirrors a per-position flag
 * that callers toggle with setChecked and collect with getChecked. getView sets the shared view
 * and holder fields before initUI, which styles whatever the holder points to.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class WallPaperMakerAdapter extends BaseAdapter {

	public interface NeGaMakerListener{
	}

	public interface GetTheme{
		void onGetTheme(ThemeItem themeItem);
	}

	private final int resource = R.layout.adapter_nega_list_layout;

	private Context							 m_Context;
	private LayoutInflater 					 m_Inflater;
	private ThemeItem[]     				 m_ThemeItem;
	private SparseBooleanArray				 m_Array;
	/**
	 * One flag per item, sized from the array given to the constructor, so positions must stay
	 * within that length.
	 */
	private boolean[] 				  	 	 isCheckArrays;
	private int								 m_Type;
	private View 			 			     view;
	private ViewHolder					 	 m_Holder;

	private Calendar 						 mCalendar;
	/**
	 * Captured once at construction, so the new-item badge is judged against that moment, not
	 * against the time each row is drawn.
	 */
	private Date 							 mNow;

	private DisplayMetrics					 mDisplayMetrics;
	private float							 DEFAULT_MARGIN_TOP = 12.33f;
	private float							 DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
	private int								 mGabTop;
	private int								 mGabImage;

	private float 							 mWidth;
	private float							 mHeight;

	public GetTheme 						 m_GetTheme;

	private class ViewHolder
	{
		private ImageView m_ImageView;
		private ImageView newImage;
		private CheckBox checkBox;
	}

	public WallPaperMakerAdapter(Context context, ThemeItem[] item, int type)
	{
		m_Context    = context;
		m_ThemeItem  = item;

		m_Type = type;

		isCheckArrays = new boolean[item.length];
		mCalendar    = Calendar.getInstance();
		mNow   	     = new Date();

		m_Inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnGetTheme(GetTheme listener){
		m_GetTheme = listener;
	}

	@Override
	public int getCount() {
		return m_ThemeItem.length;
	}

	@Override
	public Object getItem(int position) {
		return m_ThemeItem[position];
	}

	@Override
	public long getItemId(int position) {
		return m_ThemeItem[position].id.intValue();
	}

	/**
	 * Flips the flag and returns the new state; the grid must be redrawn for the check box to show
	 * it.
	 */
	public boolean setChecked(int position){
		boolean isChecked = !isCheckArrays[position];
		isCheckArrays[position] = isChecked;
		return isChecked;
	}

	// 체크된 목록 가져오기
	public ArrayList<Integer> getChecked(){
		int size = isCheckArrays.length;
		ArrayList<Integer> checked = new ArrayList<Integer>();

		for(int i=0; i<size; i++){
			if(isCheckArrays[i])
				checked.add(i);
		}

		return checked;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			view = m_Inflater.inflate(resource, null);

			m_Holder             = new ViewHolder();
			m_Holder.m_ImageView = (ImageView)view.findViewById(R.id.thumb);
			m_Holder.newImage	 = (ImageView)view.findViewById(R.id.img_new);

			m_Holder.checkBox    = (CheckBox)view.findViewById(R.id.img_check);

			view.setTag(m_Holder);
		}
		else
		{
			view       = convertView;
			m_Holder   = (ViewHolder)view.getTag();
		}

		initUI(m_Type, position);
		final ThemeItem item = m_ThemeItem[position];
		if(item.thumbUrl != null){

			try {
				String full = FilenameUtils.getFullPath(item.thumbUrl);
				// Only the file name is encoded; URLEncoder writes spaces as '+', so they become
				// %20, e.g. dir/my photo.png turns into dir/my%20photo.png while the directory
				// part is left as is.
				String encodingUrlPath = full + URLEncoder.encode(FilenameUtils.getName(item.thumbUrl),"utf-8").replace("+", "%20");
				ImageManager3.getInstance(m_Context).displayImage(encodingUrlPath,m_Holder.m_ImageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			m_Holder.m_ImageView.setImageDrawable(null);
		}

			m_Holder.m_ImageView.setTag(item);

			if (m_Type != 2) {
				m_Holder.m_ImageView.setTag(item);
				m_Holder.m_ImageView.setFocusable(true);
				m_Holder.m_ImageView.setClickable(true);

				m_Holder.m_ImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ThemeItem item = (ThemeItem) v.getTag();
						// setOnGetTheme must have been called before a tap, since the listener is
						// used without a null check.
						m_GetTheme.onGetTheme(item);
					}
				});
			} else {
				m_Holder.checkBox.setTag(item);

				m_Holder.checkBox.setFocusable(false);
				// The box itself ignores taps, so its state comes only from isCheckArrays.
				m_Holder.checkBox.setClickable(false);
				m_Holder.checkBox.setChecked(isCheckArrays[position]);
			}

		if(item.modifyDate != null){
			mCalendar.setTimeInMillis(item.modifyDate);
			// Adds one day to the modify time in epoch milliseconds and shows the badge while that
			// is still after mNow, so only items modified within 24 hours before construction get
			// it.
			mCalendar.add(Calendar.DATE, 1);
			if(mCalendar.getTimeInMillis() > mNow.getTime()){
				m_Holder.newImage.setVisibility(View.VISIBLE);
			} else {
				m_Holder.newImage.setVisibility(View.GONE);
			}
		} else {
			m_Holder.newImage.setVisibility(View.GONE);
		}

		return view;
	}

	public void initUI(int type, int pos){

		mDisplayMetrics = m_Context.getResources().getDisplayMetrics();

		if(type == 0) {
			// Three columns across the width less DisplayHelper.PxFromDp(38); e.g. with 1080 px
			// and that call giving 114, integer math yields 322, minus 2 is 320, and the height
			// 320/3*5 becomes 533 after the int cast.
			mWidth = (mDisplayMetrics.widthPixels - DisplayHelper.PxFromDp(m_Context, 38.f)) / 3;
			mWidth -= 2;
			mHeight = (mWidth / 3) * 5;
		} else if(type == 1) {
			// Integer division, then square cells: 1080 px gives 360 by 360.
			mWidth = mDisplayMetrics.widthPixels / 3;
			mHeight = (mWidth /3) * 3 ;
		} else if (type == 2) {
			m_Holder.checkBox.setVisibility(View.VISIBLE);
			mWidth = mDisplayMetrics.widthPixels / 3;
			mHeight = ((mWidth - PxFromDp(2)) / 3) * 5;

			mWidth = (mDisplayMetrics.widthPixels - DisplayHelper.PxFromDp(m_Context, 38.f)) / 3;
			mWidth -= 2;
			mHeight = (mWidth / 3) * 5;
		}
		m_Holder.checkBox.setButtonDrawable(R.drawable.selector_btn_radio);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
		lp.setMargins(0,0,0,0);

		m_Holder.m_ImageView.setPadding(1, 1 ,1 ,1);

		mGabImage = DisplayHelper.PxFromDp(m_Context, DEFAULT_MARGIN_IMAGE_GAB);
		mGabTop = DisplayHelper.PxFromDp(m_Context, DEFAULT_MARGIN_TOP);

		// In types 0 and 3, the first of each three positions gets the wider mGabTop on its left,
		// the third gets it on its right, and the middle one 1 px sides, with mGabImage above
		// every cell.
		if(type == 0 || type == 3) {
			if (pos % 3 == 0) {
				lp.setMargins(mGabTop, mGabImage, mGabImage, 0);
			} else if (pos % 3 == 1) {
				lp.setMargins(1, mGabImage, 1, 0);
			} else {
				lp.setMargins(mGabImage, mGabImage, mGabTop, 0);
			}
		}
		m_Holder.m_ImageView.setLayoutParams(lp);
	}

	public void getThemeIdx(int pos){
	}

	/**
	 * Truncates dp times density to int, e.g. 2 dp at density 2.75 gives 5.
	 */
	public int PxFromDp(final float dp) {
		return (int) (dp * m_Context.getResources().getDisplayMetrics().density);
	}
}
